package com.torvenia.zjs.ui.view.feika

import android.view.View

/**
 * What SwipeCardsView asks of its data: how many cards there are, how many show stacked at once,
 * the layout of one card, and how to fill a card's view for a position.
 */
interface BaseCardAdapter<T> {
    fun getItemLayoutId(): Int

    fun getCount(): Int

    fun getPageCount(): Int

    fun bindItem(position: Int, cardview: View)
}
