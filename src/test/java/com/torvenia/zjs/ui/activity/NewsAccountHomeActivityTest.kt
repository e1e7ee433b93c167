/*
 * Reaches NewsAccountHomeActivity the way a reader does. The path runs from the main screen to the
 * 紫金号 channel, then to an article in its list, then to the article author's avatar. Each screen is
 * built from the intent the previous one started, and is recorded so tearDown() destroys it. One
 * test logs in and follows the account, checking the server's follow list and the follower count
 * on both the page and the card. The other test stays a guest and expects the login toast and
 * LoginActivity.
 */
package com.torvenia.zjs.ui.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.testsupport.ARouterTestSupport
import com.torvenia.zjs.testsupport.awaitMain
import com.torvenia.zjs.testsupport.awaitRow
import com.torvenia.zjs.testsupport.awaitTexts
import com.torvenia.zjs.testsupport.logIn
import com.torvenia.zjs.testsupport.tapText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServerRule

/** A media account's page, opened from an article's author: its info and news, following it. */
@RunWith(RobolectricTestRunner::class)
class NewsAccountHomeActivityTest {

    @get:Rule
    val server = StubServerRule()

    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        ARouterTestSupport.init(ZJSApplication.getInstance())
        ZJSApplication.getInstance().onPrivacyAccepted()
    }

    @After
    fun tearDown() = opened.forEach { it.pause().stop().destroy() }

    /** From the media-account channel, the article "玄武区启动老旧小区改造" and its author's avatar to the account's page. */
    private fun openAccountFromAnArticle(): NewsAccountHomeActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).also { opened += it }.setup().get()
        awaitTexts(main.window.decorView, "紫金号")
        tapText(main.window.decorView, "紫金号")
        val list = main.findViewById<RecyclerView>(R.id.rv_news)
        awaitRow(list, "玄武区启动老旧小区改造")
        tapText(list, "玄武区启动老旧小区改造")
        val article = Robolectric.buildActivity(ArticleNewsActivity::class.java, shadowOf(main).nextStartedActivity)
            .also { opened += it }.setup().get()
        // The avatar is clicked only once it is visible, which happens after the article's data
        // has loaded.
        awaitMain { article.findViewById<View>(R.id.avatar).visibility == View.VISIBLE }
        article.findViewById<View>(R.id.avatar).performClick()
        val account = Robolectric.buildActivity(NewsAccountHomeActivity::class.java, shadowOf(article).nextStartedActivity)
            .also { opened += it }.setup().get()
        awaitMain { account.findViewById<TextView>(R.id.tv_account_name).text == "南京发布" }
        return account
    }

    @Test
    fun followingAnAccountCountsTheFollower() {
        logIn("13800000001", "123456")
        val account = openAccountFromAnArticle()
        awaitRow(account.findViewById(R.id.ryc_main), "南京发布：地铁新线本月开通")
        // 2048 is the count before following; the follow must raise it to 2049 on both the page
        // and the card.
        assertEquals("2048", account.findViewById<TextView>(R.id.tv_follow_count).text.toString())

        account.findViewById<View>(R.id.tv_follow).performClick()
        // 5003 is the account that the avatar opened, and it must be user 10001's only follow on
        // the server.
        awaitMain { server.server().mpFollows("10001") == listOf("5003") }
        awaitMain { account.findViewById<TextView>(R.id.tv_follow_count).text == "2049" }

        // the account's card, from its brief
        account.findViewById<View>(R.id.tv_more).performClick()
        val card = ShadowDialog.getLatestDialog()
        assertEquals("南京发布", card.findViewById<TextView>(R.id.tv_mp_name).text.toString())
        assertEquals("2049", card.findViewById<TextView>(R.id.tv_follow_count).text.toString())
    }

    @Test
    fun followingAsAGuestAsksForTheLogin() {
        val account = openAccountFromAnArticle()
        account.findViewById<View>(R.id.tv_follow).performClick()
        // As a guest, the follow tap shows the login toast and starts LoginActivity.
        assertEquals(account.getString(R.string.login_first), ShadowToast.getTextOfLatestToast())
        assertEquals(LoginActivity::class.java.name, shadowOf(account).nextStartedActivity.component!!.className)
    }
}
