/*
 * Builds a bottom sheet in code from three stacked parts: a row of four share targets, a row with
 * report and block, and a cancel text. setFeed must be called before a choice is tapped, or share
 * only dismisses; setShareCallback is optional. share checks that the client app is installed,
 * starts a ShareAction with a web link built from the feed and dismisses the sheet at once, while
 * the listener reports the outcome.
 */
package com.torvenia.zjs.ugc.ui.detail.dalog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.torvenia.common.utils.core.bus.Bus
import com.torvenia.common.utils.showToast
import com.torvenia.zjs.R
import com.torvenia.zjs.ugc.model.bean.SaveShareDTO
import com.torvenia.zjs.ugc.model.data.entity.Feed
import com.torvenia.zjs.ui.activity.ReportBottomActivity
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

/**
 * The share sheet of a post: WeChat, Moments, QQ and Weibo. A choice shares the post's link
 * (titled with its text, its picture as thumbnail) to that platform; once the share succeeds the
 * callback hears the post's id and the share type (a normal share), for the server's count.
 * Below them: reporting the post and blocking its author.
 */
class ShareFeedDialog : BottomSheetDialogFragment() {

    interface OnShareCallback {
        fun onShareResult(feedId: String?, shareType: Int)
    }

    private var feed: Feed? = null
    private var callback: OnShareCallback? = null

    fun setFeed(feed: Feed?) {
        this.feed = feed
    }

    fun setShareCallback(callback: OnShareCallback) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // Converts 16 density-independent pixels to pixels, truncated by toInt: at density 3.0
        // this is 48 px.
        val padding = (16 * resources.displayMetrics.density).toInt()
        val row = LinearLayout(context).apply { setPadding(0, padding, 0, padding) }
        // Each pair maps a displayed item to the platform passed to share; equal weights give each
        // item a quarter of the row's width.
        listOf(ShareItem.WEI_XIN to SHARE_MEDIA.WEIXIN, ShareItem.MOMENTS to SHARE_MEDIA.WEIXIN_CIRCLE,
            ShareItem.QQ to SHARE_MEDIA.QQ, ShareItem.WEIBO to SHARE_MEDIA.SINA).forEach { (item, platform) ->
            row.addView(TextView(context).apply {
                setText(item.nameRes)
                gravity = Gravity.CENTER
                setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, item.imgIcon), null, null)
                setOnClickListener { share(platform) }
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        // The post's author: report the post (the report sheet's community type) or block them.
        val actions = LinearLayout(context).apply { setPadding(0, 0, 0, padding) }
        // Report opens the report screen with type 3 and the feed id, and does nothing when there
        // is no feed; block posts ugc_user_block on the bus.
        listOf(R.string.report to { feed?.let { ReportBottomActivity.startActivity(requireActivity(), 3, it.id) } },
            R.string.blacklist_block to { Bus.post("ugc_user_block", "") }).forEach { (name, action) ->
            actions.addView(TextView(context).apply {
                setText(name)
                gravity = Gravity.CENTER
                // Every action closes the sheet after running, whether or not it did anything.
                setOnClickListener { action(); dismiss() }
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        val cancel = TextView(context).apply {
            setText(R.string.cancel)
            gravity = Gravity.CENTER
            setPadding(0, padding, 0, padding)
            setOnClickListener { dismiss() }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            addView(row)
            addView(actions)
            addView(cancel)
        }
    }

    private fun share(platform: SHARE_MEDIA) {
        val activity = requireActivity()
        // Without a feed the sheet simply closes.
        val feed = feed ?: return dismiss()
        // Moments is checked through the WeChat entry, so a missing WeChat blocks both WeChat
        // targets.
        if (!UMShareAPI.get(activity).isInstall(activity, if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) SHARE_MEDIA.WEIXIN else platform)) {
            // WeChat and Moments both fall to the else branch and show the WeChat message.
            activity.showToast(when (platform) {
                SHARE_MEDIA.QQ -> R.string.no_qq
                SHARE_MEDIA.SINA -> R.string.no_weibo
                else -> R.string.no_weixin
            })
            return
        }
        val web = UMWeb(feed.shareUrl).apply {
            // A post with null text is titled with the author's nickname.
            title = feed.content ?: feed.userNickname
            description = feed.userNickname
            setThumb(UMImage(activity, feed.thumbnailUrl))
        }
        val feedId = feed.id.toString()
        // The id and callback are copied into locals, so the listener, which can fire after the
        // sheet is dismissed, uses the values from the moment of sharing.
        val shareCallback = callback
        ShareAction(activity).setPlatform(platform).withMedia(web).setCallback(object : UMShareListener {
            override fun onStart(media: SHARE_MEDIA?) {}

            override fun onResult(media: SHARE_MEDIA?) {
                activity.showToast(R.string.share_succeed)
                // Only success reaches the callback; errors and cancels just show a toast.
                shareCallback?.onShareResult(feedId, SaveShareDTO.NORMAL_SHARE)
            }

            override fun onError(media: SHARE_MEDIA?, throwable: Throwable?) {
                activity.showToast(R.string.share_failed)
            }

            override fun onCancel(media: SHARE_MEDIA?) {
                activity.showToast(R.string.share_cancel)
            }
        }).share()
        // Dismissed right after the share starts, without waiting for the listener.
        dismiss()
    }
}
