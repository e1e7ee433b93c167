/*
 * Runnable that starts the refresh animation on NewsHelpListActivity's list. activity must be
 * assigned before run.
 */
package com.torvenia.zjs.ui.activity

import kotlinx.android.synthetic.main.activity_news_help_list_view.*

class StartRefreshRunnable : Runnable {
    lateinit var activity: NewsHelpListActivity
    override fun run() {
        activity.refresh_view_help_list.startRefresh()
    }
}
