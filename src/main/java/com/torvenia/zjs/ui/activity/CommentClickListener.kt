/*
 * Handles the comment button on the live news screen. It checks, in order, that the presenter
 * allows comments, that a user is logged in, and that the account has a mobile number, and only
 * then opens the send-comment dialog. Each failed check goes somewhere else: a comment-closed
 * toast, the login screen opened for a result, or a confirm dialog that sends the user to the
 * mobile-change screen.
 */
package com.torvenia.zjs.ui.activity

import android.content.DialogInterface
import android.view.View
import com.torvenia.common.component.dialog.DefaultConfirmDialog
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.ui.activity.VideoLiveNewsActivity.Companion.presenterOf
import com.torvenia.zjs.ui.activity.VideoLiveNewsActivity.Companion.sendCommentDialogOf
import com.torvenia.zjs.utils.TalkLaterListener
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.showToast
import org.jetbrains.anko.startActivityForResult

class CommentClickListener(private val activity: VideoLiveNewsActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        // When the presenter disallows comments, takeIf yields null, so the trailing elvis shows
        // the comment-closed toast instead of running the checks.
        presenterOf(activity).takeIf { it.isAllowComment }
                ?.run {
                    with(ZJSApplication.getInstance()) {
                        // A session counts as logged in only with both a non-empty token and a
                        // user id, so a token without user info still routes to login.
                        if (!this.token.isNullOrEmpty() && this.userInfo.user_id != null) {
                            if (UserUtils.hasMobile()) {
                                sendCommentDialogOf(activity).apply {
                                    show()
                                    // Moving the cursor to the end lets typing continue after any
                                    // text already in the input.
                                    moveCursorToEnd()
                                }
                            } else {
                                DefaultConfirmDialog(activity).apply {
                                    setMessageText(R.string.bind_phone_and_chat)
                                    setPositiveButton(R.string.to_bind,
                                            object : DialogInterface.OnClickListener {
                                                override fun onClick(di: DialogInterface?, i: Int) {
                                                    // This throws if the dialog is passed as null. The
                                                    // request code lets the activity's result handling
                                                    // tell the phone-change return apart from the login
                                                    // return.
                                                    di!!.dismiss()
                                                    activity.startActivityForResult<MobileChangeActivity>(
                                                            ConstanceValue.CHANGE_MOBILE_REQUEST_CODE
                                                    )
                                                }
                                            })
                                    // Declining leaves the user on the screen without a bound
                                    // phone; the shared listener decides what happens next.
                                    setNegativeButton(R.string.talk_later, TalkLaterListener)
                                    show()
                                }
                            }
                        } else {
                            showToast(R.string.login_first)
                            // The toast shows first, then login opens for a result, so the
                            // activity can react when the user comes back.
                            activity.startActivityForResult<LoginActivity>(
                                    ConstanceValue.LOGIN_REQUEST_CODE
                            )
                        }
                    }
                } ?: showToast(R.string.comment_closed)
    }
}
