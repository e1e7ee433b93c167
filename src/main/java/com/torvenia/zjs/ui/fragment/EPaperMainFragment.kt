/*
 * Shows an e-paper site in a WebView and sends its article links either to a detail screen or to
 * an outside app. Once the view exists, the WebView is configured first and then the presenter is
 * asked for the paper's address, which comes back through showEPaperUrl and is loaded by
 * loadEPaperUrl. Link taps that match the article pattern, and calls that page scripts make
 * through the bridge, both end up in newspaperHandle. That method acts only when the page now
 * shown has the same host that was recorded when the paper was loaded. Both fields it reads are
 * written by WebView callbacks and read from bridge calls, so they are marked volatile.
 */
package com.torvenia.zjs.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.torvenia.common.component.viewGroup.mvp.BaseFragment
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.NetworkUtil
import com.torvenia.common.utils.WebHelper
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.model.EPaperUrl
import com.torvenia.zjs.presenter.EpaperPresenter
import com.torvenia.zjs.ui.activity.WebViewEpaperDetailActivity
import com.torvenia.zjs.ui.view.customDialog.DoImageDialog
import com.torvenia.zjs.view.IGetEPaperUrlView
import kotlinx.android.synthetic.main.fragment_e_paper.*

class EPaperMainFragment : BaseFragment<IGetEPaperUrlView, EpaperPresenter>(), IGetEPaperUrlView {

    lateinit var webSetting: WebSettings

    // Set only by loadEPaperUrl. While it is null, every newspaperHandle call returns without
    // doing anything.
    @Volatile
    private var ePaperHost: String? = null

    // Updated on each load and on each page start, so the host check follows redirects and
    // navigation away from the paper.
    @Volatile
    private var currentPageUrl: String? = null

    fun setupViews() {

        setupWebView()

        // Runs after setupWebView, so the client and bridge are in place before the fetched
        // address can be loaded.
        presenter.fetchEPaperUrl()

        // Tapping the error tip fetches the address again. A fresh load hides the tip once the
        // network is up.
        error_tips.setOnClickListener { presenter.fetchEPaperUrl() }
    }

    @SuppressLint("JavascriptInterface")
    fun setupWebView() {
        webSetting = web_view.settings
        webSetting.javaScriptEnabled = true
        webSetting.useWideViewPort = true
        webSetting.loadWithOverviewMode = true
        webSetting.loadsImagesAutomatically = true
        webSetting.defaultTextEncodingName = "utf-8"//设置编码格式
        // With no connection, cached pages are used when they exist, rather than failing at once.
        webSetting.cacheMode = if (NetworkUtil.isNetworkConnected(activity)) WebSettings.LOAD_DEFAULT else WebSettings.LOAD_CACHE_ELSE_NETWORK
        webSetting.domStorageEnabled = true
        webSetting.databaseEnabled = true
        webSetting.setAppCacheEnabled(true)
        webSetting.pluginState = WebSettings.PluginState.ON
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        web_view.setBackgroundColor(0)
        // These three names are removed before the app's bridge is added, so page scripts cannot
        // reach objects under those names.
        web_view.removeJavascriptInterface("searchBoxJavaBridge_")
        web_view.removeJavascriptInterface("accessibilityTraversal")
        web_view.removeJavascriptInterface("accessibility")
        // Page scripts can call newspaperHandle under ConstanceValue.nativeBridgeName. Such calls
        // arrive on a WebView thread, not the main thread.
        web_view.addJavascriptInterface(this, ConstanceValue.nativeBridgeName)
        webSetting.userAgentString = "${webSetting.userAgentString} ZjsApp/${ZJSApplication.instance.versionCode2}"
        // Reads the value set on the line above, so both markers end up appended to the default
        // agent in this order.
        webSetting.userAgentString = "${webSetting.userAgentString} &zjsnews.cn"

        web_view.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                currentPageUrl = url
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                layout_loading?.visibility = View.GONE
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                System.out.println("errorCode:${errorCode}  failingUrl: ${failingUrl}  description:${description}")
                error_tips.visibility = View.VISIBLE
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return if (null != url) {
                    // A URL containing, for example, content_123_4 is handled by the app.
                    // Returning true stops the WebView from navigating there itself.
                    if ("content_([0-9]+)_([0-9]+)".toRegex().containsMatchIn(url)) {
                        newspaperHandle(url)
                        true
                    } else {
                        super.shouldOverrideUrlLoading(view, url)
                    }
                } else
                    true
            }
        }

        // A long press on an image opens the image dialog. Returning false leaves the event
        // unconsumed.
        web_view.setOnLongClickListener { v ->
            val hitTestResult = (v as WebView).hitTestResult
            when {
                hitTestResult == null -> {
                }
                hitTestResult.type == WebView.HitTestResult.IMAGE_TYPE -> DoImageDialog.create(context, hitTestResult.extra).show()
            }
            return@setOnLongClickListener false
        }
    }

    fun loadEPaperUrl(url: EPaperUrl) {
        if (NetworkUtil.isNetworkConnected(activity) && !TextUtils.isEmpty(url.ePaperUrl)) {
            error_tips.visibility = View.GONE
            // Passing false clears the in-memory cache but keeps cached files on disk.
            web_view.clearCache(false)

            layout_loading?.visibility = View.VISIBLE
            // Recording the paper's host here is what allows newspaperHandle to reject calls made
            // from pages on other hosts.
            ePaperHost = Uri.parse(url.ePaperUrl).host
            currentPageUrl = url.ePaperUrl
            web_view.loadUrl(url.ePaperUrl)
        } else {
            error_tips.visibility = View.VISIBLE
        }
    }

    @JavascriptInterface
    fun newspaperHandle(url: String) {
        val pageHost = currentPageUrl?.let { Uri.parse(it).host }
        // A page that has navigated to another host, or a call made before any load, is ignored.
        if (pageHost == null || pageHost != ePaperHost) return
        // Nothing is launched while the fragment is hidden.
        if (isVisible) {
            when {
                WebHelper.isOpenApp(url) -> {
                    try {
                        // If no app can handle the URI, startActivity throws. The exception is
                        // caught and printed, and nothing opens.
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                else -> startActivity(WebViewEpaperDetailActivity.newIntent(context, url))
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_e_paper
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun showEPaperUrl(ePaperUrl: EPaperUrl) {
        loadEPaperUrl(ePaperUrl)

    }

    override fun createPresenter() = EpaperPresenter(this)

    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {

        fun newInstance(index: Int = 0) = EPaperMainFragment()
    }

}
