/*
 * Robolectric tests sign a reader in against a stub server, open an article from the home list and
 * use its comment box, replies, likes, deletion, like and favourite. Every outcome is checked
 * twice: once on screen and once in the stub server's state (comments, accounts, likes,
 * favourites, userActions). Every controller built goes into opened and is closed in reverse, so a
 * later screen closes before the one that started it. send and row act on whatever dialog or row
 * is current, so a test must open the box or have the list loaded before calling them.
 */
package com.torvenia.zjs.ui.activity

import android.view.View
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.torvenia.common.component.dialog.DefaultConfirmDialog
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.testsupport.ARouterTestSupport
import com.torvenia.zjs.testsupport.awaitOn
import com.torvenia.zjs.testsupport.find
import com.torvenia.zjs.testsupport.next
import com.torvenia.zjs.testsupport.reveal
import com.torvenia.zjs.testsupport.rowOf
import com.torvenia.zjs.testsupport.logIn
import com.torvenia.zjs.testsupport.tap
import com.torvenia.zjs.testsupport.texts
import com.torvenia.zjs.testsupport.withText
import com.torvenia.zjs.ui.view.customDialog.SendMsgDialog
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServerRule

/** An article's comments, replies and likes and the bound-phone gate before them, as a signed-in reader uses them from the home list. */
@RunWith(RobolectricTestRunner::class)
class ArticleCommentsTest {

    @get:Rule
    val server = StubServerRule()

    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        // ARouter is set up and privacy accepted before any activity is built. The sign-in
        // follows, so the actions below are made as account 10001, the user id the asserts check.
        ARouterTestSupport.init(ZJSApplication.getInstance())
        ZJSApplication.getInstance().onPrivacyAccepted()
        logIn("13800000001", "123456")
    }

    @After
    fun tearDown() = opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }

    private fun openArticle(): ArticleNewsActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).also { opened += it }.setup().get()
        // The home list loads asynchronously, so the test waits for the headline before tapping
        // it.
        awaitOn(main.window.decorView) { "城市新区规划发布" in texts(main.window.decorView) }
        tap(main.window.decorView, "城市新区规划发布")
        // next returns the activity that main started and adds its controller to opened.
        val article = next(main, ArticleNewsActivity::class.java, opened)
        // the comment icon scrolls to the comments; the related news above them may load after a tap
        awaitOn(article.window.decorView) {
            // The click sits inside the wait, so each poll scrolls again. A scroll made before the
            // related news arrives would stop short of the comments.
            article.findViewById<View>(R.id.ivCommentCount).performClick()
            "期待新公园早日建成！" in texts(article.window.decorView)
        }
        return article
    }

    /**
     * Reads the server's comments on every call, so later calls see posts and deletions made
     * since.
     */
    private fun comments() = server.server().state("comments").asJsonArray.map { it.asJsonObject }

    private fun comment(id: String) = comments().first { it["comment_id"].asString == id }

    /**
     * Returns the current point balance of account 10001, used to check rewards.
     */
    private fun points() = server.server().state("accounts").asJsonArray
        .map { it.asJsonObject }.first { it["user_id"].asString == "10001" }["current_point"].asInt

    /** Writes into the comment box that is up and taps send. */
    private fun send(text: String) {
        // This cast fails unless the comment box is the newest dialog, so callers open it first.
        val dialog = ShadowDialog.getLatestDialog() as SendMsgDialog
        dialog.editText.setText(text)
        dialog.sendButton.performClick()
        awaitOn { true }
    }

    /** The comment's row, scrolled to. */
    private fun row(article: ArticleNewsActivity, text: String): View {
        // reveal scrolls the comment list until the text is laid out. rowOf then goes from the
        // matching view to the row that holds it.
        reveal(article.findViewById(R.id.ryc_comment_list), text)
        return rowOf(find(article.window.decorView, withText(text))!!)
    }

    @Test
    fun aCommentAndAReplyArePostedListedAndRewarded() {
        val article = openArticle()
        article.findViewById<View>(R.id.edit_comment).performClick()
        // An empty send posts nothing: article 1001 keeps its two seeded comments.
        send("")
        assertEquals(2, comments().count { it["news_id"].asString == "1001" })

        send("新区规划值得期待。")
        awaitOn(article.window.decorView) { "新区规划值得期待。" in texts(article.window.decorView) }
        val posted = comments().first { it["content"].asString == "新区规划值得期待。" }
        // The new comment belongs to the signed-in user and to article 1001.
        assertEquals("10001" to "1001", posted["user_id"].asString to posted["news_id"].asString)

        // Replies to comment 2001 through the reply button on its own row.
        row(article, "期待新公园早日建成！").findViewById<View>(R.id.tv_reply).performClick()
        send("我也这么想。")
        awaitOn(article.window.decorView) { "我也这么想。" in texts(article.window.decorView) }
        val reply = comment("2001")["replies"].asJsonArray.map { it.asJsonObject }.first { it["content"].asString == "我也这么想。" }
        assertEquals("10001", reply["user_id"].asString)
        // a point for the comment and one for the reply
        awaitOn { points() == 122 }
    }

    @Test
    fun withoutABoundPhoneTheCommentBoxOffersTheBindingScreen() {
        // With no phone number on the signed-in user, the comment box opens the binding prompt
        // instead of the send box.
        ZJSApplication.getInstance().userInfo.mobile = null
        val article = openArticle()
        article.findViewById<View>(R.id.edit_comment).performClick()
        val gate = ShadowDialog.getLatestDialog() as DefaultConfirmDialog
        assertTrue("根据国家相关规定，发表评论前需绑定手机号" in texts(gate.window!!.decorView))
        tap(gate.window!!.decorView, "去绑定")
        assertFalse(gate.isShowing)
        // Binding opens MobileChangeActivity for a result, under CHANGE_MOBILE_REQUEST_CODE.
        val binding = shadowOf(article).nextStartedActivityForResult
        assertEquals(MobileChangeActivity::class.java.name to ConstanceValue.CHANGE_MOBILE_REQUEST_CODE,
            binding.intent.component!!.className to binding.requestCode)
    }

    @Test
    fun aLikedCommentCountsAndOnesOwnCommentIsDeleted() {
        val article = openArticle()
        row(article, "期待新公园早日建成！").findViewById<View>(R.id.img_zan).performClick()
        // The row's count goes from 5 to 6. It is read from a freshly revealed row because the
        // list may rebind.
        awaitOn { row(article, "期待新公园早日建成！").findViewById<TextView>(R.id.tv_comment_zan_count).text == "6" }
        // liked_by holds objects carrying user_id, and only the signed-in user's id is in it.
        assertEquals(listOf("10001"), comment("2001")["liked_by"].asJsonArray.map { it.asJsonObject["user_id"].asString })
        awaitOn { points() == 121 }

        reveal(article.findViewById(R.id.ryc_comment_list), "规划很详细。")
        // Tapping one's own comment opens a popup whose delete entry is reached through the
        // application's latest PopupWindow.
        tap(article.window.decorView, "规划很详细。")
        tap(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, "删除")
        awaitOn(article.window.decorView) { "规划很详细。" !in texts(article.window.decorView) }
        // After the deletion, 2001 is the only comment left on article 1001.
        assertEquals(listOf("2001"), comments().filter { it["news_id"].asString == "1001" }.map { it["comment_id"].asString })
    }

    @Test
    fun anArticlesLikeAndFavouriteReachTheServerAndTheReadingIsRecorded() {
        val article = openArticle()
        article.findViewById<View>(R.id.ivLike).performClick()
        // The like count goes from 12 to 13.
        awaitOn { article.findViewById<TextView>(R.id.likeNum).text == "13" }
        // likes is keyed by news id and lists the ids of users who liked it.
        assertEquals(listOf("10001"), server.server().state("likes").asJsonObject["1001"].asJsonArray.map { it.asString })
        awaitOn { points() == 121 }

        article.findViewById<View>(R.id.ivCollection).performClick()
        // favourites is keyed by user id. The safe calls cover the time before the first
        // favourite, when the key is absent.
        awaitOn { server.server().state("favourites").asJsonObject["10001"]?.asJsonArray?.contains(JsonPrimitive("1001")) == true }

        // opened.last() is the article. Pausing it is what records the reading as a userActions
        // entry for news 1001.
        opened.last().pause()
        awaitOn { server.server().state("userActions")?.asJsonArray?.any { (it as JsonObject)["newsId"].asString == "1001" } == true }
    }
}
