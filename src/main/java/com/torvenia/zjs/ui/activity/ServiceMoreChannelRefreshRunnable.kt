/*
 * Runnable that starts the refresh animation on the given activity's XRefreshView.
 */
package com.torvenia.zjs.ui.activity

import com.torvenia.zjs.R
import com.torvenia.zjs.ui.view.XRefreshView.XRefreshView

class ServiceMoreChannelRefreshRunnable(var activity: ServiceMoreChannelActivity) : Runnable {
    override fun run() {
        activity.findViewById<XRefreshView>(R.id.xrefreshview).startRefresh()
    }

}
