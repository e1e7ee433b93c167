/*
 * Three ways into comments. First, the gallery's bottom sheet for news 1002. Second,
 * CommentActivity opened directly for article 1001. Third, a comment's detail reached from My
 * Messages as user 10002, where the comment and one of its replies are liked and answered. Each
 * post and like is checked on screen and in the stub server's comments, filtered by news id.
 * Controllers go into opened and are closed in reverse. send types into the newest SendMsgDialog,
 * so the box must be open first.
 */
package com.torvenia.zjs.ui.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.testsupport.ARouterTestSupport
import com.torvenia.common.component.view.CommentLikeLayout
import com.torvenia.zjs.testsupport.awaitOn
import com.torvenia.zjs.testsupport.find
import com.torvenia.zjs.testsupport.next
import com.torvenia.zjs.testsupport.reveal
import com.torvenia.zjs.testsupport.rowOf
import com.torvenia.zjs.testsupport.withText
import com.torvenia.zjs.testsupport.logIn
import com.torvenia.zjs.testsupport.tap
import com.torvenia.zjs.testsupport.texts
import com.torvenia.zjs.ui.view.customDialog.SendMsgDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServerRule

/** The gallery's comment sheet, the comment screen and a comment's detail reached from the reply notices. */
@RunWith(RobolectricTestRunner::class)
class CommentScreensTest {

    @get:Rule
    val server = StubServerRule()

    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        ARouterTestSupport.init(ZJSApplication.getInstance())
        ZJSApplication.getInstance().onPrivacyAccepted()
    }

    @After
    fun tearDown() = opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }

    /**
     * Reads the server on each call, keeping only the comments of one news id.
     */
    private fun comments(newsId: String) = server.server().state("comments").asJsonArray
        .map { it.asJsonObject }.filter { it["news_id"].asString == newsId }

    private fun send(text: String) {
        val dialog = ShadowDialog.getLatestDialog() as SendMsgDialog
        dialog.editText.setText(text)
        dialog.sendButton.performClick()
        awaitOn { true }
    }

    @Test
    fun theGallerysCommentSheetPostsAComment() {
        logIn("13800000001", "123456")
        val main = Robolectric.buildActivity(MainActivity::class.java).also { opened += it }.setup().get()
        awaitOn(main.window.decorView) { "春日花海图集" in texts(main.window.decorView) }
        tap(main.window.decorView, "春日花海图集")
        val gallery = next(main, AtlasActivity::class.java, opened)
        // the bar takes taps once the gallery's news is in
        awaitOn { gallery.findViewById<View>(R.id.img_comment)?.hasOnClickListeners() == true }
        gallery.findViewById<View>(R.id.img_comment).performClick()
        // The sheet is a DialogFragment under this tag. The test waits until its dialog is
        // actually showing.
        awaitOn { (gallery.supportFragmentManager.findFragmentByTag("CommentSheetDialogFragment") as? DialogFragment)?.dialog?.isShowing == true }
        val sheet = (gallery.supportFragmentManager.findFragmentByTag("CommentSheetDialogFragment") as DialogFragment).dialog!!
        // The sheet's placeholder text opens the send box.
        tap(sheet.window!!.decorView, "写评论...")
        send("花开得真好。")
        awaitOn(sheet.window!!.decorView) { "花开得真好。" in texts(sheet.window!!.decorView) }
        // Gallery 1002 had no comments before, so the new one is the only one.
        assertEquals(listOf("花开得真好。"), comments("1002").map { it["content"].asString })
    }

    @Test
    fun theCommentScreenListsAndPostsComments() {
        logIn("13800000001", "123456")
        val screen = Robolectric.buildActivity(CommentActivity::class.java,
            CommentActivity.newIntent(ZJSApplication.getInstance(), 1001)).also { opened += it }.setup().get()
        awaitOn(screen.window.decorView) { "期待新公园早日建成！" in texts(screen.window.decorView) }
        // The second comment sits further down the list, so it is scrolled into view first.
        reveal(screen.findViewById(R.id.ryc_comment_list), "规划很详细。")
        assertTrue("规划很详细。" in texts(screen.window.decorView))
        tap(screen.window.decorView, "写评论...")
        send("评论页里写的评论。")
        awaitOn(screen.window.decorView) { "评论页里写的评论。" in texts(screen.window.decorView) }
        assertTrue(comments("1001").any { it["content"].asString == "评论页里写的评论。" && it["user_id"].asString == "10001" })
    }

    @Test
    fun aReplyNoticeOpensTheCommentWhereItAndItsRepliesAreLikedAndAnswered() {
        // The second account, whose user id 10002 the asserts below check.
        logIn("13800000002", "abc12345")
        val main = Robolectric.buildActivity(MainActivity::class.java).also { opened += it }.setup().get()
        main.findViewById<View>(R.id.tab_mine).performClick()
        awaitOn { true }
        main.findViewById<View>(R.id.tv_personal_center_my_message).performClick()
        val messages = next(main, MyMessageActivity::class.java, opened)
        awaitOn(messages.window.decorView) { "地铁什么时候通？" in texts(messages.window.decorView) }
        // The notice quotes the reader's own comment after "我：". Tapping it opens that comment's
        // detail.
        tap(messages.window.decorView, "我：期待新公园早日建成！")
        val detail = next(messages, CommentDetailActivity::class.java, opened)
        awaitOn(detail.window.decorView) { "期待新公园早日建成！" in texts(detail.window.decorView) && "同感，家门口就有一座。" in texts(detail.window.decorView) }

        detail.findViewById<View>(R.id.tv_like_count).performClick()
        // The comment's like count goes from 5 to 6.
        awaitOn { detail.findViewById<TextView>(R.id.tv_like_count).text == "6" }
        detail.findViewById<EditText>(R.id.et_reply).setText("谢谢关注。")
        detail.findViewById<View>(R.id.tv_send).performClick()
        awaitOn(detail.window.decorView) { "谢谢关注。" in texts(detail.window.decorView) }
        val comment = comments("1001").first { it["comment_id"].asString == "2001" }
        // Only 10002 is in liked_by, so the like was stored under this reader.
        assertEquals(listOf("10002"), comment["liked_by"].asJsonArray.map { it.asJsonObject["user_id"].asString })
        assertTrue(comment["replies"].asJsonArray.any { it.asJsonObject["content"].asString == "谢谢关注。" })

        // reply 3001 has one like: a tap likes it on the server and redraws its row, a second takes the like back
        val like = rowOf(find(detail.window.decorView, withText("同感，家门口就有一座。"))!!).findViewById<CommentLikeLayout>(R.id.comment_like_layout)
        assertEquals(listOf(1, false), listOf(like.likeCount, like.isLiked))
        // Reads reply 3001's likers fresh from the server on each call. It gives null if the reply
        // has no liked_by field.
        fun likedBy() = comments("1001").first { it["comment_id"].asString == "2001" }["replies"].asJsonArray.map { it.asJsonObject }
            .first { it["reply_id"].asString == "3001" }["liked_by"]?.asJsonArray?.map { it.asJsonObject["user_id"].asString }
        like.performClick()
        awaitOn { like.likeCount == 2 && like.isLiked }
        assertEquals(listOf("10002"), likedBy())
        like.performClick()
        awaitOn { like.likeCount == 1 && !like.isLiked }
        // After the second tap the field is still present but empty, not missing.
        assertEquals(emptyList<String>(), likedBy())
    }
}
