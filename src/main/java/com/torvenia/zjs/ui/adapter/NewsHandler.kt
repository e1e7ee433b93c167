/*
 * Contract for anything that processes a single PoliticalSituationNews item.
 */
package com.torvenia.zjs.ui.adapter

import com.torvenia.zjs.model.PoliticalSituationNews

interface NewsHandler {
    fun handleNews(news: PoliticalSituationNews): Unit
}
