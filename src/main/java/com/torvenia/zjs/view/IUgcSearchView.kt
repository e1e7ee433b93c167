/*
 * Contract for user topic search: shows topic suggestions, topic results, or an empty-result
 * state.
 */
package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.ugc.model.bean.UgcTopic

interface IUgcSearchView : IBaseView {

    fun showUgcSuggestions(ugcTopics: List<UgcTopic>)
    fun showUgcTopics(it: List<UgcTopic>)
    fun showUgcSearchEmpty()
}
