package com.torvenia.zjs.utils

import android.content.Context
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.torvenia.common.utils.NetworkUtil

/**
 * An H5 page's settings: JavaScript and DOM storage on, the page fitted to the view, the cache read first offline.
 */
fun initWebSettings(webView: WebView, context: Context) {
    webView.settings.apply {
        javaScriptEnabled = true
        domStorageEnabled = true
        useWideViewPort = true
        loadWithOverviewMode = true
        cacheMode = if (NetworkUtil.isNetworkAvailable(context)) WebSettings.LOAD_DEFAULT else WebSettings.LOAD_CACHE_ELSE_NETWORK
    }
}

/**
 * Hides the loading view when the page has loaded and shows the error view when the page itself fails to load.
 */
fun setupWebViewClient(webView: WebView, context: Context, loadingView: View?, errorView: View?) {
    webView.webViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String?) {
            loadingView?.visibility = View.GONE
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            if (request.isForMainFrame) errorView?.visibility = View.VISIBLE
        }
    }
}
