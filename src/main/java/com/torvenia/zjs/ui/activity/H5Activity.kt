/*
 * Shows a news article in a WebView under a toolbar. The article is fetched through the presenter
 * and then its URL is loaded. onCreate reads the news and source ids from the intent, sets up the
 * window, toolbar and WebView in that order, then asks the presenter for data. The presenter
 * answers in showArticle, which stores the article, its flags and its host before loading the
 * page. The WebView clients report progress, title, file picking and link handling back to the
 * activity. Results from other screens and EventBus events (payment, files, login, address) go
 * back into the page as JavaScript callback calls, and the native bridge is added or removed on
 * each navigation by comparing hosts.
 */
package com.torvenia.zjs.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.daimajia.numberprogressbar.NumberProgressBar
import com.torvenia.common.component.viewGroup.mvp.BaseActivity
import com.torvenia.common.utils.BaseApp
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.NetworkUtil
import com.torvenia.common.utils.SharedPreferencesMgr
import com.torvenia.common.utils.WebHelper
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.event.LoginEventMessage
import com.torvenia.zjs.event.UserInfoModifyMessage
import com.torvenia.zjs.model.ArticleNews
import com.torvenia.zjs.model.Share
import com.torvenia.zjs.model.UserAction
import com.torvenia.zjs.presenter.H5Presenter
import com.torvenia.zjs.ui.view.customDialog.UniversalMenuBottomDialog
import com.torvenia.zjs.utils.DensityUtils
import com.torvenia.zjs.utils.JsInterface
import com.torvenia.zjs.utils.JsWebChromeClient
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.getStatusBarHeight
import com.torvenia.zjs.utils.addQRCodeScan
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.utils.openImageChooserActivity
import com.torvenia.zjs.view.IH5View
import com.tendcloud.tenddata.TalkingDataSDK
import com.umeng.socialize.UMShareAPI
import java.io.IOException
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import kotlinx.android.synthetic.main.activity_h5.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.topPadding

class H5Activity : BaseActivity<IH5View, H5Presenter>(), IH5View, UniversalMenuBottomDialog.CallBack {


    /**
     * File-chooser callback from the older openFileChooser hook. It is held until the result for
     * request code 10000 arrives, then answered once and cleared.
     */
    private var fileCallback: ValueCallback<Uri>? = null
    /**
     * Callback from onShowFileChooser. When both callbacks are set, onActivityResult answers this
     * one.
     */
    private var fileCallbackAboveL: ValueCallback<Array<Uri>>? = null


    private lateinit var webSettings: WebSettings
    /**
     * Read from the "h5_news_id" extra in onCreate. The share and report paths convert it with
     * toLong, so it must hold a number there.
     */
    private lateinit var newsId: String
    /**
     * Built on the first share and reused afterwards, so later shares keep the Share data of the
     * first one.
     */
    private var shareDialog: UniversalMenuBottomDialog? = null
    /**
     * The toolbar home item clears this so onBackPressed closes the screen instead of going back
     * through WebView history.
     */
    private var backEnabled = true
    private var sourceId: Long = -1L
    private var shareEnabled = true
    /**
     * Set from report_flag, where 0 enables reporting. Any other value makes onReportClicked show
     * the report-closed toast.
     */
    private var reportEnabled = true
    /**
     * Set only by showArticle. showShareDialog checks isInitialized, so a share tap before the
     * data arrives does nothing.
     */
    private lateinit var news: ArticleNews
    // host of the article page this screen opens: only its pages get the native bridge (it hands out the token, pays)
    private var articleHost: String? = null


    @SuppressLint("SetJavaScriptEnabled")
    fun initWebView() {
        // These interface names are removed before the app's own bridge is added under
        // ConstanceValue.nativeBridgeName.
        web_view.removeJavascriptInterface("searchBoxJavaBridge_")
        web_view.removeJavascriptInterface("accessibilityTraversal")
        web_view.removeJavascriptInterface("accessibility")
        web_view.addJavascriptInterface(JsInterface(this), ConstanceValue.nativeBridgeName)
        webSettings = web_view.settings
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.loadsImagesAutomatically = true
        webSettings.defaultTextEncodingName = "utf-8"
        // When online, normal caching is used. When offline, cached copies are used even if stale,
        // and the network only when nothing is cached.
        webSettings.cacheMode = if (NetworkUtil.isNetworkAvailable(this)) WebSettings.LOAD_DEFAULT else WebSettings.LOAD_CACHE_ELSE_NETWORK
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
        webSettings.setAppCacheEnabled(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // The user agent is built in steps. Text-size and night-mode markers go into ua, and "
        // ZjsApp/<versionCode2> &zjsnews.cn" is appended. Every "Android" in the result is then
        // replaced by ua. With night mode on, "Android" becomes "Android.zjsnews.cn.<size
        // name>.night".
        var ua = "Android.zjsnews.cn." + NewsUtils.getTextSizeName()
        // The night-mode key defaults to 1, meaning day, so ".night" is added only when another
        // value is stored.
        if (SharedPreferencesMgr.getInt(ConstanceValue.nightModeKey, 1) != 1) ua += ".night"
        webSettings.userAgentString = webSettings.userAgentString + " ZjsApp/" + ZJSApplication.getInstance().versionCode2
        webSettings.userAgentString = webSettings.userAgentString + " &zjsnews.cn"
        webSettings.userAgentString = webSettings.userAgentString.replace("Android", ua)
        web_view.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // start audio elements marked autoplay
                view?.loadUrl("javascript:(function(){var audios = document.querySelectorAll('audio');  for(var i = 0;i<audios.length;i++){    if(audios[i].autoplay){ audios[i].play()}}})()")
            }

            // Requests whose URL contains the marker are served from the app's assets instead of
            // the network. If the asset cannot be opened, the default response from super is
            // returned.
            override fun shouldInterceptRequest(view: WebView, url: String?): WebResourceResponse? {  //拦截请求
                var response: WebResourceResponse? = super.shouldInterceptRequest(view, url)
                if (url != null) {
                    val splitParam = "**injection**"
                    if (url.contains(splitParam)) {
                        val path = url.substring(url.indexOf(splitParam) + splitParam.length + 1, url.length)
                        try {
                            response = WebResourceResponse("application/javascript", "UTF8",
                                    resources.assets.open(path))
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }
                return response
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // A null URL is consumed and nothing is loaded.
                if (url == null) return true
                else if (WebHelper.isOpenApp(url)) {
                    try {
                        // URLs that open an app go to the system as a VIEW intent. Component and
                        // selector are cleared so only the URI chooses the target. The method
                        // returns true whether or not startActivity throws, so the WebView never
                        // loads these itself.
                        val intent = Intent()
                        intent.action = "android.intent.action.VIEW"
                        val uri = Uri.parse(url)
                        intent.data = uri
                        intent.component = null
                        intent.selector = null
                        startActivity(intent)
                    } catch (e: Exception) {
                        //此处防止因意外导致崩溃
                    }
                    return true
                } else {
                    // Before default handling, the bridge is set for the target's host.
                    exposeBridgeTo(url)
                    return super.shouldOverrideUrlLoading(view, url)
                }

            }
        }
        web_view.webChromeClient = object : JsWebChromeClient(this) {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                val progressBar = findViewById<NumberProgressBar>(R.id.progress_bar)
                // A value of 100 means loading has finished and the bar is hidden. Any other value
                // shows the bar with that progress.
                if (newProgress == 100)
                    progressBar.visibility = View.GONE
                else {
                    progressBar.visibility = View.VISIBLE
                    progressBar.progress = newProgress
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                findViewById<TextView>(R.id.tv_title)?.text = title

            }

            override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
                // Returning true tells the WebView the request was accepted. The stored callback
                // must later be answered in onActivityResultAboveL.
                fileCallbackAboveL = filePathCallback
                this@H5Activity.openImageChooserActivity()
                return true
            }

            @Suppress("UNUSED_PARAMETER")
            override fun openFileChooser(valueCallback: ValueCallback<Uri>, acceptType: String, capture: String) {
                fileCallback = valueCallback
                this@H5Activity.openImageChooserActivity()
            }
        }
        web_view.setOnLongClickListener {
            // A long press offers QR scanning. Returning false keeps the WebView's default
            // long-click handling too.
            web_view.addQRCodeScan(this)
            false
        }
    }

    // the page about to load gets the native bridge only on the article's host; the change applies from that load on
    private fun exposeBridgeTo(url: String?) {
        // While articleHost is still null, before showArticle runs, every navigation removes the
        // bridge. An empty or null URL parses to a null host and is also refused.
        if (articleHost != null && Uri.parse(url ?: "").host == articleHost) web_view.addJavascriptInterface(JsInterface(this), ConstanceValue.nativeBridgeName)
        else web_view.removeJavascriptInterface(ConstanceValue.nativeBridgeName)
    }

    /**
     * EventBus delivers on the main thread, where loadUrl must run. The chosen address id is
     * passed to the page's addressResultCallback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun addressCallBack(msg: UserInfoModifyMessage.JsAddressEvent) {
        web_view?.loadUrl("javascript:addressResultCallback(${msg.addressId})")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginSucceed(msg: LoginEventMessage.JsLogin) {
        // The token is wrapped in double quotes so the page receives it as a JavaScript string.
        web_view?.loadUrl("javascript:loginResultCallback(\"" + ZJSApplication.getInstance().getToken() + "\")")
    }

    private fun updateShareFlags(news: ArticleNews) {
        shareEnabled = (news.share_flag == 0)
        reportEnabled = (news.report_flag == 0)
    }

    private fun checkPermission() {
        // Sharing needs storage write permission. If granted, the dialog opens at once. If not,
        // permission is requested with code 123, after an explanatory alert when the system says a
        // rationale should be shown.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                alert {
                    message = getString(R.string.please_re_authorize)
                    positiveButton("OK") {
                        ActivityCompat.requestPermissions(this@H5Activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 123)
                    }
                }.show()
                return
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 123)
                return
            }
        } else {
            showShareDialog()
        }
    }

    override fun finish() {
        // When the coupon screen's static flag is set, RESULT_OK goes back to the caller together
        // with this activity's own intent.
        if (MyCouponActivity.isCouponUsed) {
            setResult(Activity.RESULT_OK, intent)
        }
        super.finish()
    }

    override fun getDataFail() = showToast(R.string.error_network)

    override fun onNewsRefused() {
        // Goes through onBackPressed, so the page may first step back in history if it can and
        // backEnabled is still true.
        onBackPressed()
    }

    override fun onCollectClicked() {}

    override fun getLayoutId(): Int = R.layout.activity_h5

    override fun createPresenter(): H5Presenter = H5Presenter(this)

    /**
     *initialize activity toolBar
     */
    private fun initView() {
        // The toolbar title is emptied so only tv_title, which receives the page title, shows
        // text.
        toolbar.title = ""

        val statusBarView = findViewById<View>(android.R.id.content) as? ViewGroup
        // The window draws under a transparent status bar, so the first content child is padded by
        // the status bar height.
        statusBarView?.getChildAt(0)?.topPadding = this@H5Activity.getStatusBarHeight()

        setSupportActionBar(toolbar)
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            // Layout-fullscreen plus stable flags let content extend beneath the status bar. The
            // padding above compensates.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        val isDayMode = !BaseApp.INSTANCE.isNightMode()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            val vis = decorView.systemUiVisibility //底部导航栏内容改为黑色
            // In day mode, both light-bar bits are set for dark icons. At night, only those two
            // bits are cleared and the other flags read into vis are kept.
            if (isDayMode)
                decorView.systemUiVisibility = vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR//设置状态栏文字颜色为暗色
            else
                decorView.systemUiVisibility = (vis and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv())//设置状态栏文字颜色为亮色

        }
        // Attaching a listener makes the title clickable, so taps on it are consumed here.
        tv_title.setOnClickListener { }
    }


    /**
     * binding data
     */
    override fun showArticle(article: ArticleNews) {
        news = article
        updateShareFlags(news) //update shareEnabled & reportEnabled
        // exposeBridgeTo compares against this host. A missing article URL leaves it null, so no
        // page gets the bridge.
        articleHost = Uri.parse(article.article_url ?: "").host
        web_view?.loadUrl(article.article_url)
    }

    /**
     * 举报
     */
    override fun onReportClicked() {
        if (reportEnabled) {
            // Reporting needs the flag, a non-empty token and a user_id. A missing token or user
            // id sends the user to login with LOGIN_REQUEST_CODE.
            if (ZJSApplication.getInstance().getToken().isNullOrEmpty()) {
                showToast(R.string.login_first)
                startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                return
            }
            val userInfo = ZJSApplication.getInstance().getUserInfo()
            if (userInfo.user_id != null) {
                ReportBottomActivity.startActivity(this, 0, newsId.toLong())
            } else {
                showToast(R.string.login_first)
                startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
            }
        } else {
            showToast(R.string.report_closed)
        }
    }


    /**
     * loading page error
     */
    override fun showDataError() {
        showToast(R.string.error_data)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed to the UMeng share SDK first, so share callbacks complete
        // whichever branch runs below.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)//umeng分享
        //跳转充值返回等交互
        when {
            requestCode == ConstanceValue.PAY_REQUEST_CODE && resultCode == Activity.RESULT_OK -> {
                if (data == null) return
                // The payment code reaches the page's payResultCallback. It is -1 when the extra
                // is missing.
                web_view?.loadUrl("javascript:payResultCallback(" + data.getIntExtra("code", -1) + ")")
            }
            // file chooser result
            requestCode == 10000 -> {
                if (fileCallback == null && fileCallbackAboveL == null) return
                // Cancelled or empty results give null, which the older callback still receives so
                // the page stops waiting.
                val result =
                        if (data == null || resultCode != Activity.RESULT_OK)
                            null
                        else
                            data.data
                if (fileCallbackAboveL != null) {
                    onActivityResultAboveL(requestCode, resultCode, data)
                } else if (fileCallback != null) {
                    fileCallback?.onReceiveValue(result)
                    fileCallback = null
                }
            }
        }
    }

    //只需要在5.0+调用
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun onActivityResultAboveL(requestCode: Int, resultCode: Int, intent: Intent?) {
        // If the user cancels, an empty array is sent. With clipData, for example three picked
        // files, each item's URI is collected. A non-null dataString then replaces all of them
        // with that single URI.
        if (requestCode != 10000 || fileCallbackAboveL == null)
            return
        var results: Array<Uri> = emptyArray()
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                val dataString = intent.dataString
                val clipData = intent.clipData
                if (clipData != null) {
                    results = Array(clipData.itemCount, { _ -> Uri.parse("") })
                    for (i in 0 until clipData.itemCount) {
                        val item = clipData.getItemAt(i)
                        results[i] = item.uri
                    }
                }
                if (dataString != null) {
                    val uri = Uri.parse(dataString)
                    results = arrayOf(uri)
                }
            }
        }
        fileCallbackAboveL?.onReceiveValue(results)
        // The callback is cleared after its one answer, so the next chooser request can store a
        // fresh one.
        fileCallbackAboveL = null
    }


    override fun onBackPressed() {

        if (web_view.canGoBack() && backEnabled) {
            // Before going back, the bridge is set for the previous history entry's host. Index
            // currentIndex - 1 exists because canGoBack was true.
            exposeBridgeTo(web_view.copyBackForwardList().let { it.getItemAtIndex(it.currentIndex - 1)?.url })
            web_view.goBack()
        } else
            super.onBackPressed()

    }

    /**
     * 初始化 网页，向JS传值
     *
     * @param savedInstanceState
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.let {
            // The news id extra is required, since presenter.getData and the share and report
            // paths all use newsId.
            newsId = it.getStringExtra("h5_news_id")
            sourceId = it.getLongExtra(ConstanceValue.channelIdKey, -1L)
        }
        // The views and the WebView must be ready before the presenter replies through
        // showArticle, which loads into web_view.
        initView()
        initWebView()
        presenter.getData(newsId, sourceId) //传入新闻ID，获取数据
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Uses the same night-mode key as the user agent, defaulting to 1 for the day menu.
        if (SharedPreferencesMgr.getInt(ConstanceValue.nightModeKey, 1) == 1)
            menuInflater.inflate(R.menu.menu_black, menu)
        else
            menuInflater.inflate(R.menu.menu_black_night, menu)
        return true
    }

    override fun onDestroy() {
        // The WebView is detached from its parent and its children are cleared before destroy.
        if (web_view != null) {
            (web_view.parent as ViewGroup).removeView(web_view)
            web_view.removeAllViews()
            web_view.destroy()
        }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.menu_share -> {
                checkPermission()
            }
            android.R.id.home -> {
                // Clearing backEnabled makes the home button close the screen even when the page
                // has history.
                backEnabled = false
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * show share dialog
     */
    private fun showShareDialog() {
        if (this::news.isInitialized) {
            // top is the status bar height plus 48dp in pixels, placing the dialog below the
            // toolbar. At a density of 3, that is the status bar plus 144px.
            val share = Share(newsId.toLong(),
                    news.title,
                    news.share_img,
                    news.news_digest,
                    news.share_url,
                    news.share_flag == 0,
                    top = getStatusBarHeight() + DensityUtils.dpToPx(48F).toInt())
            if (shareDialog == null)
                shareDialog = UniversalMenuBottomDialog.newInstance(share, news.share_adv_map)
            shareDialog?.setCallBack(this)

            supportFragmentManager.beginTransaction().apply {
                shareDialog?.let {
                    // Removing and re-adding under the same tag shows the reused dialog again.
                    // commitAllowingStateLoss avoids a throw if state was already saved.
                    remove(it).add(it, H5Activity::class.java.simpleName)
                }
            }.commitAllowingStateLoss()
        }
    }

    override fun onPageEnd() {
        super.onPageEnd()
        // Logs a type 14 action for this news id, with the page start and end times from the base
        // activity.
        presenter.recordAction(UserAction(type = 14, newsId = newsId, startPageTime = pageStartTime, endPageTime = pageEndTime))
    }

    override fun onResume() {
        super.onResume()
        // TalkingData begin and end calls use the same page name in onResume and onPause so the
        // two calls pair up.
        TalkingDataSDK.onPageBegin(this, "外链")
        // The WebView is resumed and paused with the activity, so its page work stops while the
        // screen is hidden.
        web_view.onResume()
    }

    override fun onPause() {
        web_view.onPause()
        super.onPause()
        TalkingDataSDK.onPageEnd(this, "外链")
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newIntent(context: Context?, newsId: String, sourceId: Long? = null) = Intent(context, H5Activity::class.java).apply {
            putExtra("h5_news_id", newsId)
            putExtra(ConstanceValue.channelIdKey, sourceId)
        }
    }

}
