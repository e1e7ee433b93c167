/*
 * Handles taps on an AtlasActivity's vote control. When voting is allowed and both a session token
 * and a user id exist, it signs and sends an approve request, and VoteSpecialObserver receives the
 * response. Without a login it toasts and starts LoginActivity for a result. When voting is closed
 * it disables img_vote and toasts.
 */
package com.torvenia.zjs.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.torvenia.common.extentions.otherwise
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.extentions.yes
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.WebHelper
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.showToast
import org.jetbrains.anko.startActivityForResult

class VoteClickListener(val activity: AtlasActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The outer yes/otherwise picks on isAllowVote, and the inner one on a sessionToken that
        // is neither null nor empty.
        activity.presenter.isAllowVote.yes {
            (!(ZJSApplication.instance.sessionToken == null || ZJSApplication.instance.sessionToken == "")).yes {
                // A token without user_id also counts as logged out and leads to the same login
                // prompt.
                if (ZJSApplication.instance.userInfo.user_id != null) {
                    val presenter = activity.presenter
                    // Throws NullPointerException if the activity has no newsId.
                    val newsId = activity.newsId!!
                    val token = ZJSApplication.instance.sessionToken
                    val userId = ZJSApplication.instance.userInfo.user_id
                    // A single timestamp feeds both the signature and the timestamp argument, so
                    // the signed text and the sent value match.
                    val timestamp = System.currentTimeMillis()
                    // The MD5 input is protocolVersion, newsId, userId, token, signKey and
                    // timestamp concatenated in that order; changing the order or any part changes
                    // clientSign.
                    val clientSign = WebHelper.md5(ConstanceValue.protocolVersion + newsId + userId + token + ConstanceValue.signKey + timestamp)
                    val observer = VoteSpecialObserver(presenter, newsId, this)
                    Api.services.sendApproveNews(ConstanceValue.protocolVersion, newsId, userId,
                            token, ConstanceValue.signKey, timestamp.toString(), clientSign)
                            .subscribeIoObserveMain()
                            .subscribe(observer)
                    // The observer is handed to addDisposable only after subscribe, so it is
                    // already active when registered.
                    presenter.addDisposable(observer)
                } else {
                    showToast(R.string.login_first)
                    activity.startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                }
            }.otherwise {
                showToast(R.string.login_first)
                activity.startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
            }
        }.otherwise {
            // Only img_vote is disabled; isAllowVote is checked again on every tap.
            val imgVote = activity.findViewById<ImageView>(R.id.img_vote)
            imgVote.isEnabled = false
            Toast.makeText(activity, R.string.vote_closed, Toast.LENGTH_SHORT).show()
        }
    }
}
