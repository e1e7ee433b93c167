/*
 * Shows a web page inside a slide-back screen and connects it to the app through a JavaScript
 * bridge and javascript: callbacks. onCreate reads a title resource and a URL from the launch
 * intent; three title resources replace the URL with a built-in recharge or payment address that
 * carries the login token. Each navigation passes through shouldOverrideUrlLoading or
 * onBackPressed, which call exposeBridgeTo before the page loads, so the bridge follows the page's
 * host. File-chooser callbacks are kept in fields until onActivityResult completes them. Payment,
 * phone-binding, login and address results are sent back to the page by loading javascript: URLs.
 */
package com.torvenia.zjs.ui.activity

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.WindowManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alibaba.android.arouter.facade.annotation.Route
import com.torvenia.common.component.dialog.ProgressDialog
import com.torvenia.common.component.viewGroup.mvp.BaseSlideBackActivity
import com.torvenia.common.utils.BaseApp
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.NetworkUtil
import com.torvenia.common.utils.SharedPreferencesMgr
import com.torvenia.common.utils.WebHelper
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.event.LoginEventMessage
import com.torvenia.zjs.event.UserInfoModifyMessage
import com.torvenia.zjs.model.Share
import com.torvenia.zjs.utils.openImageChooserActivity
import com.torvenia.zjs.utils.JsInterface
import com.torvenia.zjs.utils.JsWebChromeClient
import com.torvenia.zjs.utils.NotProguard
import com.torvenia.zjs.utils.getTracePageName
import com.torvenia.zjs.utils.addQRCodeScan
import com.torvenia.zjs.utils.showShareDialog
import com.orhanobut.logger.Logger
import com.tendcloud.tenddata.TalkingDataSDK
import com.umeng.socialize.UMShareAPI
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_web_view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The route path lets the router open this screen without a class reference; the title resource
 * and URL arrive through the extras written by newIntent.
 */
@NotProguard
@Route(path = "/h5/webview")
class WebViewActivity : BaseSlideBackActivity() {

    /**
     * Title string resource from the intent. Zero means no fixed title, so the page's own title is
     * shown; it also chooses the URL, the user-agent variant and analytics tracking.
     */
    private var titleId: Int = 0

    /**
     * Only one of these two callbacks is expected to be pending at a time; each is set to null
     * once the WebView has received its result.
     */
    private var uploadMessage: ValueCallback<Uri>? = null
    private var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null

    lateinit var webSetting: WebSettings
    private lateinit var disposable: Disposable
    /**
     * The close button sets this to false so that onBackPressed leaves the screen instead of going
     * back through the page history.
     */
    private var isGoBack = true
    // host of the page this screen opens: only its pages get the native bridge (it hands out the token, pays)
    private var bridgeHost: String? = null

    companion object {
        const val EXTRA_TITLE = "toolbar_title"
        const val EXTRA_URL = "web_url"

        /**
         * With JvmOverloads, Java callers also get a version without url. When url is null, the
         * EXTRA_URL extra is null, so an unknown title resource loads a null URL.
         */
        @JvmStatic
        @JvmOverloads
        fun newIntent(context: Context?, titleRes: Int, url: String? = null): Intent {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra(EXTRA_TITLE, titleRes)
            intent.putExtra(EXTRA_URL, url)
            return intent
        }
    }

    /**
     * Handles file-chooser results for the array callback. 10000 is the same request code that
     * onActivityResult sends here.
     */
    @TargetApi(21)
    private fun onActivityResultAboveL(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode != 10000 || uploadMessageAboveL == null)
            return
        var results: Array<Uri> = arrayOf()
        if (resultCode == Activity.RESULT_OK && intent != null) {
            val dataString: String? = intent.dataString
            val clipData: ClipData? = intent.clipData
            if (clipData != null) {
                // The array is sized to the clip item count, and the loop below then fills every
                // slot.
                results = Array(clipData.itemCount, { i -> Uri.parse("") })
                for (i in 0 until clipData.itemCount) {
                    val item: ClipData.Item = clipData.getItemAt(i)
                    val uri: Uri = item.uri
                    results[i] = uri
                }
            }
            // A data string replaces the clip results: a clip of three items together with a data
            // string ends as a one-element array.
            if (dataString != null) {
                results = arrayOf(Uri.parse(dataString))
            }

        }
        // A cancelled or empty pick still answers with an empty array, so the page is told the
        // chooser closed.
        uploadMessageAboveL?.onReceiveValue(results)

        // Cleared so a later result cannot reach a callback that was already answered.
        uploadMessageAboveL = null
    }

    private fun showShareDialog(title: String?, imageUrl: String?, desc: String?, url: String?) {
        // A null title becomes an empty string; the other fields pass through unchanged.
        showShareDialog(Share(null, title.orEmpty(), imageUrl, desc, url))
    }

    // the page about to load gets the native bridge only on the opened page's host; the change applies from that load on
    private fun exposeBridgeTo(url: String?) {
        // If url is null, an empty string is parsed, which gives a null host, so the bridge is
        // removed. When bridgeHost is null, every URL removes it.
        if (bridgeHost != null && Uri.parse(url ?: "").host == bridgeHost) web_view.addJavascriptInterface(JsInterface(this, web_view), ConstanceValue.nativeBridgeName)
        else web_view.removeJavascriptInterface(ConstanceValue.nativeBridgeName)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        // Paired with unregister in onDestroy; the two @Subscribe methods below receive events
        // only while this is registered.
        EventBus.getDefault().register(this)
        titleId = intent.getIntExtra(EXTRA_TITLE, 0)
        if (titleId != 0) {
            tv_title.text = getString(titleId)
        } else {
            tv_title.text = ""
        }
        setSupportActionBar(toolbar)
        // From API 21 the status bar is made transparent and the layout extends under it. On API
        // 19 and 20 only the translucent flag can be set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility = option
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        val isLightMode = !BaseApp.INSTANCE.isNightMode()
        if (Build.VERSION.SDK_INT >= 23) {
            val decorView = window.decorView
            var vis = decorView.systemUiVisibility
            // Light mode ORs in both light-bar flags for dark icons. Dark mode ANDs with each
            // flag's inverse, clearing only those two bits and keeping the layout flags set above.
            vis = if (isLightMode) {
                vis.or(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR

            } else {
                vis and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
            decorView.systemUiVisibility = vis
        }

        // A transparent background lets the activity background show until the page paints.
        web_view.setBackgroundColor(0)
        webSetting = web_view.settings
        webSetting.javaScriptEnabled = true
        webSetting.useWideViewPort = true// 设置此属性，可任意比例缩放。大视图模
        webSetting.loadWithOverviewMode = true// 和setUseWideViewPort(true)一起解决网页自适应问题
        webSetting.loadsImagesAutomatically = true
        webSetting.defaultTextEncodingName = "utf-8"// 设置编码格式
        // 缓存模式如下：
        // LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
        // LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
        // LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
        // LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
        webSetting.cacheMode = if (NetworkUtil.isNetworkConnected(this)) WebSettings.LOAD_DEFAULT else WebSettings.LOAD_CACHE_ELSE_NETWORK
        webSetting.domStorageEnabled = true// 开启 DOM storage API 功能
        webSetting.databaseEnabled = true//开启 database storage API 功能
        webSetting.setAppCacheEnabled(true)//开启 Application Caches 功能
        webSetting.pluginState = WebSettings.PluginState.ON//允许操作应用程序 plugin 插件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // These interface names are removed before the app's own bridge is added.
        web_view.removeJavascriptInterface("searchBoxJavaBridge_")
        web_view.removeJavascriptInterface("accessibilityTraversal")
        web_view.removeJavascriptInterface("accessibility")
        // Attaches the bridge for the first load, which does not go through
        // shouldOverrideUrlLoading.
        web_view.addJavascriptInterface(JsInterface(this, web_view), ConstanceValue.nativeBridgeName)
        // The token is joined with an ampersand, so it becomes another parameter after the base
        // URL's query.
        val url: String? = when (titleId) {
            R.string.flow_recharge -> ConstanceValue.flowRechargeUrl + "&token=" + ZJSApplication.getInstance().getToken()
            R.string.mobile_recharge -> ConstanceValue.phoneRechargeUrl + "&token=" + ZJSApplication.getInstance()
                    .getToken()
            R.string.payment -> ConstanceValue.publicRechargeUrl + "&token=" + ZJSApplication.getInstance().getToken()
            else -> intent.getStringExtra(EXTRA_URL)
        }
        web_view.loadUrl(url)
        // Both markers are appended to the agent string, so every page can see that it runs inside
        // the app and which version.
        webSetting.userAgentString = webSetting.userAgentString + " ZjsApp/" + ZJSApplication.getInstance().versionCode2
        webSetting.userAgentString = webSetting.userAgentString + " &portal.example"
        // Snapshot without user data, restored in the reward center when the page moves to another
        // host.
        val baseUserAgent = webSetting.userAgentString
        // Host of the first URL; every later bridge and user-agent decision compares against it.
        val rewardHost = Uri.parse(url ?: "").host
        bridgeHost = rewardHost
        // Only for the reward center, a JSON object with user id, app id and token is added to the
        // agent string.
        if (titleId == R.string.reward_points_center) {
            webSetting.userAgentString = webSetting.userAgentString +
                    "&{\"userId\":\"" + ZJSApplication.getInstance().getUserInfo().user_id + "\",\"appId\":\"" +
                    ConstanceValue.signKey +
                    "\",\"token\":\"" + ZJSApplication.getInstance().getToken() + "\"}"
        }
        // For every other title, this snapshot equals baseUserAgent.
        val rewardUserAgent = webSetting.userAgentString
        web_view.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                // Hides the loading overlay once any page finishes.
                layout_loading.visibility = View.GONE
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url != null) {
                    Logger.d(url)
                    // App-launch URLs open an outside activity. Clearing the component and
                    // selector leaves the intent to be resolved by its data URI only. Launch
                    // errors are only printed, and true stops the WebView from loading the URL
                    // itself.
                    if (WebHelper.isOpenApp(url)) {
                        try {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            intent.component = null
                            intent.selector = null
                            startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        return true
                    }
                    if (titleId == R.string.reward_points_center) {
                        // Pages on the first host get the agent string with user data; other hosts
                        // get the plain one.
                        webSetting.userAgentString = if (rewardHost != null && Uri.parse(url).host == rewardHost) rewardUserAgent else baseUserAgent
                    }
                    // Runs before the WebView loads the page, so the new page starts with the
                    // bridge already matching its host.
                    exposeBridgeTo(url)
                    // Returns false by default, so the WebView loads the URL itself.
                    return super.shouldOverrideUrlLoading(view, url)
                }
                // A null URL is claimed as handled, so nothing is loaded.
                return true
            }
        }
        web_view.webChromeClient = object : JsWebChromeClient(this) {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                // The page title is shown only when no title resource was given.
                if (titleId == 0) {
                    tv_title.text = title
                }
            }

            // Returning true means the app will answer the callback, which it does in
            // onActivityResultAboveL.
            override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
                uploadMessageAboveL = filePathCallback
                this@WebViewActivity.openImageChooserActivity()
                return true
            }

            // The single-Uri callback is answered in onActivityResult under the same request code.
            override fun openFileChooser(valueCallback: ValueCallback<Uri>, acceptType: String, capture: String) {
                uploadMessage = valueCallback
                this@WebViewActivity.openImageChooserActivity()
            }
        }
        web_view.setOnLongClickListener {
            web_view.addQRCodeScan(this)
            // Returning false lets the WebView's default long-press handling run after the QR
            // check.
            false
        }
        img_close.setOnClickListener {
            isGoBack = false
            onBackPressed()
        }
    }

    override fun onDestroy() {
        // The WebView is taken out of its parent before destroy, so no view still holds it during
        // teardown.
        web_view?.let {
            val parent: ViewParent? = it.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(web_view)
            }
            // cleanup the web view
            web_view.removeAllViews()
            web_view.destroy()
        }
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onBackPressed() {
        if (web_view.canGoBack() && isGoBack) {
            // The bridge is set for the entry being returned to. With history A, B and current
            // index 1, the URL at index 0 (A) is checked before goBack.
            exposeBridgeTo(web_view.copyBackForwardList().let { it.getItemAtIndex(it.currentIndex - 1)?.url })
            web_view.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // A stored value of 1 (also the default when unset) selects the normal menu; any other
        // value selects the night menu.
        if (SharedPreferencesMgr.getInt(ConstanceValue.nightMode, 1) == 1) {
            menuInflater.inflate(R.menu.menu_black, menu)
        } else {
            menuInflater.inflate(R.menu.menu_black_night, menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.menu_share -> {
                // The page title is used for both the share title and its description, with a
                // fixed image and the current URL.
                showShareDialog(tv_title.text.toString(),
                        ConstanceValue.defaultShareImageUrl, tv_title.text.toString(), web_view.url)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Dismisses any transparent progress dialog left open when another screen was started from
        // here.
        val progressDialog: ProgressDialog? = supportFragmentManager.findFragmentByTag("transparent_progress_dialog")
                as ProgressDialog?
        progressDialog?.dialog?.dismiss()
        web_view.onResume()
        if (titleId != 0) {
            // Analytics page tracking runs only for screens with a title resource and ends in
            // onPause with the same name.
            TalkingDataSDK.onPageBegin(this, getTracePageName(titleId))
        }
    }

    override fun onPause() {
        web_view.onPause()// 不会销毁 webview，不会停止 JS 执行，可以通过 webview.onResume() 恢复webview
        super.onPause()
        if (titleId != 0) {
            TalkingDataSDK.onPageEnd(this, getTracePageName(titleId))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Every result is first passed to the share SDK, whatever its request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent)
        if (requestCode == ConstanceValue.payRequestCode && resultCode == Activity.RESULT_OK) {
            intent ?: return
            // The page receives the payment code extra, or -1 if it is missing; the order list is
            // flagged for a refresh.
            web_view?.loadUrl("javascript:payResultCallback(${intent.getIntExtra("code", -1)})")
            MyOrderActivity.setNeedRefresh(true)
        } else if (requestCode == 10000) {
            // Ignored if no chooser callback is waiting, for example after the activity was
            // recreated.
            if (uploadMessage == null && uploadMessageAboveL == null)
                return
            var result: Uri? = null
            if (intent != null && resultCode == Activity.RESULT_OK) {
                result = intent.data
            }
            // The array callback wins if both are set; a cancelled single pick receives null.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent)
            } else if (uploadMessage != null) {
                uploadMessage?.onReceiveValue(result)
                uploadMessage = null
            }
        } else if (requestCode == ConstanceValue.bindPhoneRequestCode) {
            // The page gets 1 only if the result is OK, an intent came back and its success extra
            // is true; every other case sends 0.
            if (resultCode == Activity.RESULT_OK && intent != null && intent.getBooleanExtra("success", false)) {
                web_view.loadUrl("javascript:bindPhoneCallback(1)")
            } else {
                web_view.loadUrl("javascript:bindPhoneCallback(0)")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginSucceed(msg: LoginEventMessage.JsLogin) {
        // The token is placed inside double quotes in the script, so the page receives it as a
        // string argument.
        web_view?.loadUrl("javascript:loginResultCallback(\"${ZJSApplication.getInstance().getToken()}\")")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun addressCallBack(msg: UserInfoModifyMessage.JsAddressEvent) {
//        调用web方法
        web_view?.loadUrl("javascript:addressResultCallback(${msg.addressId})")
    }
}
