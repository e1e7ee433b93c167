/*
 * Shows a bottom-sheet menu of share, copy-link, poster, collect, report, save-image and ad
 * actions for one Share, which it reads from fragment arguments. newInstance packs the Share and
 * an optional ShareAd into the Bundle. onCreate reads them back. onCreateDialog inflates the
 * layout, shows or hides each control from the Share flags, and wires the clicks through
 * initClickEvent. onStart pins the window to the bottom at full screen width. Share-type buttons
 * pass through clickShare and runIfShareAllowed, so they show a toast instead of acting when
 * sharing is off. Report, collect and save-image clicks go to the host through CallBack and
 * StoreImgCallBack, which are set through setters and cleared in onDestroy.
 */
package com.torvenia.zjs.ui.view.customDialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.torvenia.common.component.dialog.ProgressDialog
import com.torvenia.common.component.viewGroup.mvp.BaseDialogFragment
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.showToast
import com.torvenia.zjs.R
import com.torvenia.zjs.model.Share
import com.torvenia.zjs.model.ShareAd
import com.torvenia.zjs.ui.activity.SharePosterActivity
import com.torvenia.zjs.utils.UshareShareListener
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.copyToClipBoard
import com.torvenia.zjs.utils.getScreenWidth
import com.torvenia.zjs.utils.openAdvertisement
import com.torvenia.zjs.utils.showToast
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import io.reactivex.disposables.Disposable

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.bottom_dialog_share.view.*
import kotlin.jvm.internal.Ref

import org.jetbrains.anko.imageResource

/**
 * 分享的弹窗
 */
class UniversalMenuBottomDialog : BaseDialogFragment() {
    /**
     * JvmStatic with JvmOverloads lets Java callers write newInstance(share) without passing an
     * ad.
     */
    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(share: Share, shareAd: ShareAd? = null) =
                UniversalMenuBottomDialog().apply {
                    // The keys "share" and "share_ad" must match the ones onCreate reads back.
                    arguments = Bundle().apply {
                        putParcelable("share", share)
                        // The ad key is written only when an ad is given, so onCreate reads null
                        // for it otherwise.
                        shareAd?.let {
                            putSerializable("share_ad", it)
                        }
                    }
                }
    }


    /**
     * Assigned in onCreate from arguments, so an instance made without newInstance fails there on
     * the !! before this is ever read.
     */
    private lateinit var share: Share
    /**
     * Inflated in onCreateDialog and nulled in onDestroyView. Every lookup goes through safe
     * calls, so calls made outside that window do nothing.
     */
    private var rootView: View? = null
    private var callBack: CallBack? = null
    private var storeImgCallBack: StoreImgCallBack? = null
    private var shareAd: ShareAd? = null//分享上的广告

    private var disposable: Disposable? = null
    /**
     * 进度条*/
    private val progressDialog = ProgressDialog()

    /**
     * Lets the host reflect the collection state after it handles onCollectClicked. This has no
     * effect while rootView is null, that is, before the dialog is built or after its view is
     * destroyed.
     */
    fun setCollectSelected(isSelected: Boolean) {
        rootView?.ll_collection?.apply {
            this.isSelected = isSelected
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // Throws if the arguments lack "share". Because the values come from arguments, they
            // are read again the same way when the fragment is recreated.
            share = getParcelable("share")!!
            shareAd = getSerializable("share_ad") as ShareAd?
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The Dialog is built by hand, so its content is attached with setContentView below rather
        // than returned from onCreateView.
        val dialog = Dialog(requireActivity())
        // Inflating with a null parent drops the root layout params, which is why the width is set
        // on the window in onStart instead.
        rootView = LayoutInflater.from(context).inflate(R.layout.bottom_dialog_share, null)
        rootView?.let {
            //如果不允许保存图片则隐藏按钮
            if (!share.isStoreImgOpen) {
                it.ll_save_pic?.visibility = View.GONE
            } else {
                it.ll_save_pic?.visibility = View.VISIBLE
            }
            //如果没有开启反馈则隐藏按钮
            if (!share.isReportOpen) {
                it.ll_report?.visibility = View.GONE
            } else {
                it.ll_report?.visibility = View.VISIBLE
            }
            //隐藏复制链接
            if (!share.isCopyUrlOpen) {
                it.copy_btn?.visibility = View.GONE
            } else {
                it.copy_btn?.visibility = View.VISIBLE
            }
            //隐藏收藏
            if (!share.isAllowCollect) {
                it.ll_collection?.visibility = View.GONE
            } else {
                // The collection control's selected state is seeded from share.isCollect before
                // the dialog is first shown.
                it.ll_collection?.isSelected = share.isCollect
                it.ll_collection?.visibility = View.VISIBLE
            }
            // With sharing off, the buttons stay visible and only switch to disabled icons. Clicks
            // still reach runIfShareAllowed, which shows the share_closed toast.
            if (!share.isAllowShare) {
                //复制链接，QQ、微博、微信好友、微信朋友圈、海报按钮置灰不能点，文案：“分享已关闭”

                it.iv_copy?.setImageResource(R.drawable.ic_dialog_copy_url_unable)
                it.iv_qq?.setImageResource(R.drawable.ic_dialog_qq_unable)
                it.iv_weibo?.setImageResource(R.drawable.ic_dialog_weibo_unable)
                it.iv_wx_friend?.setImageResource(R.drawable.ic_dialog_wechat_unable)
                it.iv_wx_cricle?.setImageResource(R.drawable.ic_dialog_wechat_circle_unable)
                it.iv_poster?.apply {
                    imageResource = R.drawable.ic_dialog_news_poster_unable
                }


            }
            // The ad image is made visible and loaded only when a ShareAd was passed in; otherwise
            // it keeps the layout's own visibility.
            shareAd?.let { ad ->
                val imgAd = rootView?.img_ad
                imgAd?.apply {
                    visibility = View.VISIBLE
                    Glide.with(context).load(ad.adCoverResources).into(this)
                }


            }
            // This runs after the isReportOpen check, so a missing newsId hides report even when
            // report is open.
            if (null == share.newsId) {
                it.ll_report?.visibility = View.GONE
            }
            // This must come after rootView is assigned, because initClickEvent finds every
            // control through rootView.
            initClickEvent()
            // rootView was assigned just above, so the !! holds here.
            dialog.setContentView(rootView!!)


        }
        return dialog
    }

    /**
     * Dropping the host callbacks keeps the destroyed fragment from holding references to its
     * host.
     */
    override fun onDestroy() {

        super.onDestroy()
        callBack = null
        storeImgCallBack = null
    }

    /**
     * After this, setCollectSelected and every view lookup become no-ops until a new dialog is
     * created.
     */
    override fun onDestroyView() {
        rootView = null
        super.onDestroyView()
    }

    /**
     * Looks up the progress dialog by tag in the same fragment manager that the share buttons hand
     * to UshareShareListener, and dismisses it if present when this fragment resumes.
     */
    override fun onResume() {
        super.onResume()
        val dialog: ProgressDialog? = fragmentManager?.findFragmentByTag("transparent_progress_dialog") as ProgressDialog?
        dialog?.dismiss()
    }

    /**
     * Window settings are applied in onStart, once the dialog's window exists: a rising animation,
     * a transparent color drawable as background, screen width, and bottom gravity.
     */
    override fun onStart() {
        super.onStart()
        dialog!!.window!!.apply {
            val windowParams = this.attributes
            setWindowAnimations(R.style.Animation_Bottom_Rising)
            setBackgroundDrawable(ColorDrawable(0))
            windowParams.width = requireActivity().getScreenWidth()
            windowParams.gravity = Gravity.BOTTOM
            // The edited params are assigned back so that the window applies them.
            attributes = windowParams
        }
    }

    /**
     * Disposes any pending subscription before the fragment stops.
     */
    override fun onStop() {
        disposable?.dispose()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Touching outside the window cancels the dialog. view_blank also dismisses it on click.
        dialog!!.setCanceledOnTouchOutside(true)
        isCancelable = true
    }

    /**
     * Wires every control. Share-type buttons go through clickShare, so isAllowShare is checked at
     * click time rather than at setup.
     */
    private fun initClickEvent() {
        rootView?.run {

            this.cancel_layout?.setOnClickListener { dismiss() }
            //举报
            this.ll_report?.setOnClickListener {
                // Report is gated by isAllowReport, separately from isReportOpen, which only
                // decides visibility.
                if (share.isAllowReport) {
                    //举报
                    callBack?.onReportClicked()
                    dismiss()

                } else {
                    //举报已关闭
                    showToast(R.string.report_closed)
                }
            }
            //复制链接
            this.copy_btn?.let {
                // A null shareUrl shows error_data and leaves the dialog open. Otherwise the URL
                // is copied, the share is counted with code 5, and the dialog is dismissed.
                clickShare(it) {
                    val shareUrl = share.shareUrl
                    shareUrl?.run {
                        context?.copyToClipBoard(shareUrl)
                        UserUtils.addShareCount(share.newsId.toString(), 5)

                        dismiss()
                    } ?: showToast(R.string.error_data)
                }
            }
            //qq分享
            this.share_qq?.let {
                clickShare(it) {
                    activity?.apply {
                        // share_flag becomes true only once a ShareAction has been launched, so
                        // only those clicks record a share count.
                        var share_flag = false
                        val shareUrl = share.shareUrl
                        val title = share.title
                        val thumb = share.thumb
                        val description = share.description
                        val manager = this@UniversalMenuBottomDialog.fragmentManager
                        val article = share.newsId.toString()
                        // If the QQ app is not installed, only the no_qq toast is shown and
                        // nothing is counted.
                        if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ)) {
                            // A ProgressDialog is made only when a fragment manager exists. The
                            // listener receives it inside a Ref.ObjectRef holder whose element
                            // starts as this dialog or null.
                            var dialog: ProgressDialog? = null
                            if (manager != null) {
                                dialog = ProgressDialog()
                            }
                            val shareListener = UshareShareListener(this, manager, Ref.ObjectRef<ProgressDialog?>().also { it.element = dialog }, article)
                            if (shareUrl != null) {
                                val thumbString = when {
                                    // A non-empty thumb gets a fixed image-processing query
                                    // appended. A null or empty thumb falls back to
                                    // ConstanceValue.defaultCoverUrl.
                                    !TextUtils.isEmpty(thumb) -> "$thumb?imageMogr2/format/jpg/size-limit/18k"
                                    else -> ConstanceValue.defaultCoverUrl
                                }
                                val contentString = when {
                                    // A null or empty description becomes a single space, so the
                                    // web card never carries an empty description.
                                    description.isNullOrEmpty() -> " "
                                    else -> description
                                }
                                val web = UMWeb(shareUrl)
                                web.title = title
                                web.setThumb(UMImage(this, thumbString))
                                web.description = contentString
                                // The share is launched from the hosting activity, and its result
                                // goes to shareListener.
                                ShareAction(this@apply).setPlatform(SHARE_MEDIA.QQ)
                                        .withMedia(web)
                                        .setCallback(shareListener).share()
                                share_flag = true
                            } else {
                                showToast(com.torvenia.common.R.string.share_failed)
                            }
                        } else {
                            showToast(R.string.no_qq)
                        }

                        if (share_flag) {
                            // Code 2 is recorded as soon as the share is launched, not when the
                            // listener reports a result.
                            UserUtils.addShareCount(share.newsId.toString(), 2)
                        }
                    }
                    // The dialog is dismissed in every case, including when no share was launched
                    // or the activity is null.
                    dismiss()

                }
            }
            //微博
            this.share_weibo?.let {
                clickShare(it) {
                    activity?.apply {
                        var share_flag = false
                        val shareUrl = share.shareUrl
                        val title = share.title
                        val thumb = share.thumb
                        val description = share.description
                        val manager = this@UniversalMenuBottomDialog.fragmentManager
                        val article = share.newsId.toString()
                        // Same flow as QQ but on SHARE_MEDIA.SINA, with the no_weibo toast and
                        // count code 3.
                        if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.SINA)) {
                            var dialog: ProgressDialog? = null
                            if (manager != null) {
                                dialog = ProgressDialog()
                            }
                            val shareListener = UshareShareListener(this, manager, Ref.ObjectRef<ProgressDialog?>().also { it.element = dialog }, article)
                            if (shareUrl != null) {
                                val thumbString = when {
                                    !TextUtils.isEmpty(thumb) -> "$thumb?imageMogr2/format/jpg/size-limit/18k"
                                    else -> ConstanceValue.defaultCoverUrl
                                }
                                val contentString = when {
                                    description.isNullOrEmpty() -> " "
                                    else -> description
                                }
                                val web = UMWeb(shareUrl)
                                web.title = title
                                web.setThumb(UMImage(this, thumbString))
                                web.description = contentString

                                ShareAction(this@apply).setPlatform(SHARE_MEDIA.SINA)
                                        .withMedia(web)
                                        .setCallback(shareListener).share()
                                share_flag = true

                            } else {
                                showToast(com.torvenia.common.R.string.share_failed)
                            }
                        } else {
                            showToast(R.string.no_weibo)
                        }

                        if (share_flag) {
                            UserUtils.addShareCount(share.newsId.toString(), 3)
                        }
                    }


                    // The dialog is dismissed whether or not the Weibo share was launched.
                    dismiss()
                }
            }
            //微信好友
            this.share_weixin?.let {
                clickShare(it) {
                    activity?.apply {
                        var share_flag = false
                        val shareUrl = share.shareUrl
                        val title = share.title
                        val thumb = share.thumb
                        val description = share.description

                        val manager = this@UniversalMenuBottomDialog.fragmentManager
                        val article = share.newsId.toString()
                        // Same flow for a WeChat friend on SHARE_MEDIA.WEIXIN, recording code 0.
                        if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                            var dialog: ProgressDialog? = null
                            if (manager != null) {
                                dialog = ProgressDialog()
                            }
                            val shareListener = UshareShareListener(this, manager, Ref.ObjectRef<ProgressDialog?>().also { it.element = dialog }, article)
                            if (shareUrl != null) {
                                val thumbString = when {
                                    !TextUtils.isEmpty(thumb) -> "$thumb?imageMogr2/format/jpg/size-limit/18k"
                                    else -> ConstanceValue.defaultCoverUrl
                                }
                                val contentString = when {
                                    description.isNullOrEmpty() -> " "
                                    else -> description
                                }
                                val web = UMWeb(shareUrl)
                                web.title = title
                                web.setThumb(UMImage(this, thumbString))
                                web.description = contentString
                                ShareAction(this@apply).setPlatform(SHARE_MEDIA.WEIXIN)
                                        .withMedia(web)
                                        .setCallback(shareListener).share()
                                share_flag = true
                            } else {
                                showToast(com.torvenia.common.R.string.share_failed)
                            }
                        } else {
                            showToast(R.string.no_weixin)
                        }

                        if (share_flag) {
                            UserUtils.addShareCount(share.newsId.toString(), 0)
                        }
                    }

                    dismiss()
                }
            }
            //微信朋友圈，需要安装微信
            this.share_moments?.let {
                clickShare(it) {
                    activity?.apply {
                        var share_flag = false
                        val shareUrl = share.shareUrl
                        val title = share.title
                        val thumb = share.thumb
                        val description = share.description
                        val manager = this@UniversalMenuBottomDialog.fragmentManager
                        val article = share.newsId.toString()
                        // Moments checks that WeChat (WEIXIN) is installed but shares to
                        // WEIXIN_CIRCLE, recording code 1. A missing app shows the same no_weixin
                        // toast as the friend button.
                        if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                            var dialog: ProgressDialog? = null
                            if (manager != null) {
                                dialog = ProgressDialog()
                            }
                            val shareListener = UshareShareListener(this, manager, Ref.ObjectRef<ProgressDialog?>().also { it.element = dialog }, article)
                            if (shareUrl != null) {
                                val thumbString = when {
                                    !TextUtils.isEmpty(thumb) -> "$thumb?imageMogr2/format/jpg/size-limit/18k"
                                    else -> ConstanceValue.defaultCoverUrl
                                }
                                val contentString = when {
                                    description.isNullOrEmpty() -> " "
                                    else -> description
                                }
                                val web = UMWeb(shareUrl)
                                web.title = title
                                web.setThumb(UMImage(this, thumbString))
                                web.description = contentString
                                ShareAction(this@apply).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                        .withMedia(web)
                                        .setCallback(shareListener).share()
                                share_flag = true
                            } else {
                                showToast(com.torvenia.common.R.string.share_failed)
                            }
                        } else {
                            showToast(R.string.no_weixin)
                        }

                        if (share_flag) {
                            UserUtils.addShareCount(share.newsId.toString(), 1)
                        }

                    }


                    // The dialog is dismissed whether or not the moments share was launched.
                    dismiss()
                }
            }
            // Opens the poster screen and records code 4 without dismissing this dialog.
            this.news_poster_btn?.let {
                clickShare(it) {
                    openSharePoster()
                    UserUtils.addShareCount(share.newsId.toString(), 4)
                }
            }
            // Collect is not gated by isAllowShare. The host handles it and can then call
            // setCollectSelected.
            this.ll_collection?.setOnClickListener {
                callBack?.onCollectClicked()
            }
            this.view_blank?.setOnClickListener {
                dismiss()
            }
            //如果文章允许保存图片则设置点击事件
            if (share.isStoreImgOpen)
                // This listener is attached only when isStoreImgOpen is true, matching the
                // visibility set in onCreateDialog.
                this.ll_save_pic?.setOnClickListener {
                    storeImgCallBack?.onSaveImageClicked()
                    dismiss()
                }


            // The ad click is wired only when the ad has a linkUrl. It opens the advertisement and
            // then dismisses the dialog.
            shareAd?.linkUrl?.let { linkUrl ->
                this.img_ad?.setOnClickListener {
                    openAdvertisement(activity, linkUrl)
                    dismiss()
                }
            }
        }
    }

    /**
     * 分享海报
     */
    private fun openSharePoster() {
        // Builds the poster intent from the share, replacing a null shareUrl or thumb with an
        // empty string. newsId is passed through toString, so a null id becomes the text "null".
        activity?.apply {
            startActivity(this@UniversalMenuBottomDialog.requireActivity().let { posterActivity ->
                this@UniversalMenuBottomDialog.share.run {
                    SharePosterActivity.newIntent(
                            posterActivity,
                            newsId.toString(),
                            shareUrl ?: "",
                            thumb ?: "",
                            title)
                }
            })
        }
        // The new activity slides in from the bottom, and the current screen gets no exit
        // animation.
        activity?.overridePendingTransition(R.anim.dialog_bottom_slide_in, 0)
    }


    /**项目可以分享*/
    private fun clickShare(v: LinearLayout, func: LinearLayout.() -> Unit) {
        v.setOnClickListener {
            runIfShareAllowed {
                v.func()
            }
        }
    }

    /**
     * Reads share.isAllowShare on every call. If it is false, the share_closed toast appears and
     * func never runs.
     */
    private fun runIfShareAllowed(func: () -> Unit) {
        when {
            share.isAllowShare -> func()
            else -> showToast(R.string.share_closed)
        }
    }


    /**
     * If the host never sets this, report and collect clicks only dismiss the dialog or do
     * nothing.
     */
    fun setCallBack(callBack: CallBack) {
        this.callBack = callBack
    }

    fun setStoreImgCallBack(storeImgCallBack: StoreImgCallBack) {
        this.storeImgCallBack = storeImgCallBack
    }

    /**
     * Called only from the save-image control, which is wired only when share.isStoreImgOpen is
     * true.
     */
    interface StoreImgCallBack {
        fun onSaveImageClicked()
    }

    /**
     * Report fires only when isAllowReport is true and dismisses the dialog. Collect fires on
     * every click and leaves the dialog open.
     */
    interface CallBack {
        fun onReportClicked()
        fun onCollectClicked()
    }


}
