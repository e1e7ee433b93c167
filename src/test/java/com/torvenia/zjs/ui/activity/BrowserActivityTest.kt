/*
 * Runs under CommonTestApp instead of the app's own application. It hosts UserPrivacyDialog in a
 * plain AppCompatActivity and clicks the link span over the privacy-policy text. The intent that
 * click started is then fed to a real BrowserActivity, to check that the title and the loaded URL
 * are the privacy page's.
 */
package com.torvenia.zjs.ui.activity

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.torvenia.common.CommonTestApp
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.R
import com.torvenia.zjs.ui.view.customDialog.UserPrivacyDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class BrowserActivityTest {

    @Test
    fun thePrivacyLinkOfTheConsentDialogOpensThePolicyInTheBrowser() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = UserPrivacyDialog.newInstance()
        dialog.showDialog(host.supportFragmentManager)
        // The dialog's fragment transaction runs on the main looper. Idling the looper makes
        // requireView() available.
        shadowOf(Looper.getMainLooper()).idle()

        val content = dialog.requireView().findViewById<TextView>(R.id.user_privacy_content)
        val text = content.text as Spanned
        val privacyStart = text.indexOf("《隐私政策》")
        // The spans are looked up over the first character of the link. single() fails if none or
        // several cover it, so the link must be exactly one ClickableSpan.
        text.getSpans(privacyStart, privacyStart + 1, ClickableSpan::class.java).single().onClick(content)

        // Robolectric records the started intent without launching anything, so the browser is
        // built from that intent by hand.
        val started = shadowOf(host).nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, started.component!!.className)
        assertEquals(ConstanceValue.privacyUrl, started.getStringExtra(BrowserActivity.EXTRA_URL))

        // Building from the captured intent carries EXTRA_URL through to the browser unchanged.
        val browser = Robolectric.buildActivity(BrowserActivity::class.java, started).setup().get()
        assertEquals(host.getString(R.string.user_privacy_h5_title),
            browser.findViewById<TextView>(R.id.title_text).text.toString())
        assertEquals(ConstanceValue.privacyUrl, shadowOf(browser.findViewById<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl)
    }
}
