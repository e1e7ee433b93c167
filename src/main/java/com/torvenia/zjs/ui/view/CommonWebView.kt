/*
 * Sets up a WebView, built on XWebView, once during construction. It removes three named
 * JavaScript interfaces, exposes a JsInterface under the bridge name, and turns on JavaScript, DOM
 * storage, database and app cache. It also tags the user agent with a text-size and night-mode
 * marker and the app version. The cache mode is picked from network availability at construction
 * time and is not updated afterwards.
 */
package com.torvenia.zjs.ui.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.NetworkUtil
import com.torvenia.common.utils.SharedPreferencesMgr
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.ui.view.XRefreshView.XWebView
import com.torvenia.zjs.utils.JsInterface
import com.torvenia.zjs.utils.JsWebChromeClient
import com.torvenia.zjs.utils.NewsUtils

/**
 * The default defStyleAttr of -1 is handed unchanged to XWebView.
 */
class CommonWebView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : XWebView(context, attrs, defStyleAttr) {

    init {
        initWebView()
    }

    private fun initWebView() {
        val webView = this
        // Remove JavaScript interface
        removeJavascriptInterface("searchBoxJavaBridge_")
        removeJavascriptInterface("accessibilityTraversal")
        removeJavascriptInterface("accessibility")
        addJavascriptInterface(
            JsInterface(
                context,
                webView
            ), ConstanceValue.nativeBridgeName
        )
        // The colour int 0 has zero alpha, so the page is drawn over a transparent background.
        webView.setBackgroundColor(0)
        val settings = webView.settings
        // Chromium内核支持js
        settings.javaScriptEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        //自动加载图片
        settings.loadsImagesAutomatically = true
        // "utf-8"
        settings.defaultTextEncodingName = "utf-8"
        // 根据网络连接状况处理页面的加载事宜
        settings.cacheMode =
            if (NetworkUtil.isNetworkAvailable(getContext())) WebSettings.LOAD_DEFAULT else WebSettings.LOAD_CACHE_ELSE_NETWORK
        // 启用DOM storage API
        settings.domStorageEnabled = true
        // 启用数据库
        settings.databaseEnabled = true
        // 启用缓存
        settings.setAppCacheEnabled(true)
        settings.pluginState = WebSettings.PluginState.ON
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some insecure subresources, such as
            // images, instead of blocking them all.
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        //web页面上修改字体大小。修改用户标示
        val userAgentStr = "Android." + "news.example." + NewsUtils.getTextSizeName()
        //夜间模式
        val nightModeStr =
            if (SharedPreferencesMgr.getInt(ConstanceValue.nightModeKey, 1) == 1)
                userAgentStr else userAgentStr + ".night"
        settings.userAgentString =
            (settings.userAgentString + " " + "NewsApp/" + ZJSApplication.getInstance().versionCode2)
        // The version suffix is appended before this step, so only the system part changes, and
        // every "Android" in it is replaced: "Linux; Android 10" becomes "Linux;
        // Android.news.example.<size> 10".
        settings.userAgentString =
            settings.userAgentString.replace("Android", nightModeStr)
        webView.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                // Returning true cancels loads with a null URL, and other URLs get the default
                // result, so the WebView loads them itself.
                return if (url == null) true else {
                    super.shouldOverrideUrlLoading(view, url)
                }
            }
        }
        webView.webChromeClient = JsWebChromeClient(context)

    }
}
