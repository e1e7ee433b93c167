/*
 * Builds the send-message dialog for the live news activity, using the soft-input dialog style. It
 * wires the send button so that typed text is passed to the activity's presenter as a comment on
 * the current news item.
 */
package com.torvenia.zjs.ui.activity

import com.torvenia.zjs.R
import com.torvenia.zjs.ui.view.customDialog.SendMsgDialog

class SendMsgDialogFactory(private val activity: VideoLiveNewsActivity) : () -> SendMsgDialog {

    override fun invoke(): SendMsgDialog {
        return SendMsgDialog(activity, R.style.dialogStyle_SoftInput)
                .apply {
                    setOnClickSendListener(object : SendMsgDialog.OnClickSendListener {
                        override fun onSendClick() {
                            // Null or empty content is ignored, so pressing send with no text does
                            // nothing. Otherwise the text goes to the presenter with the
                            // activity's news id.
                            content.takeIf { !it.isNullOrEmpty() }
                                    ?.run {
                                        VideoLiveNewsActivity.presenterOf(activity).sendCommentContent(VideoLiveNewsActivity.newsIdOf(activity), this)
                                    }
                        }
                    })
                }
    }
}
