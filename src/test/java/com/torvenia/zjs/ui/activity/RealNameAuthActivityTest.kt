/*
 * Follows the real-name flow from RealNameAuthActivity.newIntent with type 1 through to the
 * library web page. setUp logs in 13800000001 before any screen opens, and closeScreens ends the
 * screens afterwards. The ID card is bound in BindIDCardActivity, which the auth screen starts.
 * Its result appears back on the auth screen only after it finishes, when tv_agree becomes
 * selected.
 */
package com.torvenia.zjs.ui.activity

import android.view.View
import android.widget.EditText
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.testsupport.ARouterTestSupport
import com.torvenia.zjs.testsupport.awaitMain
import com.torvenia.zjs.testsupport.closeScreens
import com.torvenia.zjs.testsupport.logIn
import com.torvenia.zjs.testsupport.show
import com.torvenia.zjs.testsupport.started
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServerRule
import java.net.URL

/** The real-name certification, opened by its newIntent: the ID card checked by the server, then the library page. */
@RunWith(RobolectricTestRunner::class)
class RealNameAuthActivityTest {

    @get:Rule
    val server = StubServerRule()

    private val app = ZJSApplication.getInstance()

    @Before
    fun setUp() {
        ARouterTestSupport.init(app)
        app.onPrivacyAccepted()
        logIn("13800000001", "123456")
    }

    @After
    fun tearDown() = closeScreens()

    @Test
    fun aCertifiedUserWithAMobileOpensTheLibrary() {
        val auth = show(RealNameAuthActivity::class.java, RealNameAuthActivity.newIntent(app, 1)).get()
        // The phone status is selected from the start, but the agree button is not selected until
        // an ID card is bound.
        assertTrue(auth.findViewById<View>(R.id.img_status_phone).isSelected)
        assertFalse(auth.findViewById<View>(R.id.tv_agree).isSelected)
        auth.findViewById<View>(R.id.layout_bind_id_card).performClick()

        val bind = started(auth, BindIDCardActivity::class.java)
        bind.findViewById<EditText>(R.id.et_name).setText("张三")
        // A number whose check character is wrong is refused by the server.
        bind.findViewById<EditText>(R.id.et_id_num).setText("320102199005011230")
        bind.findViewById<View>(R.id.tv_auth).performClick()
        awaitMain { ShadowToast.getTextOfLatestToast() == "实名认证失败，请核对姓名和身份证号" }
        // The same name with a corrected check character is accepted, and the bind screen then
        // finishes on its own.
        bind.findViewById<EditText>(R.id.et_id_num).setText("32010219900501123X")
        bind.findViewById<View>(R.id.tv_auth).performClick()
        awaitMain { bind.isFinishing }

        assertTrue(auth.findViewById<View>(R.id.tv_agree).isSelected)
        auth.findViewById<View>(R.id.tv_agree).performClick()
        // The page opens only after a server round trip, so the test peeks for its intent until it
        // appears and only then takes it.
        awaitMain { shadowOf(auth).peekNextStartedActivity() != null }
        val page = shadowOf(auth).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        val url = page.getStringExtra(WebViewActivity.EXTRA_URL)!!
        // The URL carries the user id 10001 and type 1, the same type the intent was made with.
        assertEquals(server.url() + "h5/library/10001?type=1", url)
        // Fetching the URL from the stub server shows that the page carries the name that was just
        // bound.
        assertTrue("张三" in URL(url).readText())
    }
}
