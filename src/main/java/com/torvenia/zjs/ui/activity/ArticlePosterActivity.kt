/*
 * Shows a news article in a WebView so the user can select text and turn it into a poster.
 * onCreate styles the system bars, inflates the layout and then runs the back-button, WebView and
 * action-menu setup in that order. Choosing the single action menu entry strips line breaks and
 * tabs from the selection and opens InteractivePosterActivity with that text and the same
 * NewsMore. onDestroy detaches and destroys the WebView.
 */
package com.torvenia.zjs.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import com.torvenia.common.component.viewGroup.BaseSkinCompatActivity
import com.torvenia.common.utils.BaseApp
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.SharedPreferencesMgr
import com.torvenia.zjs.R
import com.torvenia.zjs.model.NewsMore
import com.torvenia.zjs.ui.view.CustomActionWebView
import com.torvenia.zjs.utils.NewsUtils

import kotlinx.android.synthetic.main.activity_article_share.*

import java.util.regex.Pattern

class ArticlePosterActivity : BaseSkinCompatActivity() {

    /**
     * Read on first access from the extra written by newIntent under the same "newsMore" key; if
     * the extra is missing or of another type, the cast throws.
     */
    private val newsMore: NewsMore by lazy { intent.getSerializableExtra("newsMore") as NewsMore }

    companion object {
        /**
         * Use this to start the activity, because newsMore above reads exactly this extra key.
         */
        fun newIntent(context: Context, newsMore: NewsMore): Intent {
            val intent = Intent(context, ArticlePosterActivity::class.java)
            intent.putExtra("newsMore", newsMore)

            return intent
        }
    }

    /**
     * 设置选中文字后的定制海报操作
     */
    private fun setupPosterActions() {
        // The list holds one menu title, so the listener below receives every selection made
        // through this menu.
        val list = arrayListOf<String>()
        list.add("定制海报")
        webView.setActionList(list)
        webView.initActionMode()

        webView.setActionSelectListener(object : CustomActionWebView.ActionSelectListener {
            override fun onActionSelected(title: String, selectText: String) {
                // Removes every tab, CR and LF, so "a\nb\tc" becomes "abc" before it is handed to
                // the poster screen.
                val pattern = Pattern.compile("\t|\r|\n")
                val matcher = pattern.matcher(selectText)
                val selectText2 = matcher.replaceAll("")
                startActivity(InteractivePosterActivity.newIntent(this@ArticlePosterActivity, selectText2, newsMore))
            }
        })

        // Runs on the main thread 500 ms later, so the load starts only after onCreate has
        // returned and the settings above are in place.
        webView.postDelayed({
            webView.loadUrl(newsMore.article_url)
        }, 500)
    }

    /**
     * 设置返回按钮
     */
    private fun setupBackButton() {
        return_ico.setOnClickListener {
            finish()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        // Removes these named JavaScript interfaces before JavaScript is turned on below.
        webView.removeJavascriptInterface("searchBoxJavaBridge_")
        webView.removeJavascriptInterface("accessibilityTraversal")
        webView.removeJavascriptInterface("accessibility")

        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            setSupportZoom(true)
            setAppCacheEnabled(true)
            builtInZoomControls = true
            displayZoomControls = false
            javaScriptEnabled = true
            cacheMode = WebSettings.LOAD_DEFAULT
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            // 设置 userAgent
            var agent = "Android.portal.example." + NewsUtils.getTextSizeName()
            val nightMode = SharedPreferencesMgr.getInt(ConstanceValue.nightModeKey, 1)
            if (nightMode != 1) {
                agent += ".night"
            }

            // replace swaps every occurrence of "Android" in the default user agent, not only the
            // first.
            userAgentString = userAgentString.replace("Android", agent)
        }

        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Network images stay blocked while the page loads; onPageFinished lifts the
                // block, so images are fetched only after the page is done.
                webView.settings.blockNetworkImage = true
            }

            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                webView.settings.apply {
                    blockNetworkImage = false
                    // Also turns automatic image loading back on if it was off, otherwise
                    // unblocking alone would not show images.
                    if (!loadsImagesAutomatically) {
                        loadsImagesAutomatically = true
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // From Lollipop the status bar is transparent and content is laid out under it; on KitKat
        // the translucent-status flag is used instead.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.apply {
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = Color.TRANSPARENT
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        // 状态栏与导航栏图标是否使用深色
        val dark = !BaseApp.INSTANCE.isNightMode()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            var systemUiVisibility = decorView.systemUiVisibility
            // dark sets both light-bar flags for dark icons; otherwise both are cleared. dark is
            // false only in night mode.
            systemUiVisibility = if (dark) systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR else systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            decorView.systemUiVisibility = systemUiVisibility
        }

        // Must run before the setup calls, because webView and return_ico are looked up in this
        // layout.
        setContentView(R.layout.activity_article_share)

        setupBackButton()
        setupWebView()
        setupPosterActions()

        Toast.makeText(this, "长按选择文字，一键定制海报！", Toast.LENGTH_LONG).show()
    }

    override fun onDestroy() {
        if (webView != null) {
            // The action mode is released and the view removed from its parent before destroy() is
            // called on it.
            webView.releaseActionMode()
            val parent = webView.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(webView)
            }

            webView.removeAllViews()
            webView.destroy()
        }
        // The base class is called last, after the WebView has been cleaned up.
        super.onDestroy()
    }
}
