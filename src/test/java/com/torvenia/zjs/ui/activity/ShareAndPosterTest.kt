/*
 * Robolectric tests that open an article from the home list and share it three ways: from its
 * share menu, as a poster image, and as an interactive poster built from a sentence of its text.
 * Each test then checks the stub server's recorded state, such as shares, accounts and
 * posterShares, and the last entry of ShareAction.getShared(). Every controller built along the
 * way goes into opened so tearDown can close them all. The screens answer from background network
 * calls, so each check polls with awaitOn instead of asserting at once.
 */
package com.torvenia.zjs.ui.activity

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.model.NewsMore
import com.torvenia.zjs.testsupport.ARouterTestSupport
import com.torvenia.zjs.testsupport.awaitOn
import com.torvenia.zjs.testsupport.next
import com.torvenia.zjs.testsupport.logIn
import com.torvenia.zjs.testsupport.tap
import com.torvenia.zjs.testsupport.texts
import com.umeng.socialize.ShareAction
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServerRule
import java.net.URL

/** Sharing an article from its menus, its poster and an interactive poster made from its text. */
@RunWith(RobolectricTestRunner::class)
class ShareAndPosterTest {

    /**
     * A fresh stub server for each test; its state(...) lookups read back what the app posted to
     * it.
     */
    @get:Rule
    val server = StubServerRule()

    /**
     * Controllers in the order they were opened; tearDown walks them backwards so the latest
     * screen is closed first, and runCatching keeps one failing teardown from skipping the rest.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        val app = ZJSApplication.getInstance()
        // Routing is set up on the app before privacy is accepted, and storage and location
        // permissions are granted up front.
        ARouterTestSupport.init(app)
        app.onPrivacyAccepted()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION)
        // Logging in last means the share rows and the point total read later belong to user
        // 10001.
        logIn("13800000001", "123456")
    }

    @After
    fun tearDown() = opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }

    private fun openArticle(): ArticleNewsActivity {
        // The controller is added to opened before setup() runs create, start and resume, so it is
        // still closed if setup throws.
        val main = Robolectric.buildActivity(MainActivity::class.java).also { opened += it }.setup().get()
        // The headline only appears once the home list has been fetched, so the tap waits for it.
        awaitOn(main.window.decorView) { "城市新区规划发布" in texts(main.window.decorView) }
        tap(main.window.decorView, "城市新区规划发布")
        // next returns the activity started from main and records its controller in opened;
        // waiting for mArticleNews means the menus act on a loaded article.
        return next(main, ArticleNewsActivity::class.java, opened).also { article ->
            awaitOn { article.mArticleNews != null }
        }
    }

    /** Opens a menu of the article and returns what it shows. */
    private fun menu(article: ArticleNewsActivity, button: Int): View {
        // The menu dialog is shown asynchronously, so this waits until ShadowDialog's latest
        // dialog is showing and returns its decor view for text lookups.
        article.findViewById<View>(button).performClick()
        awaitOn { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog().window!!.decorView
    }

    /**
     * Null while the server has recorded no share; otherwise each row becomes a (type, news_id)
     * pair, e.g. type "0" for article 1001 gives ("0" to "1001").
     */
    private fun shares() = server.server().state("shares")?.asJsonArray?.map { it.asJsonObject["type"].asString to it.asJsonObject["news_id"].asString }

    /**
     * current_point of the account whose user_id is 10001; first throws if no such account is
     * present.
     */
    private fun points() = server.server().state("accounts").asJsonArray
        .map { it.asJsonObject }.first { it["user_id"].asString == "10001" }["current_point"].asInt

    @Test
    fun theShareMenuSendsTheArticleCountsTheShareAndRewardsIt() {
        val article = openArticle()
        // tvCommentCount opens the share menu, which must hold exactly one cancel row, all seven
        // share targets and none of the reader rows.
        val menu = menu(article, R.id.tvCommentCount)
        val shown = texts(menu)
        assertEquals(1, shown.count { it == "取消" })
        assertTrue(shown.containsAll(listOf("微信", "朋友圈", "QQ", "微博", "复制链接", "生成海报", "互动海报")))
        assertFalse(shown.any { it == "夜间模式" || it == "举报" || it == "字号" })

        tap(menu, "微信")
        // Comparing the whole list also proves that exactly one share was recorded.
        awaitOn { shares() == listOf("0" to "1001") }
        assertTrue(ShareAction.getShared().last().startsWith("WEIXIN web "))
        // The reward arrives after the share is recorded, so the point total is polled until it
        // reaches 130.
        awaitOn { points() == 130 }
    }

    @Test
    fun theReaderMenuShowsItsOwnRows() {
        // R.id.right opens the reader menu, the mirror image of the share menu: its own rows and
        // no share targets.
        val shown = texts(menu(openArticle(), R.id.right))
        assertEquals(1, shown.count { it == "取消" })
        assertEquals(1, shown.count { it == "夜间模式" })
        assertTrue(shown.containsAll(listOf("字号", "收藏", "举报")))
        assertFalse(shown.any { it == "微信" || it == "生成海报" })
    }

    @Test
    fun thePosterOfTheArticleIsSharedAsAnImage() {
        val article = openArticle()
        tap(menu(article, R.id.tvCommentCount), "生成海报")
        // 生成海报 starts SharePosterActivity, which shows the article's headline.
        val poster = next(article, SharePosterActivity::class.java, opened)
        assertTrue("城市新区规划发布" in texts(poster.window.decorView))
        tap(poster.window.decorView, "朋友圈")
        assertTrue(ShareAction.getShared().last().startsWith("WEIXIN_CIRCLE image "))
        awaitOn { points() == 130 }
        // The poster share is recorded under type "4" rather than "0", for the same article, with
        // the same point total afterwards.
        assertEquals(listOf("4" to "1001"), shares())
    }

    @Test
    fun anInteractivePosterIsMadeFromTheArticlesTextUploadedAndShared() {
        val article = openArticle()
        tap(menu(article, R.id.tvCommentCount), "互动海报")
        // The reader screen carries the article in its "newsMore" extra; the test reuses that
        // extra to build the poster's intent directly.
        val reader = next(article, ArticlePosterActivity::class.java, opened)
        // The reader selects a sentence in the article and picks 定制海报 (a web engine's text selection, which the
        // host here lacks); the screen opens the poster with it.
        val newsMore = reader.intent.getSerializableExtra("newsMore") as NewsMore
        val text = "市规划部门今天发布新区规划，规划包括三条地铁线、两座公园和一所医院。"
        val poster = Robolectric.buildActivity(InteractivePosterActivity::class.java,
            InteractivePosterActivity.newIntent(reader, text, newsMore)).also { opened += it }.setup().get()
        val words = poster.findViewById<TextView>(R.id.dragView)
        // Both the sentence and the weather reading must be in before a template is picked.
        awaitOn(poster.window.decorView) { words.text == text && poster.findViewById<TextView>(R.id.tv_temperature).text == "26℃" }

        poster.findViewById<View>(R.id.pick_temp).performClick()
        // A lambda, so each poll looks up the bottom sheet fragment and its list again; both exist
        // only once the fragment's view is created.
        val templates = { poster.supportFragmentManager.findFragmentByTag("PickPicsBottomDialog")?.view?.findViewById<RecyclerView>(R.id.posters_recyclerview) }
        awaitOn { templates()?.childCount == 2 }
        templates()!!.getChildAt(1).performClick()
        // The second template (index 1) trims the shown text to its first 20 characters.
        awaitOn { words.text == text.take(20) }

        poster.findViewById<View>(R.id.share_poster).performClick()
        awaitOn { ShadowDialog.getLatestDialog()?.isShowing == true }
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "微信")
        // posterShares stays null until the app reports the poster share.
        awaitOn { server.server().state("posterShares") != null }
        val share = server.server().state("posterShares").asJsonArray[0].asJsonObject
        // The recorded share keeps the full sentence even though the template showed only 20
        // characters, together with poster 2, article 1001 and user 10001.
        assertEquals(listOf("2", "1001", text, "10001"), listOf("posterId", "newsId", "sharedText", "userId").map { share[it].asString })
        // the poster went up to the upload host, which serves it back as a JPEG
        val image = URL(share["sharedPosterUrl"].asString).readBytes()
        // 0xFF 0xD8 is the JPEG start-of-image marker; masking with 0xFF turns Kotlin's signed
        // bytes into 0..255 so they compare as written.
        assertEquals(listOf(0xFF, 0xD8), image.take(2).map { it.toInt() and 0xFF })
        assertTrue(ShareAction.getShared().last().startsWith("WEIXIN image "))
    }
}
