/*
 * Calls w() on the refresh view of the assigned fragment, which must be set before run.
 */
package com.torvenia.zjs.ui.fragment

import kotlinx.android.synthetic.main.fragment_news_help_list_view.*

class StartRefreshRunnable : Runnable {
    lateinit var fragment: NewsHelpListFragment

    override fun run() {
        fragment.refresh_view_help_list.w()
    }
}
