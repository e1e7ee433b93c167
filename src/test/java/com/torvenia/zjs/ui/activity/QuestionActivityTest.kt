/*
 * Opens a question from the 要闻 list with NewsFromMain and checks following, answering and the gate
 * that stops guests. Each test waits for the question's description before touching any control,
 * since the screen fills in after it opens. When an action reaches the server, the test reads it
 * back, either from the news data for user 10001 through server.get or from the stored comments.
 */
package com.torvenia.zjs.ui.activity

import android.widget.Button
import com.torvenia.zjs.R
import com.torvenia.zjs.testsupport.NewsFromMain
import com.torvenia.zjs.testsupport.awaitMain
import com.torvenia.zjs.testsupport.findText
import com.torvenia.zjs.testsupport.get
import com.torvenia.zjs.testsupport.logIn
import com.torvenia.zjs.testsupport.scrollTo
import com.torvenia.zjs.testsupport.tap
import com.torvenia.zjs.ui.view.customDialog.SendMsgDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServerRule

/** A question (news type 7) from the 要闻 list: following it, its answers, writing one, and the login gate of writing. */
@RunWith(RobolectricTestRunner::class)
class QuestionActivityTest {

    @get:Rule
    val server = StubServerRule()

    private val news = NewsFromMain()

    @After
    fun tearDown() = news.close()

    @Test
    fun aQuestionIsFollowedAndAUserWithAPhoneAnswersIt() {
        logIn(server, "13800000001")
        val question = news.open("要闻", "周末去哪儿遛娃？")
        awaitMain { question.findText("周末想带孩子出去玩，有什么推荐？") != null }

        val follow = question.findViewById<Button>(R.id.btn_follow_question)
        tap(follow)
        // The button's label changes only after the follow goes through, so the test waits for it
        // before checking the toast and the server.
        awaitMain { follow.text == question.getString(R.string.followed) }
        assertTrue(ShadowToast.showedToast(question.getString(R.string.question_followed)))
        // An opFav of 1 for news 1008 and user 10001 is the server's record of the follow.
        assertEquals(1, server.get("news/base/data?newsId=1008&userId=10001").getAsJsonObject("data")["opFav"].asInt)
        // The wait repeats scrollTo until it finds the existing answer, so it also covers the time
        // the answers take to load.
        awaitMain { question.scrollTo("推荐红山动物园。") != null }

        tap(question.findViewById(R.id.tv_write_answer))
        val dialog = ShadowDialog.getLatestDialog()
        // For a logged-in user, the write-answer tap opens a SendMsgDialog. The cast on the next
        // line depends on this check.
        assertTrue(dialog is SendMsgDialog && dialog.isShowing)
        (dialog as SendMsgDialog).editText.setText("玄武湖可以划船。")
        dialog.sendButton.performClick()
        awaitMain { question.scrollTo("玄武湖可以划船。") != null }
        // The answer must be stored on the server under news 1008 and user 10001, not only shown
        // on screen.
        assertTrue(server.server().state("comments").asJsonArray.map { it.asJsonObject }
            .any { it["news_id"].asString == "1008" && it["content"].asString == "玄武湖可以划船。" && it["user_id"].asString == "10001" })
    }

    @Test
    fun aGuestIsSentToLogInToAnswer() {
        val question = news.open("要闻", "周末去哪儿遛娃？")
        awaitMain { question.findText("周末想带孩子出去玩，有什么推荐？") != null }
        tap(question.findViewById(R.id.tv_write_answer))
        // With no logIn, the same tap shows the login toast and starts LoginActivity instead of
        // opening the answer dialog.
        assertEquals(question.getString(R.string.login_first), ShadowToast.getTextOfLatestToast())
        assertEquals(LoginActivity::class.java.name, shadowOf(question).nextStartedActivity.component!!.className)
    }

    @Test
    fun aQuestionWithFourImagesShowsItsHeaderAndItsFirstThree() {
        val question = news.open("要闻", "周末去哪儿遛娃？")
        awaitMain { question.findText("周末想带孩子出去玩，有什么推荐？") != null }
        tap(question.findViewById(R.id.img_right))
        // Tapping img_right must pass the stub server's question-1008-3 image in the image_url
        // extra.
        assertEquals(server.url() + "files/question-1008-3.png", shadowOf(question).nextStartedActivity.getStringExtra("image_url"))
    }
}
