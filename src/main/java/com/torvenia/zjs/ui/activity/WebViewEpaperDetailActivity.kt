/*
 * Opens one e-paper page in the browser screen and keeps its title bar in step with the page: a
 * replacement chrome client writes each title the page reports into title_text.
 */
package com.torvenia.zjs.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.TextView
import com.torvenia.zjs.R

/**
 * One page of the e-paper, titled with the page's own title.
 */
class WebViewEpaperDetailActivity : BrowserActivity() {

    companion object {
        @JvmStatic
        fun newIntent(context: Context?, url: String?): Intent =
            Intent(context, WebViewEpaperDetailActivity::class.java).putExtra(EXTRA_URL, url)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Replaces any chrome client set in super.onCreate.
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) {
                // A null title clears the text.
                findViewById<TextView>(R.id.title_text).text = title
            }
        }
    }
}
