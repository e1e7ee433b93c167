/*
 * Callers build the launch intent with newIntent, which stores the title and url extras that
 * onCreate reads back. onCreate then binds the views and loads the page, and onDestroy releases
 * the WebView. The class is open and webView is protected, so a subclass can reach the same view.
 */
package com.torvenia.zjs.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.torvenia.zjs.R

/**
 * The in-app browser for the agreement and privacy pages: a title bar with a back button over the
 * page at the url. Back goes back in the page's history first.
 */
open class BrowserActivity : AppCompatActivity() {

    /**
     * newIntent and onCreate share these keys, so changing only one side leaves the title or the
     * page empty.
     */
    companion object {
        const val EXTRA_TITLE = "title"
        const val EXTRA_URL = "url"

        @JvmStatic
        fun newIntent(context: Context?, title: String, url: String): Intent =
            Intent(context, BrowserActivity::class.java)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_URL, url)
    }

    protected lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_browser)
        findViewById<TextView>(R.id.title_text).text = intent.getStringExtra(EXTRA_TITLE)
        findViewById<android.view.View>(R.id.return_ico).setOnClickListener { finish() }
        webView = findViewById(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // A plain WebViewClient makes link taps load inside this WebView.
        webView.webViewClient = WebViewClient()
        // With no url extra, nothing loads.
        intent.getStringExtra(EXTRA_URL)?.let { webView.loadUrl(it) }
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }
}
