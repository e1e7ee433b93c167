/*
 * Shows a text-size picker over a WebView preview page: onCreate styles the system bars, inflates
 * the layout, configures the WebView, wires the seek bar, then loads ConstanceValue.fontBaseUrl.
 * Moving the seek bar calls applyFontSize, which runs the page's setFontSize script and stores the
 * chosen size under ConstanceValue.textSizeKey. Sizes are stored as 1 to 4, while the seek bar
 * uses 0 to 3, so every read and write shifts by one. The WebView is built once per activity and
 * torn down in onDestroy.
 */
package com.torvenia.zjs.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebSettings
import com.torvenia.common.component.viewGroup.BaseSkinCompatActivity
import com.torvenia.common.utils.BaseApp
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.SharedPreferencesMgr
import com.torvenia.zjs.R
import com.torvenia.zjs.ui.view.CustomSeekBar
import com.torvenia.zjs.utils.JsInterface
import com.torvenia.zjs.utils.NewsUtils
import kotlinx.android.synthetic.main.activity_text_size_setting.*

class TextSizeSettingActivity : BaseSkinCompatActivity() {

    companion object {
        @JvmStatic
        fun newIntent(context: Context) = Intent(context, TextSizeSettingActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Draws content behind a transparent status bar on API 21 and later, or behind a
        // translucent one on KitKat.
        this@TextSizeSettingActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = this.window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility = option
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val window = this.window
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        var nightMode = false
        // When the app is not in night mode, the light-bar flags below are set so the bar icons
        // are dark; otherwise they are cleared.
        if (!BaseApp.INSTANCE.isNightMode()) {
            nightMode = true
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = this.window.decorView
            // Starts from the current flags so the layout flags set above are kept.
            var option = decorView.systemUiVisibility
            if (nightMode) {
                option = option or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                option = option and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
            decorView.systemUiVisibility = option
        }

        // The layout must be inflated first, because the synthetic view fields used below read
        // from it.
        setContentView(R.layout.activity_text_size_setting)
        // The bridge, settings and user agent are configured before loadUrl so that they apply to
        // the first page load.
        setupWebView()
        setupViews()
        web_view.loadUrl(ConstanceValue.fontBaseUrl)
    }

    override fun onDestroy() {
        // Detaches the WebView from its parent before destroy, as WebView requires, so it is no
        // longer drawn or referenced by the hierarchy.
        web_view?.let {
            val parent = it.parent
            parent?.let { parent ->
                val container = parent as ViewGroup
                container.removeView(web_view)
            }
            web_view.removeAllViews()
            web_view.destroy()
        }
        super.onDestroy()
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun setupWebView() {
        tv_page_title.setText(R.string.system_setting_text_size)
        web_view.setBackgroundColor(Color.TRANSPARENT)
        web_view.apply {
            // Clears these interface names from the page's script scope before the app's own
            // bridge is registered under ConstanceValue.nativeBridgeName.
            removeJavascriptInterface("searchBoxJavaBridge_")
            removeJavascriptInterface("accessibilityTraversal")
            removeJavascriptInterface("accessibility")
            addJavascriptInterface(JsInterface(this@TextSizeSettingActivity,
                    this), ConstanceValue.nativeBridgeName)
            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                setSupportZoom(true)
                setAppCacheEnabled(true)
                setCacheMode(WebSettings.LOAD_DEFAULT)
                if (Build.VERSION.SDK_INT >= 21) {
                    // Compatibility mode lets an HTTPS page load some insecure subresources
                    // instead of blocking all of them.
                    mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                }
            }
        }
        var userAgent = "Android.zjsnews.cn.${NewsUtils.getTextSizeName()}"
        // Any stored night-mode value other than 1, the default, adds the ".night" suffix.
        if (SharedPreferencesMgr.getInt(ConstanceValue.nightModeKey, 1) != 1) {
            userAgent += ".night"
        }
        web_view.apply {
            settings.apply {
                // Every "Android" in the default agent is replaced with the custom string, which
                // leaves the page a marker for the text size and night mode.
                setUserAgentString(settings.userAgentString.replace("Android", userAgent))
            }
        }
    }

    fun setupViews() {
        toolbar.setNavigationOnClickListener {
            finish()
        }
        seekbar_news_detail.apply {
            setColumnNum(4)
            val textSize = SharedPreferencesMgr.getInt(ConstanceValue.textSizeKey,
                    ConstanceValue.defaultTextSize)
            // The stored size maps to a seek bar position one lower, so size 3 becomes progress 2.
            setProgress(textSize - 1)
            setResponseOnTouch(object : CustomSeekBar.ResponseOnTouch {
                override fun onProgressChanged(progress: Int) {
                    applyFontSize(progress)
                }
            })
        }
    }

    // Maps seek bar progress p to size p + 1, applies it to the page and saves it. For example,
    // progress 2 calls setFontSize(3) and stores 3. Progress outside 0 to 3 does nothing.
    fun applyFontSize(progress: Int) {
        // Posting queues the script on the WebView's thread after the current touch handling.
        web_view.post {
            when (progress) {
                0 -> {
                    web_view.loadUrl("javascript:setFontSize(1)")
                    SharedPreferencesMgr.putInt(ConstanceValue.textSizeKey, 1)
                }
                1 -> {
                    web_view.loadUrl("javascript:setFontSize(2)")
                    SharedPreferencesMgr.putInt(ConstanceValue.textSizeKey, 2)
                }
                2 -> {
                    web_view.loadUrl("javascript:setFontSize(3)")
                    SharedPreferencesMgr.putInt(ConstanceValue.textSizeKey, 3)
                }
                3 -> {
                    web_view.loadUrl("javascript:setFontSize(4)")
                    SharedPreferencesMgr.putInt(ConstanceValue.textSizeKey, 4)
                }
            }
        }
    }

}
