/*
 * Shows a full-screen share sheet for a Share item. From it the user can copy the item's link or
 * send it as a web card to QQ, Weibo, WeChat or WeChat Moments through the Umeng social SDK.
 * onCreate inflates the layout, greys out the five icons when the item disallows sharing, and
 * wires the clicks. Every icon click first passes through runIfShareAllowed. Each platform handler
 * checks that the client app is installed, builds a UMWeb card, starts a ShareAction and hands its
 * Boolean outcome to withData, whose block records the share under a platform code.
 */
package com.torvenia.zjs.ui.view.customDialog

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.torvenia.common.component.dialog.ProgressDialog
import com.torvenia.common.component.viewGroup.mvp.BaseDialog
import com.torvenia.common.extentions.withData
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.showToast
import com.torvenia.zjs.R
import com.torvenia.zjs.model.Share
import com.torvenia.zjs.utils.UshareShareListener
import kotlin.jvm.internal.Ref
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.copyToClipBoard
import com.torvenia.zjs.utils.showToast
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import kotlinx.android.synthetic.main.dialog_video_share.view.*

class VideoShareDialog(val activity: Activity, val share: Share) :
    BaseDialog(activity, R.style.videoShareDialogStyle) {
    // Root of the inflated layout; it is only set in onCreate, so initClickEvent and every click
    // handler must run after that.
    private lateinit var mainView: View

    // The view is inflated with a null parent because setContentView attaches it below, which is
    // why the lint warning is suppressed.
    @SuppressLint("InflateParams")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainView = LayoutInflater.from(context).inflate(R.layout.dialog_video_share, null)

        // The icons only change look here; the real block is runIfShareAllowed, which checks the
        // same flag again on each click.
        if (!share.isAllowShare) {
            with(mainView) {
                img_copy_url?.setImageResource(R.drawable.ic_dialog_copy_url_unable)
                img_qq?.setImageResource(R.drawable.ic_dialog_qq_unable)
                img_weibo?.setImageResource(R.drawable.ic_dialog_weibo_unable)
                img_weixin?.setImageResource(R.drawable.ic_dialog_wechat_unable)
                img_moments?.setImageResource(R.drawable.ic_dialog_wechat_circle_unable)
            }
        }

        // Listeners are wired before setContentView; both only need mainView to exist.
        initClickEvent()

        setContentView(mainView)
        // Tapping outside the window closes the dialog, and the background listener on mainView
        // does the same inside it.
        setCanceledOnTouchOutside(true)
    }

    /**
     * 若分享开启, 执行 [function]
     * 若未开启分享则 Toast 提示
     */
    private fun runIfShareAllowed(function: () -> Unit) {
        // Checked at click time, not when the listener is set, so the current value of
        // isAllowShare decides.
        if (share.isAllowShare) {
            function()
        } else {
            // When sharing is disallowed nothing runs, so no share count is recorded.
            context.getString(R.string.share_closed).showToast()
        }
    }

    /**
     * 设置分享按钮的点击事件
     */
    private fun ImageView.clickShare(function: (ImageView) -> Unit) {
        // Inside the listener lambda, this is the ImageView receiver, so the handler gets the
        // tapped icon.
        setOnClickListener { runIfShareAllowed { function(this) } }
    }

    private fun initClickEvent() {
        // Clicks on the empty background dismiss the sheet; the icons have their own listeners, so
        // taps on them do not reach this one.
        mainView.setOnClickListener {
            dismiss()
        }
        // A null shareUrl shows the error_data toast instead. The count, with code 5, is only
        // added after a successful copy.
        mainView.img_copy_url.clickShare { imageView ->
            val url = share.shareUrl

            url?.let {
                imageView.context?.copyToClipBoard(it)
                UserUtils.addShareCount(share.newsId.toString(), 5)
            } ?: imageView.context.showToast(R.string.error_data)
        }
        // The activity must be an AppCompatActivity for the manager and a FragmentActivity for the
        // context, or these casts throw ClassCastException. The other three handlers follow the
        // same steps with their own platform and code.
        mainView.img_qq.clickShare {
            val fragmentManager = (activity as AppCompatActivity).supportFragmentManager
            val context = this.activity as FragmentActivity
            val url = share.shareUrl
            val title = share.title
            val thumb = share.thumb
            val description = share.description
            val newsId = share.newsId.toString()
            // The run block yields true only when a share was started. It yields false when QQ is
            // missing or the url is null.
            run {
                // If the QQ client is not installed, the no_qq toast is shown and no share is
                // attempted.
                if (UMShareAPI.get(context).isInstall(context, SHARE_MEDIA.QQ)) {
                    var dialog: ProgressDialog? = null
                    if(fragmentManager != null){
                        dialog = ProgressDialog()
                    }
                    // The optional progress dialog is passed in a Ref.ObjectRef holder together
                    // with the fragment manager and the news id, which gives the listener what it
                    // needs for the share callbacks.
                    val shareListener = UshareShareListener(context, fragmentManager, Ref.ObjectRef<ProgressDialog?>().also { it.element = dialog }, newsId)
                    url?.let {
                        val umWeb = UMWeb(url)
                        // A non-empty thumb gets an image-processing query appended, so "a.png"
                        // becomes "a.png?imageMogr2/format/jpg/size-limit/18k". A null or empty
                        // thumb falls back to the default cover.
                        val thumbUrl = if (!TextUtils.isEmpty(thumb)) {
                            "$thumb?imageMogr2/format/jpg/size-limit/18k"
                        } else {
                            ConstanceValue.defaultCoverUrl
                        }
                        // A null or empty description becomes a single space, so "" yields " ".
                        val shareDescription =
                            if (description == null || TextUtils.isEmpty(description)) {
                                " "
                            } else {
                                description
                            }
                        umWeb.title = title
                        umWeb.setThumb(UMImage(context, thumbUrl))
                        umWeb.description = shareDescription
                        val shareAction = ShareAction(context)
                        shareAction.setPlatform(SHARE_MEDIA.QQ).withMedia(umWeb)
                            .setCallback(shareListener).share()
                        true
                    } ?: run {
                        // Reached only when shareUrl is null. The toast text comes from the common
                        // module's resources, not this app's.
                        context.showToast(com.torvenia.common.R.string.share_failed)
                        false
                    }
                } else {
                    showToast(R.string.no_qq)
                    false
                }
            }.withData {
                // QQ shares are counted under code 2.
                UserUtils.addShareCount(share.newsId.toString(), 2)
            }
        }
        mainView.img_weibo.clickShare {
            val fragmentManager = (activity as AppCompatActivity).supportFragmentManager
            val context = this.activity as FragmentActivity
            val url = share.shareUrl
            val title = share.title
            val thumb = share.thumb
            val description = share.description
            val newsId = share.newsId.toString()
            run {
                if (UMShareAPI.get(context).isInstall(context, SHARE_MEDIA.SINA)) {
                    var dialog: ProgressDialog? = null
                    if(fragmentManager != null){
                        dialog = ProgressDialog()
                    }
                    val shareListener = UshareShareListener(context, fragmentManager, Ref.ObjectRef<ProgressDialog?>().also { it.element = dialog }, newsId)
                    url?.let {
                        val umWeb = UMWeb(url)
                        val thumbUrl = if (!TextUtils.isEmpty(thumb)) {
                            "$thumb?imageMogr2/format/jpg/size-limit/18k"
                        } else {
                            ConstanceValue.defaultCoverUrl
                        }
                        val shareDescription =
                            if (description == null || TextUtils.isEmpty(description)) {
                                " "
                            } else {
                                description
                            }
                        umWeb.title = title
                        umWeb.setThumb(UMImage(context, thumbUrl))
                        umWeb.description = shareDescription
                        val shareAction = ShareAction(context)
                        shareAction.setPlatform(SHARE_MEDIA.SINA).withMedia(umWeb)
                            .setCallback(shareListener).share()
                        true
                    } ?: run {
                        context.showToast(com.torvenia.common.R.string.share_failed)
                        false
                    }
                } else {
                    showToast(R.string.no_weibo)
                    false
                }
            }.withData {
                // Weibo shares are counted under code 3.
                UserUtils.addShareCount(share.newsId.toString(), 3)
            }
        }
        mainView.img_weixin.clickShare {
            val fragmentManager = (activity as AppCompatActivity).supportFragmentManager
            val context = this.activity as FragmentActivity
            val url = share.shareUrl
            val title = share.title
            val thumb = share.thumb
            val description = share.description
            val newsId = share.newsId.toString()
            run {
                // Plain WeChat chat share; Moments below uses the same install check but a
                // different platform.
                if (UMShareAPI.get(context).isInstall(context, SHARE_MEDIA.WEIXIN)) {
                    var dialog: ProgressDialog? = null
                    if(fragmentManager != null){
                        dialog = ProgressDialog()
                    }
                    val shareListener = UshareShareListener(context, fragmentManager, Ref.ObjectRef<ProgressDialog?>().also { it.element = dialog }, newsId)
                    url?.let {
                        val umWeb = UMWeb(url)
                        val thumbUrl = if (!TextUtils.isEmpty(thumb)) {
                            "$thumb?imageMogr2/format/jpg/size-limit/18k"
                        } else {
                            ConstanceValue.defaultCoverUrl
                        }
                        val shareDescription =
                            if (description == null || TextUtils.isEmpty(description)) {
                                " "
                            } else {
                                description
                            }
                        umWeb.title = title
                        umWeb.setThumb(UMImage(context, thumbUrl))
                        umWeb.description = shareDescription
                        val shareAction = ShareAction(context)
                        shareAction.setPlatform(SHARE_MEDIA.WEIXIN).withMedia(umWeb)
                            .setCallback(shareListener).share()
                        true
                    } ?: run {
                        context.showToast(com.torvenia.common.R.string.share_failed)
                        false
                    }
                } else {
                    showToast(R.string.no_weixin)
                    false
                }
            }.withData {
                // WeChat chat shares are counted under code 0.
                UserUtils.addShareCount(share.newsId.toString(), 0)
            }
        }
        mainView.img_moments.clickShare {
            val fragmentManager = (activity as AppCompatActivity).supportFragmentManager
            val context = this.activity as FragmentActivity
            val url = share.shareUrl
            val title = share.title
            val thumb = share.thumb
            val description = share.description
            val newsId = share.newsId.toString()
            run {
                // 朋友圈分享依赖微信客户端
                if (UMShareAPI.get(context).isInstall(context, SHARE_MEDIA.WEIXIN)) {
                    var dialog:ProgressDialog? =null
                    if(fragmentManager != null){
                        dialog = ProgressDialog()
                    }
                    val shareListener = UshareShareListener(context, fragmentManager, Ref.ObjectRef<ProgressDialog?>().also { it.element = dialog }, newsId)
                    url?.let {
                        val umWeb = UMWeb(url)
                        val thumbUrl = if (!TextUtils.isEmpty(thumb)) {
                            "$thumb?imageMogr2/format/jpg/size-limit/18k"
                        } else {
                            ConstanceValue.defaultCoverUrl
                        }
                        val shareDescription =
                            if (description == null || TextUtils.isEmpty(description)) {
                                " "
                            } else {
                                description
                            }
                        umWeb.title = title
                        umWeb.setThumb(UMImage(context, thumbUrl))
                        umWeb.description = shareDescription
                        val shareAction = ShareAction(context)
                        // The card is posted to Moments (WEIXIN_CIRCLE), even though the install
                        // check above tested WEIXIN.
                        shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(umWeb)
                            .setCallback(shareListener).share()
                        true
                    } ?: run {
                        context.showToast(com.torvenia.common.R.string.share_failed)
                        false
                    }
                } else {
                    // Moments reuses the no_weixin toast, since it needs the same client.
                    showToast(R.string.no_weixin)
                    false
                }
            }.withData { UserUtils.addShareCount(share.newsId.toString(), 1) }
        }
    }

    // Looks up a ProgressDialog fragment by its tag in the host activity and dismisses it, so it
    // is not left on screen after the share sheet goes away. The activity must be an
    // AppCompatActivity here too.
    override fun onDetachedFromWindow() {
        val fragmentManager = (activity as AppCompatActivity).supportFragmentManager
        val progressDialog = fragmentManager.findFragmentByTag("transparent_progress_dialog") as ProgressDialog?
        if(progressDialog != null) {
            progressDialog.dismiss()
        }
        // The parent's detach handling runs after the cleanup.
        super.onDetachedFromWindow()
    }

    override fun show() {
        // The size is set after super.show(), so these attributes replace whatever size the window
        // got when it was shown.
        super.show()
        val params = window!!.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        // Clearing the decor view's padding, together with MATCH_PARENT on both axes, lets the
        // content fill the whole screen with no inset margin.
        window!!.decorView.setPadding(0, 0, 0, 0)
        window!!.attributes = params
    }
}
