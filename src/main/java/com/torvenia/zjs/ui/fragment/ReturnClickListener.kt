/*
 * Shared, stateless click handler that posts a ReturnToFirstFragment event on the default
 * EventBus, whichever view was clicked.
 */
package com.torvenia.zjs.ui.fragment

import android.view.View

import com.torvenia.zjs.event.UserInfoModifyMessage

import org.greenrobot.eventbus.EventBus

object ReturnClickListener: View.OnClickListener {
    override fun onClick(v: View) {
        EventBus.getDefault().post(
            UserInfoModifyMessage.ReturnToFirstFragment()
        )
    }
}
