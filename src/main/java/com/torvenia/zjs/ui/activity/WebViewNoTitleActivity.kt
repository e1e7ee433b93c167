package com.torvenia.zjs.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.torvenia.zjs.R

/**
 * A web page over the whole screen, with no title bar (the festival page of the data tab).
 */
class WebViewNoTitleActivity : BrowserActivity() {

    companion object {
        @JvmStatic
        fun newIntent(context: Context?, url: String?): Intent =
            Intent(context, WebViewNoTitleActivity::class.java).putExtra(EXTRA_URL, url)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.title_bar).visibility = View.GONE
    }
}
