/*
 * Builds and runs a bottom-anchored dialog of actions for one news item: sharing to four social
 * platforms, copying the link, opening poster screens, reporting, collecting, changing text size
 * and toggling night mode. A caller fills a MoreConfig through Builder, whose build passes it to
 * the constructor, and show waits on a permission request before the dialog appears. onCreate
 * inflates the layout, pins the window to the bottom, picks the visible rows by layoutType, loads
 * an optional ad image and binds the click handlers. Most handlers dismiss the dialog and then
 * start an activity, call the Umeng share API or report back through ShareCallBack.
 */
package com.torvenia.zjs.ui.view.customDialog

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.torvenia.common.component.dialog.ProgressDialog
import com.torvenia.common.component.viewGroup.mvp.BaseDialog
import com.torvenia.common.extentions.permission.requestPermissions
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.SharedPreferencesMgr
import com.torvenia.common.utils.showToast
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.model.NewsMore
import com.torvenia.zjs.ui.activity.ArticlePosterActivity
import com.torvenia.zjs.ui.activity.LoginActivity
import com.torvenia.zjs.ui.activity.SharePosterActivity
import com.torvenia.zjs.ui.activity.WebViewActivity
import com.torvenia.zjs.ui.view.CustomSeekBar
import com.torvenia.zjs.utils.ContextExt
import com.torvenia.zjs.utils.ToastUtils
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.UshareShareListener
import com.torvenia.zjs.utils.Utils
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import kotlinx.android.synthetic.main.layout_news_more.*

import org.jetbrains.anko.startActivityForResult

import kotlin.jvm.internal.Ref

import skin.support.SkinCompatManager

/**
 * 资讯底部弹出功能框
 */
class NewsMoreDialog(private val config: MoreConfig)
    : BaseDialog(config.context!!, config.themeResId) {

    /**
     * Written in bindViews and rewritten by the night-mode handler, so its label always names the
     * mode the next tap switches to.
     */
    private lateinit var tvNightMode: TextView
    private lateinit var mView: View
    private lateinit var adImageView: ImageView
    /**
     * Taken straight from the config; the superclass constructor has already forced it non-null,
     * so a dialog without an activity fails at construction.
     */
    val mContext = config.context
    /**
     * Forced non-null here, so Builder.setActivityAndNews must run before build or construction
     * throws.
     */
    val mNewsMore = config.newsMore!!

    private val mCallBack = config.shareCallBack

    private lateinit var mProgressDialog: ProgressDialog

    /**
     * Set to true just before the login screen is launched from the interactive-poster row, and
     * cleared only by openArticlePoster.
     */
    var loginPending = false

    companion object {
        /**
         * Private, so Builder.build is the only way shown here to reach it.
         */
        @JvmStatic
        private fun newInstance(config: MoreConfig): NewsMoreDialog {
            return NewsMoreDialog(config)
        }
    }

    init {
        mProgressDialog = ProgressDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set before bindViews and bindClickListeners, because the
        // synthetic view accessors and findViewById look views up in this content.
        mView = View.inflate(mContext, R.layout.layout_news_more, null)
        setContentView(mView)
        val window = window
        bindViews(mView)
        //设置Dialog可取消
        setCanceledOnTouchOutside(true)
        //设置Dialog弹出的位置
        val lp = window!!.attributes
        lp.gravity = Gravity.BOTTOM
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Clearing the decor padding lets MATCH_PARENT width reach the screen edges.
        window.decorView.setPadding(0, 0, 0, 0)
        //修改完成要设置回去
        window.attributes = lp

        // Runs after mView is assigned, since it looks up the ad view inside mView.
        loadAdImage()
        bindClickListeners()
    }

    override fun show() {
        // With a null context nothing is shown at all.
        mContext?.let {
            requestPermissions(it) {
                // The real show only runs inside the permission callback, so the dialog appears
                // only once requestPermissions invokes it.
                super.show()
            }
        }
    }

    private fun bindViews(view: View) {
        // Layout types 0 to 3 choose which rows appear; any other value leaves every row at the
        // visibility set in the layout XML. Type 2 is the only one that shows the text-size row
        // and hides the share row.
        when (config.layoutType) {
            0 -> {
                tr_text_size_layout.visibility = View.GONE
                tr_share_layout.visibility = View.VISIBLE
                tr_more_menu.visibility = View.VISIBLE
                news_poster_btn.visibility = View.VISIBLE
            }
            1 -> {
                tr_text_size_layout.visibility = View.GONE
                tr_share_layout.visibility = View.VISIBLE
                tr_more_menu.visibility = View.VISIBLE
                news_poster_btn.visibility = View.VISIBLE
                // Only type 1 touches the interactive poster row, driven by
                // setInteractivePosterEnabled.
                interactive_poster_ll.visibility = if (!config.interactivePosterEnabled) View.GONE else View.VISIBLE
            }
            2 -> {
                tr_text_size_layout.visibility = View.VISIBLE
                tr_share_layout.visibility = View.GONE
                tr_more_menu.visibility = View.VISIBLE
                btn_collection.visibility = View.VISIBLE
                btn_dark_mode.visibility = View.VISIBLE
                btn_report.visibility = View.VISIBLE
            }
            3 -> {
                tr_text_size_layout.visibility = View.GONE
                tr_share_layout.visibility = View.VISIBLE
                tr_more_menu.visibility = View.VISIBLE
                btn_collection.visibility = View.VISIBLE
                news_poster_btn.visibility = View.VISIBLE
                btn_report.visibility = View.VISIBLE
            }
        }

        tvNightMode = view.findViewById(R.id.tv_dark_mode)
        // The label names the opposite of the current mode: in day mode it offers night style, in
        // night mode light style.
        if (!ZJSApplication.getInstance().isNightMode()) {
            tvNightMode.text = mContext!!.getString(R.string.night_style)
        } else {
            tvNightMode.text = mContext!!.getString(R.string.light_style)
        }
        //微信朋友圈
        val ivWxCircle = view.findViewById<ImageView>(R.id.iv_wx_cricle)
        //微信
        val ivWx = view.findViewById<ImageView>(R.id.iv_wx)
        //qq好友
        val ivQQFriend = view.findViewById<ImageView>(R.id.iv_qq_friend)
        //新浪微博
        val ivWeibo = view.findViewById<ImageView>(R.id.iv_sina_weibo)
        //复制链接
        val ivCopyUrl = view.findViewById<ImageView>(R.id.iv_copy_url)
        //海报分享
        val ivNewsPoster = view.findViewById<ImageView>(R.id.iv_news_poster)

        // A share_flag of 1 marks sharing as disabled; the icons only swap to greyed images, and
        // each click handler checks the same flag again to refuse the action.
        if (config.newsMore!!.share_flag == 1) {
            //微信朋友圈
            ivWxCircle.setImageResource(R.drawable.ic_dialog_wechat_circle_unable)
            ivWx.setImageResource(R.drawable.ic_dialog_wechat_unable)
            ivQQFriend.setImageResource(R.drawable.ic_dialog_qq_unable)
            ivWeibo.setImageResource(R.drawable.ic_dialog_weibo_unable)
            ivCopyUrl.setImageResource(R.drawable.ic_dialog_copy_url_unable)
            ivNewsPoster.setImageResource(R.drawable.ic_dialog_news_poster_unable)
        }

        // Without a news id the poster button is hidden, even if the layout type made it visible
        // above.
        if (TextUtils.isEmpty(mNewsMore.newsId)) {
            val mPosterNewsIV = view.findViewById<View>(R.id.news_poster_btn)
            mPosterNewsIV.visibility = View.GONE
        }

        btn_collection.isSelected = mNewsMore.isCollect
    }

    /**
     * The null check makes a call before the layout exists a no-op instead of touching a missing
     * view.
     */
    fun setCollected(collected: Boolean) {
        if (btn_collection != null) {
            btn_collection.isSelected = collected
        }
    }

    /**
     * 事件绑定
     */
    private fun bindClickListeners() {
        //关闭弹出框
        close_dialog.setOnClickListener { dismiss() }
        dialog_cancel.setOnClickListener { dismiss() }


        // Each share button maps to a fixed type passed to shareNewsAtWx: moments 1, chat 0, QQ 2,
        // Weibo 3. The dialog is dismissed whether or not sharing was allowed.
        share_circle.setOnClickListener {
            if (mNewsMore.share_flag == 1) {
                ToastUtils.showToast(mContext!!.getString(R.string.share_disable))
            } else {
                shareNewsAtWx(1)
            }
            dismiss()
        }

        share_wx.setOnClickListener {
            if (mNewsMore.share_flag == 1) {
                ToastUtils.showToast(mContext!!.getString(R.string.share_disable))
            } else {
                shareNewsAtWx(0)
            }
            dismiss()
        }

        share_qq.setOnClickListener {
            if (mNewsMore.share_flag == 1) {
                ToastUtils.showToast(mContext!!.getString(R.string.share_disable))
            } else {
                shareNewsAtWx(2)
            }
            dismiss()
        }

        share_weibo.setOnClickListener {
            if (mNewsMore.share_flag == 1) {
                ToastUtils.showToast(mContext!!.getString(R.string.share_disable))
            } else {
                shareNewsAtWx(3)
            }
            dismiss()
        }

        copy_url.setOnClickListener {
            if (mNewsMore.share_flag == 1) {
                ToastUtils.showToast(mContext!!.getString(R.string.share_disable))
            } else {
                // The link goes to the clipboard as plain text, and share count type 5 is recorded
                // for a copy.
                val clipboard = mContext!!
                        .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("Label",
                        mNewsMore.share_url)
                clipboard.setPrimaryClip(clip)
                UserUtils.addShareCount(mNewsMore.newsId, 5)
                ToastUtils.showToast(mContext.getString(R.string.copy_tips))
            }
            dismiss()
        }


        // The poster click handler is only bound when there is a news id, matching the hidden
        // button in bindViews. Unlike the other share buttons it does not dismiss here;
        // openSharePoster does.
        if (!TextUtils.isEmpty(mNewsMore.newsId)) {
            news_poster_btn.setOnClickListener {
                if (mNewsMore.share_flag == 1) {
                    ToastUtils.showToast(mContext!!.getString(R.string.share_disable))
                } else {
                    openSharePoster()
                    // Poster sharing is counted as type 4, the same type openArticlePoster
                    // records.
                    UserUtils.addShareCount(mNewsMore.newsId, 4)
                }
            }
        }

        interactive_poster_ll.setOnClickListener {
            val context = mContext
            // A context that is not a FragmentActivity skips login and poster entirely and only
            // dismisses.
            if (context is FragmentActivity) {
                val activity = mContext as FragmentActivity

                ContextExt.run {
                    // A user counts as logged in only with a non-null, non-empty token and a
                    // user_id; either gap sends them to the login screen with loginPending raised.
                    if (ZJSApplication.getInstance().token != null && ZJSApplication.getInstance().token != "") {
                        if (ZJSApplication.getInstance().userInfo.user_id != null) {
                            openArticlePoster()
                        } else {
                            showToast(R.string.login_first)
                            loginPending = true
                            activity.startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                        }
                    } else {
                        showToast(R.string.login_first)
                        loginPending = true
                        activity.startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                    }
                }
            }
            dismiss()
        }

        btn_report.setOnClickListener {
            mCallBack?.onReport()
            dismiss()
        }

        // Tapping collect does not dismiss or change the selected state itself; it only reports
        // through onCancelled, and the caller can update the icon with setCollected.
        btn_collection.setOnClickListener { mCallBack?.onCancelled() }


        val bar = findViewById<CustomSeekBar>(R.id.seekbar_news_detail)
        // The bar has four positions, mapped from a stored text size that starts at 1: a stored
        // size of 3 gives progress 2.
        bar.setColumnNum(4)
        bar.progress = SharedPreferencesMgr.getInt(ConstanceValue.textSizeKey, ConstanceValue.defaultTextSize) - 1

        bar.setResponseOnTouch(object : CustomSeekBar.ResponseOnTouch {
            // The new bar position is passed on as-is through onShareTypeSelected; nothing is
            // saved here.
            override fun onProgressChanged(progress: Int) {
                if (mCallBack != null) {
                    mCallBack.onShareTypeSelected(progress)
                }
            }
        })

        // 夜间模式
        btn_dark_mode.setOnClickListener {
            dismiss()
            // The mode is read before switching: day mode loads the night skin and stores 2, night
            // mode restores the default theme and stores 1.
            if (!ZJSApplication.getInstance().isNightMode()) {
                SkinCompatManager.getInstance().loadSkin("night", null, 1)
                SharedPreferencesMgr.putInt2(ConstanceValue.nightModeKey, 2)
                tvNightMode.text = mContext!!.getString(R.string.light_style)
            } else {
                SkinCompatManager.getInstance().restoreDefaultTheme()
                SharedPreferencesMgr.putInt2(ConstanceValue.nightModeKey, 1)
                tvNightMode.text = mContext!!.getString(R.string.night_style)
            }
            // The value sent is read again after the switch, so it reflects whatever isNightMode
            // reports once the skin call has run.
            mCallBack?.onNightModeChanged(ZJSApplication.getInstance().isNightMode())
        }
    }

    private fun openSharePoster() {
        val intent = SharePosterActivity.newIntent(mContext!!, mNewsMore.newsId, mNewsMore.share_url, mNewsMore.share_img, mNewsMore.title)
        mContext.startActivity(intent)
        // Called right after startActivity so the poster screen enters with the bottom slide-in
        // and the current screen gets no exit animation.
        mContext.overridePendingTransition(R.anim.dialog_bottom_slide_in, 0)
        dismiss()
    }

    /**
     * Public so it can be called again once login returns; it records share type 4 and clears
     * loginPending.
     */
    fun openArticlePoster() {
        if (mContext != null && mNewsMore != null) {
            mContext.startActivity(ArticlePosterActivity.newIntent(mContext, mNewsMore))
            UserUtils.addShareCount(mNewsMore.newsId, 4)
            loginPending = false
        }
    }

    private fun loadAdImage(){
        adImageView = mView.findViewById(R.id.ad_image)
        // The ad view is only made visible when an ad with a non-empty cover URL exists; otherwise
        // it keeps its layout default.
        if (mNewsMore.shareAd != null && !TextUtils.isEmpty(mNewsMore.shareAd.adCoverResources)){
            adImageView.visibility = View.VISIBLE
            Glide.with(mContext!!)
                    .load(mNewsMore.shareAd.adCoverResources)
                    .apply(Utils.defaultOptions)
                    .into(adImageView)
            adImageView.setOnClickListener {
                // 跳转广告页面
                if (!TextUtils.isEmpty(mNewsMore.shareAd.adCoverResources)){
                    // The ad click opens the ad's linkUrl in the web view screen, passing 0 as its
                    // second argument.
                    val intent = WebViewActivity.newIntent(mContext!!, 0, mNewsMore.shareAd.linkUrl)
                    mContext.startActivity(intent)
                }
            }
        }
    }

    /**
     * 分享资讯
     */
    private fun shareNewsAtWx(shareType: Int) {
        // The forced cast throws if the dialog was built with an activity that is not an
        // AppCompatActivity, before any sharing starts.
        val activity = (mContext as AppCompatActivity?)!!
        val fragmentManager = activity.supportFragmentManager

        val context = mContext as? FragmentActivity

        context?.apply {
            val shareUrl = mNewsMore.share_url
            val newsTitle = mNewsMore.title
            val shareImg = mNewsMore.share_img
            val newsDigest = mNewsMore.news_digest
            val newsId = mNewsMore.newsId
            val share_media: SHARE_MEDIA
            // Share types 0 to 3 map to WeChat chat, WeChat moments, QQ and Sina Weibo; any other
            // value throws IllegalArgumentException.
            when (shareType) {
                0 -> share_media = SHARE_MEDIA.WEIXIN
                1 -> share_media = SHARE_MEDIA.WEIXIN_CIRCLE
                2 -> share_media = SHARE_MEDIA.QQ
                3 -> share_media = SHARE_MEDIA.SINA
                else -> throw IllegalArgumentException(getString(R.string.error_share_type))
            }

            when (shareType) {
                // Types 0 and 1 both check for the WeChat client; a missing client shows a toast
                // and returns without sharing or counting.
                0, 1 ->
                    if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                        ContextExt.showToast(R.string.no_weixin)
                        return
                    }
                2 ->
                    if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ)) {
                        ContextExt.showToast(R.string.no_qq)
                        return
                    }
                3 -> {
                    if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.SINA)) {
                        ContextExt.showToast(R.string.no_weibo)
                        return
                    }
                }
            }

            // The progress dialog sits in a mutable holder, so the listener can reach it through
            // the same reference during and after the share.
            val progress = Ref.ObjectRef<ProgressDialog?>()
            fragmentManager?.let { progress.element = ProgressDialog() }
            val listener = UshareShareListener(this, fragmentManager, progress, newsId)

            val shared = shareUrl?.let {
                // An empty image falls back to the default cover URL; otherwise a fixed query
                // suffix is appended to the image URL. An empty digest becomes a single space.
                val img = if (shareImg.isNullOrEmpty()) ConstanceValue.defaultCoverUrl else "$shareImg?imageMogr2/format/jpg/size-limit/18k"
                val desc = if (newsDigest.isNullOrEmpty()) " " else newsDigest
                ShareAction(this@apply)
                        .setPlatform(share_media)
                        .withMedia(UMWeb(shareUrl).apply {
                            this.title = newsTitle
                            this.setThumb(UMImage(activity, img))
                            this.description = desc
                        })
                        .setCallback(listener).share()
                true
            } ?: run {
                showToast(R.string.share_failed)
                false
            }

            if (shared) {
                // The recorded count type equals the share type, 0 to 3.
                UserUtils.addShareCount(mNewsMore.newsId, shareType)
            }
        }
    }

    /**
     * The first two callbacks have empty default bodies, so implementers must supply onCancelled
     * and onReport.
     */
    interface ShareCallBack {

        fun onShareTypeSelected(shareType: Int) {

        }

        fun onNightModeChanged(nightMode: Boolean) {

        }

        fun onCancelled()

        fun onReport()
    }

    class Builder {

        private val config = MoreConfig()

        fun setActivityAndNews(activity: Activity?, mNewsMore: NewsMore): Builder {
            config.context = activity
            config.newsMore = mNewsMore
            return this
        }

        /**
         * A shortcut for build().show(), so it still goes through the permission request.
         */
        fun show() {
            this.build()
                    .show()
        }

        /**
         * @param layoutType 不同布局类型
         */
        fun setLayoutType(layoutType: Int): Builder {
            config.layoutType = layoutType
            return this
        }

        fun setInteractivePosterEnabled(value: Boolean): Builder {
            config.interactivePosterEnabled = value
            return this
        }

        fun setShareCallBack(shareCallBack: ShareCallBack): Builder {
            config.shareCallBack = shareCallBack
            return this
        }

        fun build(): NewsMoreDialog {
            return newInstance(config)
        }
    }

    class MoreConfig {

        var context: Activity? = null
        var newsMore: NewsMore? = null
        /** 不同类型布局 */
        var layoutType: Int = 0
        var shareCallBack: ShareCallBack? = null
        var interactivePosterEnabled: Boolean = false
        /**
         * Fixed for every dialog; there is no Builder setter for it.
         */
        val themeResId: Int = R.style.dialogStyle
    }

}
