/*
 * Shows one news article: the body loads in a WebView inside the header of a comment list,
 * followed by tags, an ad, related news and paged comments. loadData and loadArticle ask
 * ArticleNewsPresenter for the article detail and for similar news. The presenter answers through
 * the IArticleNewsView callbacks (showArticle, showComments, showVoteResult and others), which
 * update the cached mArticleNews and redraw the counters. Most user actions first check a flag on
 * mArticleNews, and many methods dereference it with !!, so they assume showArticle has already
 * run. Comment events come in from CommentRecyclerView through ICommentEvent, go to the presenter,
 * and the results are pushed back to that list.
 */
package com.torvenia.zjs.ui.activity

import com.torvenia.zjs.utils.openAdvertisement
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.torvenia.common.component.view.FlowLayoutManager
import com.torvenia.common.component.view.FollowButton
import com.torvenia.common.extentions.isTop
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.SharedPreferencesMgr
import com.torvenia.common.utils.StatusBarUtil
import com.torvenia.common.utils.isBitSet
import com.torvenia.common.utils.toCappedString
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.BaseMvpSlideActivity
import com.torvenia.zjs.model.ArticleNews
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.Comment
import com.torvenia.zjs.model.CommentList
import com.torvenia.zjs.model.CommentReply
import com.torvenia.zjs.model.CommentReplyList
import com.torvenia.zjs.model.CommentResp
import com.torvenia.zjs.model.News
import com.torvenia.zjs.model.NewsMore
import com.torvenia.zjs.model.ReplyResp
import com.torvenia.zjs.model.Tag
import com.torvenia.zjs.model.UserAction
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.presenter.ArticleNewsPresenter
import com.torvenia.zjs.ui.adapter.CommentDetailAdapter
import com.torvenia.zjs.ui.adapter.NewsAdapter
import com.torvenia.zjs.ui.adapter.TagAdapter
import com.torvenia.zjs.ui.view.CircleImageView
import com.torvenia.zjs.ui.view.Sneaker
import com.torvenia.zjs.ui.view.XRefreshView.XWebView
import com.torvenia.zjs.ui.view.commentview.CommentRecyclerView
import com.torvenia.zjs.ui.view.commentview.ICommentEvent
import com.torvenia.zjs.ui.view.commentview.MenuInfo
import com.torvenia.zjs.ui.view.commentview.MenuType
import com.torvenia.zjs.ui.view.customDialog.DoImageDialog
import com.torvenia.zjs.ui.view.customDialog.NewsMoreDialog
import com.torvenia.zjs.utils.ContextExt
import com.torvenia.zjs.utils.JsInterface
import com.torvenia.zjs.utils.JsWebChromeClient
import com.torvenia.zjs.utils.MusicPlayer
import com.torvenia.zjs.utils.NewsAudioPlayerFloat
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.ToastUtils
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.view.IArticleNewsView
import com.tendcloud.tenddata.TalkingDataSDK
import com.umeng.socialize.UMShareAPI

import java.io.IOException
import java.util.ArrayList

import skin.support.widget.SkinCompatSupportable

/**
 * Acts as the presenter's view, handles clicks, receives comment-list events and re-applies
 * counters when the skin changes; each view lookup assumes the content layout is already set.
 */
class ArticleNewsActivity : BaseMvpSlideActivity<ArticleNewsPresenter>(),
        IArticleNewsView, View.OnClickListener, ICommentEvent, SkinCompatSupportable {

    /**
     * Built once on first use and then reused, so its NewsMore data is a snapshot taken when it
     * was first opened.
     */
    var moreDialog: NewsMoreDialog? = null
    /**
     * Reader-settings dialog, also built once. updateCollectMenu keeps only this dialog's
     * collected state in sync.
     */
    var shareDialog: NewsMoreDialog? = null
    lateinit var backToTopButton: FloatingActionButton
    var audioPlayerFloat: NewsAudioPlayerFloat? = null
    lateinit var webView: XWebView
    lateinit var followButton: FollowButton
    lateinit var authorNameView: TextView
    lateinit var followerCountView: TextView
    lateinit var avatarView: CircleImageView
    lateinit var collectView: ImageView
    lateinit var loadingLayout: View
    lateinit var adLayout: View
    lateinit var headerView: View

    lateinit var likeCountView: TextView
    lateinit var likeView: ImageView
    var recommendLayout: ViewGroup? = null
    var newsAdapter: NewsAdapter<News>? = null
    lateinit var tagAdapter: TagAdapter


    /**
     * Last detail received in showArticle. It is null until the first load succeeds, and the
     * counters and flags below are changed on it in place.
     */
    var mArticleNews: ArticleNews? = null

    /**
     * Guards the WebView load and tag binding so that a repeated showArticle does not reload the
     * page or add the tags twice; only loadData resets it.
     */
    var isWebLoaded = false
    /**
     * Read from the launch intent only while empty, so a retry through loadData keeps the same
     * article.
     */
    var newsId: String? = null
    var channelId = 0L
    /**
     * Replaced by the article's tag list on the first bind; TagAdapter is created with this
     * initial empty list.
     */
    var tagList: List<Tag>? = mutableListOf()


    /**
     * Depends on initView having set the content layout first, because every findViewById here
     * would otherwise find nothing. The WebView, tags, ad and recommendations all sit in
     * headerView, which becomes the comment list's header, so the article scrolls together with
     * its comments.
     */
    override fun initData() {
        // Inflated without a parent and handed to the comment list below, which then owns its
        // placement.
        headerView = layoutInflater.inflate(R.layout.header_news_detail, null, false)
        loadingLayout = findViewById(R.id.loading_layout)
        followButton = findViewById(R.id.focus_text)
        authorNameView = findViewById(R.id.name)
        followerCountView = findViewById(R.id.focus_count)
        avatarView = findViewById(R.id.avatar)
        collectView = findViewById(R.id.ivCollection)
        likeCountView = findViewById(R.id.likeNum)
        likeView = findViewById(R.id.ivLike)
        adLayout = headerView.findViewById(R.id.ad_layout)
        val tagRecyclerView = headerView.findViewById<RecyclerView>(R.id.tag_recyclerView)
        tagRecyclerView.layoutManager = FlowLayoutManager()
        tagAdapter = TagAdapter(this, tagList)
        tagRecyclerView.adapter = tagAdapter

        val v = findViewById<CommentRecyclerView>(R.id.ryc_comment_list)
        v.addHeaderView(headerView)
        findViewById<CommentRecyclerView>(R.id.ryc_comment_list).setCommentEvent(this)

        recommendLayout = headerView.findViewById(R.id.rec)
        val recyclerView = headerView.findViewById<RecyclerView>(R.id.rv_recommend)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Related news starts empty and is filled later by showRelatedNews.
        newsAdapter = NewsAdapter(this, mutableListOf(), null).apply {
            bindToRecyclerView(recyclerView)
        }
        backToTopButton = findViewById(R.id.article_back_to_top)
        // Must run after headerView exists, because the WebView is looked up inside the header.
        initWebView()
        initMusicPlayer()
    }

    override fun initView() {
        setContentView(R.layout.activity_article_news)
    }

    /**
     * Runs on first show and again from the retry button. It hides the error page, shows the
     * loading layout and clears isWebLoaded so the next showArticle loads the page again.
     */
    override fun loadData() {
        if (TextUtils.isEmpty(newsId)) {
            intent.run {
                newsId = getStringExtra(ConstanceValue.newsIdKey)
                channelId = getLongExtra(ConstanceValue.channelIdKey, 0)
            }
        }
        errorView?.visibility = View.GONE
        loadingLayout.visibility = View.VISIBLE
        isWebLoaded = false
        loadArticle()
    }


    /**
     * Every button click goes to onClick, which switches on the view id.
     */
    override fun initListener() {
        followButton.setOnClickListener(this)
        collectView.setOnClickListener(this)
        adLayout.setOnClickListener(this)
        findViewById<View>(R.id.ivLike).setOnClickListener(this)
        findViewById<View>(R.id.news_detail_back).setOnClickListener(this)
        findViewById<View>(R.id.right).setOnClickListener(this)
        findViewById<View>(R.id.tvCommentCount).setOnClickListener(this)
        findViewById<View>(R.id.edit_comment).setOnClickListener(this)
        findViewById<View>(R.id.ivCommentCount).setOnClickListener(this)
        findViewById<ImageView>(R.id.news_article_voice).setOnClickListener(this)
        backToTopButton.setOnClickListener(this)
        // A long press on an image opens DoImageDialog with the image URL from the hit test.
        // Returning false lets the WebView's default long-press handling continue.
        webView.setOnLongClickListener { v ->
            val result = (v as WebView).hitTestResult
            if (result != null && result.type == WebView.HitTestResult.IMAGE_TYPE) {
                DoImageDialog.create(context, result.extra).show()
            }
            false
        }
        errorView?.run {
            findViewById<View>(R.id.retry_btn).setOnClickListener(this@ArticleNewsActivity)
            findViewById<View>(R.id.retry_text).setOnClickListener(this@ArticleNewsActivity)
        }
        // Related items are routed by news_type: 12 goes to openAdvertisement, 8 opens
        // WebViewActivity with linkUrl, and any other type goes to NewsUtils.startNewsForResult.
        newsAdapter?.setOnItemClickListener { _, _, position ->
            newsAdapter!!.run {
                // 跳转到推荐的新闻
                val item = data[position] as News
                when (item.news_type) {
                    12 -> {
                        openAdvertisement(context, item.linkUrl)
                    }
                    8 -> {
                        startActivity(WebViewActivity.newIntent(context, 0, item.linkUrl))
                    }
                    else -> NewsUtils.startNewsForResult(context, item.news_type, item.news_id, "", -1L, item.share_flag)
                }
            }
        }
        val recyclerView = findViewById<CommentRecyclerView>(R.id.ryc_comment_list)
        // The listener accumulates vertical scroll, because RecyclerView only reports deltas.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var scrollY = 0
            val screenHeight = ContextExt.getScreenHeight(this@ArticleNewsActivity)
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollY += dy
                when {
                    // Hide the button when it is visible and either the total offset is within a
                    // third of the screen or the user scrolls down; show it when it is hidden and
                    // the user scrolls up. With a screen height of 1920 the threshold is 640, so
                    // at scrollY 500 the button hides even while scrolling up.
                    backToTopButton.visibility == View.VISIBLE && (Math.abs(scrollY) < screenHeight / 3 || dy > 0) -> hideBackToTop()
                    backToTopButton.visibility != View.VISIBLE && dy < 0 -> showBackToTop()
                }
            }
        })
    }

    /**
     * Also called by reloadArticle. It does not reset isWebLoaded, so a reload refreshes the data
     * and counters but keeps the page already shown. A null newsId is sent as an empty string to
     * the detail request but is passed unchanged to loadSimilarNews.
     */
    fun loadArticle() {
        presenter.run {
            loadArticleDetail(newsId ?: "", channelId, findViewById<CommentRecyclerView>(R.id.ryc_comment_list).pageSize)
            loadSimilarNews(newsId)
        }
    }

    /**
     * FloatingActionButton.hide animates out; the listener then sets INVISIBLE so the visibility
     * checks in the scroll listener see the new state.
     */
    fun hideBackToTop() {
        backToTopButton.hide(object : FloatingActionButton.OnVisibilityChangedListener() {
            override fun onHidden(fab: FloatingActionButton) {
                super.onHidden(fab)
                backToTopButton.visibility = View.INVISIBLE
            }
        })
    }

    fun showBackToTop() {
        backToTopButton.show()
    }

    /**
     * The float is created once and refreshed on every call. The playback listener is tied to this
     * activity's lifecycle, updates the voice button, and collapses the float only when reason is
     * 1.
     */
    fun initMusicPlayer() {
        if (audioPlayerFloat == null) {
            audioPlayerFloat = NewsAudioPlayerFloat(this, R.id.fragment_main_layout, musicPlayer)
        }

        audioPlayerFloat?.refreshFloat()
        musicPlayer.apply {
            addListener(lifecycle) { playing, reason ->
                updateVoiceState(playing)
                if (reason == 1) {
                    audioPlayerFloat?.collapseFloat()
                }
            }
        }
    }

    /**
     * A null argument falls back to the player's current state. The button is selected only if
     * audio is playing and the player's current item is this article.
     */
    fun updateVoiceState(playing: Boolean?) {
        val isPlaying = playing ?: musicPlayer.isPlaying()
        findViewById<ImageView>(R.id.news_article_voice).isSelected = isPlaying && musicPlayer.isCurrent(newsId)
        audioPlayerFloat?.refreshFloat()
    }

    /**
     * The page URL and tags are applied once per loadData; the author block, voice button and like
     * state are applied on every call.
     */
    fun bindNewsDetail() {
        if (!isWebLoaded) {
            webView.loadUrl(mArticleNews!!.article_url)
            isWebLoaded = true
            mArticleNews?.tag_list?.let {
                tagList = it
                tagAdapter.addData(tagList!!)
            }

        }

        mArticleNews!!.run {
            // When original_flag is 1, all author details and the follow button are hidden and the
            // alternate title view is shown instead.
            if (original_flag == 1) {
                findViewById<View>(R.id.tv_hide_title).visibility = View.VISIBLE
                authorNameView.visibility = View.GONE
                followerCountView.visibility = View.GONE
                avatarView.visibility = View.GONE
                followButton.visibility = View.GONE
            } else {
                authorNameView.text = mp_name
                avatarView.visibility = View.VISIBLE
                // The follower count is shown only when is_show_person is 1 and is formatted
                // through the followers string resource.
                if (is_show_person == 1) {
                    followerCountView.visibility = View.VISIBLE
                    followerCountView.setText(String.format(getString(R.string.followers), mArticleNews?.mp_concern_count))
                } else {
                    followerCountView.visibility = View.GONE
                }
                followButton.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(mArticleNews?.portrait_url)) {
                    Glide.with(this@ArticleNewsActivity).load(mArticleNews?.portrait_url).apply(Utils.logoOptions).into(avatarView)
                }
                // The author home screen is opened for a result; onActivityResult reads the follow
                // state back from it under NEWS_HOME_REQUEST_CODE.
                avatarView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        startActivityForResult(NewsAccountHomeActivity.newIntent(this@ArticleNewsActivity, mArticleNews!!.mp_id.toLong()), ConstanceValue.NEWS_HOME_REQUEST_CODE)
                    }
                })
                followButton.applySelected(mArticleNews?.is_concern == 1)
            }

            updateVoiceButton()
            // When like_flag is 1 the like button is disabled and the like count is left
            // untouched; otherwise the selected state and count are drawn.
            if (mArticleNews!!.like_flag == 1) likeView.isEnabled = false
            else updateLikeView()
        }
    }

    /**
     * Sets up the article WebView: JS bridge, settings, user agent, the client that handles page
     * events and requests, the chrome client and the download handler.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun initWebView() {
        webView = headerView.findViewById(R.id.webView)
        webView.run {
            // 移除可被网页利用的系统 JS 接口
            removeJavascriptInterface("searchBoxJavaBridge_")
            removeJavascriptInterface("accessibilityTraversal")
            removeJavascriptInterface("accessibility")
            addJavascriptInterface(JsInterface(this@ArticleNewsActivity, this), ConstanceValue.nativeBridgeName)
            setBackgroundColor(Color.TRANSPARENT)
            with(settings) {
                javaScriptEnabled = true
                domStorageEnabled = true
                setSupportZoom(true)
                // 以兼容模式处理Http和Https混合内容
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                }
                setAppCacheEnabled(true)
                setCacheMode(WebSettings.LOAD_DEFAULT)
                // The prefix carries the text size name and gets ".night" appended when the stored
                // night-mode value is anything other than its default of 1.
                var userAgent = "Android.zjsnews.cn.${NewsUtils.getTextSizeName()}"
                if (SharedPreferencesMgr.getInt(ConstanceValue.nightModeKey, 1) != 1) {
                    userAgent += ".night"
                }
                // The app version is appended first; the replace call on the next line then swaps
                // every "Android" in the agent string for the prefix built above.
                userAgentString = userAgentString + " ZjsApp/${ZJSApplication.getInstance().versionCode2}"
                userAgentString = userAgentString.replace("Android", userAgent)
            }

            with(settings) {
                // onPageStarted blocks network images and onPageFinished unblocks them, so text
                // renders first and images load afterwards. All navigation inside the page is sent
                // to WebViewActivity.
                setWebViewClient(object : WebViewClient() {
                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)
                        with(settings) {
                            // Turning automatic image loading back on, in case it was off, lets
                            // the blocked images load once the block is lifted.
                            blockNetworkImage = false
                            if (!loadsImagesAutomatically) {
                                loadsImagesAutomatically = true
                            }
                        }

                        // 延迟淡出加载视图
                        webView.postDelayed({
                            // The fade starts 300 ms after the page finishes. The isFinishing
                            // check stops the activity's views being animated while it closes.
                            if (!isFinishing) {
                                val loading = loadingLayout
                                val loading2 = this@ArticleNewsActivity.findViewById<View>(R.id.loading)
                                val hide1 = ObjectAnimator.ofFloat(loading, View.ALPHA, 1f, 0f)
                                val hide2 = ObjectAnimator.ofFloat(loading2, View.ALPHA, 1f, 0f)
                                hide1.interpolator = AccelerateInterpolator()
                                hide2.interpolator = AccelerateInterpolator()
                                // The outer layout fades over 200 ms and the inner indicator over
                                // 100 ms. Only the longer animation's end hides both, and by then
                                // each has already reached alpha 0.
                                hide1.duration = 200
                                hide2.duration = 100
                                hide1.addListener(object : AnimatorListenerAdapter() {
                                    override fun onAnimationEnd(animation: Animator) {
                                        loading.visibility = View.GONE
                                        loading2.visibility = View.GONE
                                    }
                                })

                                hide1.start()
                                hide2.start()
                            }
                        }, 300)
                    }

                    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                        super.onPageStarted(view, url, favicon)
                        settings.blockNetworkImage = true
                    }

                    // Only URLs containing the marker are served from the app's assets; any other
                    // URL returns null, so the WebView loads it normally.
                    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
                        if (url != null && url.contains("**injection**")) {
                            val response = super.shouldInterceptRequest(view, url)
                            val underPosition = url.indexOf("**injection**") + "**injection**".length + 1
                            if (underPosition > url.length) {
                                return response
                            }
                            val filePath = url.substring(underPosition)
                            // Rejected paths and missing assets both fall back to the default
                            // response from the parent class.
                            if (!isAssetPath(filePath)) {
                                return response
                            }
                            try {
                                val inputStream = this@ArticleNewsActivity.resources.assets.open(filePath)
                                // Served as JavaScript with a fixed encoding, whatever the file's
                                // extension.
                                return WebResourceResponse("application/javascript", "UTF8", inputStream)
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                            return response
                        }
                        return null
                    }

                    override fun shouldOverrideUrlLoading(view: WebView?,
                                                          url: String?): Boolean {
                        // Returning true stops this WebView from navigating, so the article page
                        // never leaves its first URL.
                        startActivity(WebViewActivity.newIntent(this@ArticleNewsActivity, 0, url))
                        return true
                    }
                })
            }
            webChromeClient = JsWebChromeClient(this@ArticleNewsActivity)

            // Downloads are handed to another app as a browsable ACTION_VIEW intent for the URL;
            // the user agent, size and MIME type are not used.
            setDownloadListener { url, userAgent, contentDisposition, mimeType, contentLength ->
                val intent = Intent(Intent.ACTION_VIEW)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.data = Uri.parse(url)
                startActivity(intent)
            }
        }
    }

    /**
     * Accepts only relative paths with no ".." segment: "js/a.js" passes, while "", "/etc/x",
     * "../x" and "a/../b" fail.
     */
    private fun isAssetPath(path: String): Boolean {
        if (path.isEmpty() || path.startsWith("/")) {
            return false
        }
        return path.split('/').none { it == ".." }
    }

    /**
     * like_flag 1 shows the closed toast before any login check. When not logged in,
     * Utils.checkLogin returns false and nothing is sent.
     */
    fun likeArticle() {
        if (mArticleNews!!.like_flag == 1) {
            ToastUtils.showToast(getString(R.string.vote_closed))
            return
        }
        if (!Utils.checkLogin(this)) {
            return
        }
        presenter.approveNews(newsId)
    }

    /**
     * Same order as liking: the fav_flag check, then the login check, then the presenter request;
     * showCollectState handles the answer.
     */
    fun collectArticle() {
        if (mArticleNews!!.fav_flag == 1) {
            ToastUtils.showToast(getString(R.string.collect_closed))
            return
        }
        if (!Utils.checkLogin(this)) {
            return
        }
        presenter.collectNews(newsId)
    }

    /**
     * When not logged in, reset is called on the follow button and no request is made;
     * onFocusFailed does the same if the request fails.
     */
    fun followAccount() {
        if (!Utils.checkLogin(this)) {
            followButton.reset()
            return
        }
        presenter.focusMediaAccount(mArticleNews!!.mp_id)
    }

    fun scrollToComments() {
        val recyclerView = findViewById<CommentRecyclerView>(R.id.ryc_comment_list)
        // Posted so that the scroll runs after any pending layout pass of the list.
        recyclerView.post { findViewById<CommentRecyclerView>(R.id.ryc_comment_list).scrollToContentTop() }
    }

    /**
     * Bound to the button whose id is tvCommentCount. The dialog and its NewsMore values are
     * created only once an article is loaded.
     */
    fun showShareMenu() {
        if (moreDialog == null && mArticleNews != null) {
            moreDialog = NewsMoreDialog.Builder()
                    .setActivityAndNews(this@ArticleNewsActivity, mArticleNews!!.run {
                        // share_url is passed twice, and the last argument is the favourite state
                        // at the moment the dialog is first built.
                        NewsMore(newsId, share_flag, share_url, title, share_img, news_digest, share_adv_map, share_url, news_is_favorite == 1)
                    })
                    .setLayoutType(1)
                    .setInteractivePosterEnabled(mArticleNews!!.switches.isBitSet(0))
                    .setShareCallBack(object : NewsMoreDialog.ShareCallBack {
                        // Cancelling this dialog goes through collectArticle, so the same fav_flag
                        // and login checks apply.
                        override fun onCancelled() {
                            collectArticle()
                        }

                        override fun onReport() {

                        }
                    })
                    .build()
        }
        moreDialog?.show()
    }

    /**
     * Built the same way as the share menu but with layout type 2, and it adds font size, night
     * mode and report handling.
     */
    fun showReaderMenu() {
        if (shareDialog == null && mArticleNews != null) {
            shareDialog = NewsMoreDialog.Builder()
                    .setActivityAndNews(this@ArticleNewsActivity, mArticleNews!!.run {
                        NewsMore(newsId, share_flag, share_url, title, share_img, news_digest, share_adv_map, share_url, news_is_favorite == 1)
                    })
                    .setLayoutType(2)
                    .setShareCallBack(object : NewsMoreDialog.ShareCallBack {
                        // Options 0 to 3 map to page font sizes 1 to 4, and the same value is
                        // stored for later pages; for example id 2 calls setFontSize(3) and stores
                        // 3. Any other id is ignored.
                        override fun onShareTypeSelected(id: Int) {
                            // Posted to the WebView so the script call runs on its message queue.
                            webView.post {
                                when (id) {
                                    0 -> {
                                        webView.loadUrl("javascript:setFontSize(1)")
                                        SharedPreferencesMgr.putInt2(ConstanceValue.textSizeKey, 1)
                                    }
                                    1 -> {
                                        webView.loadUrl("javascript:setFontSize(2)")
                                        SharedPreferencesMgr.putInt2(ConstanceValue.textSizeKey, 2)
                                    }
                                    2 -> {
                                        webView.loadUrl("javascript:setFontSize(3)")
                                        SharedPreferencesMgr.putInt2(ConstanceValue.textSizeKey, 3)
                                    }
                                    3 -> {
                                        webView.loadUrl("javascript:setFontSize(4)")
                                        SharedPreferencesMgr.putInt2(ConstanceValue.textSizeKey, 4)
                                    }
                                }
                            }
                        }

                        override fun onReport() {
                            reportArticle()
                        }

                        // Turning night mode off applies the dark status bar and turning it on
                        // applies the light one, together with the page script call.
                        override fun onNightModeChanged(on: Boolean) {
                            webView.post {
                                when (on) {
                                    false -> {
                                        webView.loadUrl("javascript:setNightMode(false)")
                                        StatusBarUtil.applyDarkStatusBar(this@ArticleNewsActivity)
                                    }
                                    else -> {
                                        webView.loadUrl("javascript:setNightMode(true)")
                                        StatusBarUtil.applyLightStatusBar(this@ArticleNewsActivity)
                                    }
                                }
                            }
                        }

                        override fun onCancelled() {
                            collectArticle()
                        }
                    })
                    .build()
        }
        shareDialog?.show()
    }

    /**
     * The counters use mArticleNews with !!, so they are redrawn only after an article has loaded.
     */
    override fun applySkin() {
        super.applySkin()
        if (mArticleNews != null) {
            updateCommentCount()
            updateLikeView()
        }
    }

    /**
     * Report type 0 is used for the article itself, and a null newsId is reported as 0; comments
     * and replies use types 1 and 2 in onMenuAction.
     */
    fun reportArticle() {
        if (mArticleNews!!.report_flag == 1) {
            ToastUtils.showToast(getString(R.string.report_closed))
            return
        }
        if (!Utils.checkLogin(this)) {
            return
        }
        ReportBottomActivity.startActivity(this, 0, newsId?.toLong() ?: 0)
    }

    /**
     * comment_flag 1 blocks the input with a toast; otherwise the comment list opens its own
     * writer.
     */
    fun openCommentInput() {
        if (mArticleNews!!.comment_flag == 1) {
            ToastUtils.showToast(getString(R.string.comment_closed))
            return
        }
        findViewById<CommentRecyclerView>(R.id.ryc_comment_list).writeComment()
    }

    /**
     * A count of zero or less, which a delete can cause, hides the badge; larger counts go through
     * toCappedString.
     */
    fun updateCommentCount() {
        findViewById<TextView>(R.id.comment_count).run {
            if (mArticleNews!!.comment_count > 0) {
                visibility = View.VISIBLE
                text = mArticleNews!!.comment_count.toCappedString()
            } else {
                visibility = View.GONE
            }
        }
    }

    fun updateVoiceButton() {
        // The voice button exists only for a non-null, non-blank voiceUrl, which is why the click
        // handler can use voiceUrl!!. It is selected only while playing and the player's newsId
        // equals this one.
        if (null != mArticleNews!!.voiceUrl && !mArticleNews!!.voiceUrl!!.isBlank()) {
            findViewById<ImageView>(R.id.news_article_voice).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.news_article_voice).isSelected = musicPlayer.isPlaying() && musicPlayer.newsId == newsId
        } else {
            findViewById<ImageView>(R.id.news_article_voice).visibility = View.GONE
        }
    }

    fun updateLikeView() {
        likeView.isSelected = mArticleNews!!.news_is_like == 1
        if (mArticleNews!!.like_count > 0) {
            likeCountView.visibility = View.VISIBLE
            likeCountView.text = mArticleNews!!.like_count.toCappedString()
        } else {
            likeCountView.visibility = View.GONE
        }
    }

    fun updateCollectMenu() {
        shareDialog?.setCollected(mArticleNews!!.news_is_favorite == 1)
    }

    /**
     * fav_flag 1 swaps in the closed-collection icon; comment_flag 1 hides the count, replaces the
     * input hint and disables the comment icon.
     */
    fun updateActionState() {
        if (mArticleNews!!.fav_flag == 1) {
            collectView.setImageResource(R.drawable.ic_news_collect_close)
        } else {
            updateCollectMenu()
        }
        if (mArticleNews!!.comment_flag == 1) {
            findViewById<View>(R.id.comment_count).visibility = View.GONE
            (findViewById<View>(R.id.edit_comment) as TextView).setText(R.string.comment_closed)
            (findViewById<View>(R.id.ivCommentCount) as ImageView).isEnabled = false
        } else {
            updateCommentCount()
        }
    }

    /**
     * Unlike decreaseCommentCount, this assumes an article is loaded; it is called after a comment
     * has been posted successfully.
     */
    fun increaseCommentCount() {
        mArticleNews!!.comment_count += 1
        updateCommentCount()
    }

    fun decreaseCommentCount() {
        if (mArticleNews != null) {
            mArticleNews!!.comment_count -= 1
            updateCommentCount()
        }
    }

    /**
     * Reports RESULT_OK only when a loaded article is not a favourite; in every other case the
     * result is left as it was.
     */
    override fun finish() {
        if (mArticleNews != null) {
            if (mArticleNews!!.news_is_favorite == 0) {
                setResult(Activity.RESULT_OK)
            }
        }
        super.finish()
    }

    fun reloadArticle() {
        loadArticle()
    }

    /**
     * Ordering matters here: mArticleNews must be stored before bindNewsDetail and
     * updateActionState, which read it with !!. Comments load from page 1 only when comment_flag
     * is exactly 0; any other value turns off load-more.
     */
    override fun showArticle(newsDetail: ArticleNews) {
        showContentView()
        mArticleNews = newsDetail
        if (mArticleNews != null) {
            bindNewsDetail()
            updateActionState()
            NewsUtils.bindAdByStyle(context, adLayout, mArticleNews!!.news_adv_map)
        }
        if (newsDetail.comment_flag == 0) {
            findViewById<CommentRecyclerView>(R.id.ryc_comment_list).resetPaging()
            presenter.loadComments(newsId ?: "", 1, findViewById<CommentRecyclerView>(R.id.ryc_comment_list).pageSize)
        } else {
            findViewById<CommentRecyclerView>(R.id.ryc_comment_list).adapter.setEnableLoadMore(false)
        }
    }

    override fun onFinish() {
        finish()
    }

    override fun hideLoading() {
        loadingLayout.visibility = View.GONE
        findViewById<CommentRecyclerView>(R.id.ryc_comment_list).finishRefresh(true)
    }

    override fun showLoading() {
        showLoadError()
    }

    fun showLoadError() {
        loadingLayout.visibility = View.GONE
        showErrorPage()
    }

    /**
     * Returns the follow button to its reset state after a failed follow request.
     */
    override fun onFocusFailed() {
        followButton.reset()
    }

    override fun showComments(commentList: CommentList) {
        findViewById<CommentRecyclerView>(R.id.ryc_comment_list).setCommentList(commentList)
    }


    /**
     * The recommendation block is shown only once related news arrives; showRelatedNewsEmpty hides
     * it again.
     */
    override fun showRelatedNews(news: List<News>) {
        recommendLayout?.visibility = View.VISIBLE
        newsAdapter?.setNewData(news)
    }

    /**
     * No comments to show is treated by the list as a failed load.
     */
    override fun showEmpty() = findViewById<CommentRecyclerView>(R.id.ryc_comment_list).onLoadFailed()

    override fun showRelatedNewsEmpty() {
        recommendLayout!!.visibility = View.GONE
    }

    /**
     * Type 1 means the article is no longer a favourite, and any other type means it is one; only
     * the reader menu is updated.
     */
    override fun showCollectState(collectionResp: BaseNewsResp) {
        if (collectionResp.type == 1) {
            mArticleNews!!.news_is_favorite = 0
        } else {
            mArticleNews!!.news_is_favorite = 1
        }
        updateCollectMenu()
    }

    /**
     * Type 1 marks the article as not liked and lowers the count by one; any other type marks it
     * liked and raises it. For example, 5 likes and type 0 gives 6, shown as liked.
     */
    override fun showVoteResult(approveResp: BaseNewsResp) {
        //点赞
        if (approveResp.type == 1) {
            mArticleNews!!.news_is_like = 0
        } else {
            mArticleNews!!.news_is_like = 1
        }
        if (mArticleNews!!.news_is_like == 1) {
            mArticleNews!!.like_count += 1
        } else {
            mArticleNews!!.like_count -= 1
        }
        updateLikeView()
    }

    /**
     * The fetched user is stored application-wide, and the article is requested again so
     * user-specific flags are refreshed.
     */
    override fun showUserInfo(userInfo: UserInfo) {
        ZJSApplication.getInstance().userInfo = userInfo
        reloadArticle()
    }

    /**
     * Every result is passed to UMShareAPI first so share callbacks still arrive. A successful
     * login result with a user id reloads the article and resumes the poster if the share dialog
     * was waiting for login.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ConstanceValue.LOGIN_REQUEST_CODE && !TextUtils.isEmpty(ZJSApplication.getInstance().userInfo?.user_id)) {
                reloadArticle()
                moreDialog?.run {
                    if (loginPending) {
                        openArticlePoster()
                    }
                }
            }
        }
        // Returns from onActivityResult itself, so the comment and author-home branches below
        // always have a non-null data.
        if (data == null) run { return }
        // Result code 17 carries a comment's like state, position and delete marker.
        if (resultCode == 17) {
            val isLike = data.getIntExtra("comment_is_like", 0)
            val commentPos = data.getIntExtra(ConstanceValue.commentPositionKey, -1)
            val isDelete = data.getBooleanExtra("delete_comment", false)

            // A missing position (-1) or one past the list's end cannot be updated in place, so
            // the whole article is reloaded, but only when a user is logged in.
            if (commentPos >= findViewById<CommentRecyclerView>(R.id.ryc_comment_list).adapter.getItemCount() || commentPos == -1) {
                if (!TextUtils.isEmpty(ZJSApplication.getInstance().userInfo?.user_id)) reloadArticle()
            } else {
                if (isDelete) {
                    onCommentDeleted(commentPos)
                } else {
                    findViewById<CommentRecyclerView>(R.id.ryc_comment_list).updateLikeState(isLike, commentPos)
                }
            }
        } else if (requestCode == ConstanceValue.NEWS_HOME_REQUEST_CODE) {
            mArticleNews?.let {
                // The stored values serve as defaults, so missing extras look unchanged. The
                // article is changed only when the follow state differs: is_concern 0 with
                // is_followed true and follow_count 11 becomes is_concern 1 with 11 followers.
                val isFollowed = if (data.getBooleanExtra("is_followed", it.is_concern == 1)) 1 else 0
                val followCount = data.getIntExtra("follow_count", it.mp_concern_count)
                if (isFollowed != if (it.is_concern == 1) 1 else 0) {
                    it.mp_concern_count = followCount
                    it.is_concern = isFollowed
                    followButton.applySelected(isFollowed != 0)
                    followerCountView.text = String.format(getString(R.string.followers), followCount)
                }
            }
        }
    }

    /**
     * Ids match the listeners in initListener; the retry ids come from the error view.
     */
    override fun onClick(v: View) {
        v.let {
            when (it.id) {
                R.id.focus_text -> {//关注号主
                    followAccount()
                }
                R.id.ivCollection -> { //收藏
                    collectArticle()
                }
                R.id.ivLike -> {//点赞
                    likeArticle()
                }
                R.id.retry_btn -> {
                    loadData()
                }
                R.id.news_detail_back, R.id.retry_text -> {
                    onBackPressed()
                }
                R.id.right -> {//阅读设置
                    showReaderMenu()
                }
                // This id opens the share menu, while ivCommentCount scrolls to the comments.
                R.id.tvCommentCount -> {//分享
                    showShareMenu()
                }
                R.id.ivCommentCount -> {//评论数量
                    scrollToComments()
                }
                R.id.edit_comment -> {//写评论
                    openCommentInput()
                }
                R.id.ad_layout -> {
                    mArticleNews?.news_adv_map?.run { openAdvertisement(this@ArticleNewsActivity, linkUrl) }
                }
                R.id.news_article_voice -> {
                    mArticleNews?.run {
                        // The same article with a player that is not released toggles pause;
                        // anything else starts this article's audio from voiceUrl.
                        if (!musicPlayer.isReleased() && musicPlayer.isCurrent(newsId)) {
                            musicPlayer.togglePlayPause()
                        } else {
                            musicPlayer.playAudio(newsId!!, voiceUrl!!, title)
                        }
                    }
                }
                // Scrolls smoothly to the first item only when the list is not already at the top.
                R.id.article_back_to_top -> {
                    findViewById<CommentRecyclerView>(R.id.ryc_comment_list).run {
                        if (!isTop()) {
                            smoothScrollToPosition(0)
                        }
                    }

                }
                else -> {}
            }

        }
    }

    /**
     * The WebView is detached from its parent and emptied before destroy. The float is removed
     * here because it belongs to this activity.
     */
    override fun onDestroy() {
        val parent = webView.parent
        if (parent != null) {
            (parent as ViewGroup).removeView(webView)
        }
        webView.removeAllViews()
        webView.destroy()
        // 如果整个“activity”对象都被释放了，那么float也没有存在的必要了。
        audioPlayerFloat?.removeFloat()
        super.onDestroy()
    }

    /**
     * Records a view action for this article and user, using the page start and end times.
     */
    override fun onPageEnd() {
        super.onPageEnd()
        val newsId = newsId
        val userId = ZJSApplication.getInstance().userId
        val userAction = UserAction("android", newsId, userId, 0, null, null, pageStartTime, pageEndTime)
        presenter.recordAction(userAction)
    }

    override fun onPause() {
        super.onPause()
        TalkingDataSDK.onPageEnd(this, "图文")
    }


    /**
     * The TalkingData page begin here pairs with the page end in onPause under the same label.
     * onActivityResult runs before onResume, so the login result still sees loginPending before it
     * is cleared here.
     */
    override fun onResume() {
        super.onResume()
        NewsUtils.dismissProgressDialog(this)
        TalkingDataSDK.onPageBegin(this, "图文")
        moreDialog?.run {
            if (loginPending) {
                loginPending = false
            }
        }
    }

    override fun createPresenter(): ArticleNewsPresenter {
        return ArticleNewsPresenter(this)
    }

    override fun onCommentSubmit(content: String) {
        presenter.submitComment(newsId, content)
    }

    /**
     * After the reward call returns, the comment list shows a tip with the points; the callback
     * assumes the count is non-null.
     */
    override fun rewardPoint() {
        UserUtils.addRewardPoint(4, newsId) { integralCount ->
            findViewById<CommentRecyclerView>(R.id.ryc_comment_list).showTip("看新闻", integralCount!!)
        }
    }

    override fun onLoadComments(page: Int, pageSize: Int) {
        presenter.loadComments(newsId ?: "", page, pageSize)
    }

    /**
     * Page 1 creates the reply list if needed, appends the page to it and replaces the adapter
     * data. Later pages are appended to the adapter. An empty later page lowers reply_count to the
     * number already loaded. The comment row is then refreshed in every case.
     */
    override fun onLoadReplies(comment: Comment, position: Int, page: Int, commentDetailAdapter: CommentDetailAdapter) {
        val callback: (CommentReply) -> Unit = { it ->
            if (page == 1) {
                if (null == comment.reply_list_new) {
                    comment.reply_list_new = ArrayList<CommentReplyList>()
                }
                it.pageData?.run {
                    comment.reply_list_new.addAll(this)
                    commentDetailAdapter.setNewData(comment.reply_list_new)
                }
            } else {
                if (it.pageData == null || it.pageData!!.isEmpty()) {
                    comment.reply_count = comment.reply_list_new.size
                }
                commentDetailAdapter.addData(it.pageData)
            }
            findViewById<CommentRecyclerView>(R.id.ryc_comment_list).refreshItem(position)
        }

        // comment.lastReplyId is passed along with the page number to the presenter's reply
        // request.
        presenter.loadCommentReplies(comment.comment_id, page, comment.lastReplyId, callback)
    }

    fun deleteComment(commentId: String, position: Int) {
        presenter.deleteComment(commentId, position)
    }

    /**
     * The comment being non-null decides whether an action targets a comment or a reply; data is
     * cast to CommentDetailAdapter only when a reply is deleted.
     */
    override fun <T> onMenuAction(data: T, menuInfo: MenuInfo, comment: Comment?, commentReplyList: CommentReplyList?, position: Int) {
        when (menuInfo.type) {
            MenuType.REPLY -> {
                comment?.run { findViewById<CommentRecyclerView>(R.id.ryc_comment_list).writeReply(comment_id, user_id, nickname, position) }
            }
            // Delete and report both need a login, and when it is missing the whole method
            // returns.
            MenuType.DELETE -> {
                if (!Utils.checkLogin(this)) {
                    return

                }
                comment?.run {
                    deleteComment(comment_id, position)
                } ?: run {
                    // 删除 回复
                    commentReplyList?.run {
                        val adapter = data as CommentDetailAdapter
                        presenter.deleteCommentReply(reply_id, adapter, position)
                    }
                }
            }
            MenuType.REPORT -> {
                if (!Utils.checkLogin(this)) {
                    return
                }
                // Comments are reported with type 1 and replies with type 2, using their ids as
                // longs.
                comment?.run { ReportBottomActivity.startActivity(this@ArticleNewsActivity, 1, comment_id.toLong()) }
                        ?: commentReplyList?.run { ReportBottomActivity.startActivity(this@ArticleNewsActivity, 2, reply_id.toLong()) }
            }
            MenuType.COPY -> {
                comment?.run { ContextExt.copyToClipBoard(this@ArticleNewsActivity, comment.content) }
                        ?: commentReplyList?.run { ContextExt.copyToClipBoard(this@ArticleNewsActivity, commentReplyList.content) }
                // The copy toast is shown even when both comment and reply are null.
                ToastUtils.showToast(getString(R.string.copy_tips))
            }
            // Only top-level comments can be liked from the menu.
            MenuType.THUMB -> {
                comment?.run { findViewById<CommentRecyclerView>(R.id.ryc_comment_list).likeComment(comment.comment_id, position) }
            }
        }
    }

    /**
     * Type 1 means the author was unfollowed. The stored count may go below zero, but the
     * displayed count is clamped at 0: a count of 0 becomes -1 and is shown as 0. The button is
     * toggled in both cases.
     */
    override fun showFollowResult(focusMPResp: BaseNewsResp) {
        if (focusMPResp.type == 1) {
            mArticleNews!!.is_concern = 0
            mArticleNews!!.mp_concern_count--
            val count = mArticleNews!!.mp_concern_count
            val text = String.format(getString(R.string.followers), if (count < 0) 0 else count)
            followerCountView.text = text
        } else {
            mArticleNews!!.mp_concern_count++
            val count = mArticleNews!!.mp_concern_count
            mArticleNews!!.is_concern = 1
            val text = String.format(getString(R.string.followers), if (count < 0) 0 else count)
            followerCountView.text = text
        }
        followButton.toggleSelected()
    }

    /**
     * The reply result is passed to the comment list together with the content, reply name and
     * position it was sent with.
     */
    override fun showReply(replyResp: ReplyResp, content: String, replyName: String, position: Int) {
        findViewById<CommentRecyclerView>(R.id.ryc_comment_list).onSendReplyResp(replyResp, content, replyName, position)
    }

    override fun showMessage(typeStr: String, count: Int) {
        Sneaker.with(this).show(typeStr, count)
    }

    override fun setShareCount(position: Int) {
        findViewById<CommentRecyclerView>(R.id.ryc_comment_list).refreshItem(position)
    }

    override fun onCommentLike(commentId: String, position: Int) {
        presenter.approveComment(commentId, newsId, position)
    }

    /**
     * After a comment is posted, the list scrolls to the first position after the header views and
     * the hot comments, where the new comment appears, and the article's count goes up by one.
     */
    override fun showCommentResult(commentResp: CommentResp, content: String) {
        findViewById<CommentRecyclerView>(R.id.ryc_comment_list).onSendCommentResp(commentResp, content) {
            val manager = findViewById<CommentRecyclerView>(R.id.ryc_comment_list).layoutManager as LinearLayoutManager
            manager.scrollToPositionWithOffset(findViewById<CommentRecyclerView>(R.id.ryc_comment_list).adapter.getHeaderLayoutCount() + findViewById<CommentRecyclerView>(R.id.ryc_comment_list).hotsCount, 0)
        }
        increaseCommentCount()
    }

    override fun updatePraise(approveResp: BaseNewsResp, position: Int) {
        findViewById<CommentRecyclerView>(R.id.ryc_comment_list).updateLikeStatus(approveResp, position)
    }

    override fun onCommentDeleted(position: Int) {
        // Positions at or past the adapter's item count are ignored, so the count is lowered only
        // when an item was actually removed.
        if (position < findViewById<CommentRecyclerView>(R.id.ryc_comment_list).adapter.getItemCount()) {
            findViewById<CommentRecyclerView>(R.id.ryc_comment_list).removeComment(position)
            decreaseCommentCount()
        }
    }

    /**
     * newsId is added to the reply request; the result comes back through showReply.
     */
    override fun onReplySubmit(commentId: String, replyUserId: String, userName: String, content: String, position: Int) {
        presenter.submitCommentReply(commentId, replyUserId, userName, content, position, newsId)
    }

    /**
     * Allows closing this screen with the slide-back gesture.
     */
    override fun canBeSlideBack(): Boolean {
        return true
    }


    companion object {
        /**
         * Builds the launch intent. loadData reads both extras back when newsId is still empty.
         */
        @JvmStatic
        fun newIntent(context: Context?, newsId: String?, channelId: Long): Intent {
            return Intent(context, ArticleNewsActivity::class.java).apply {
                putExtra(ConstanceValue.newsIdKey, newsId)
                putExtra(ConstanceValue.channelIdKey, channelId)
            }
        }
    }

    /**
     * Lazy, so the shared MusicPlayer instance is fetched the first time it is used, which is in
     * initMusicPlayer.
     */
    val musicPlayer: MusicPlayer by lazy { MusicPlayer.instance }
}
