/*
 * Opens the 360° video screen from the main screen's news list and checks what it shows and what
 * the stub server records. Each test opens the screen through NewsFromMain, which tearDown closes
 * after every test. The second test reads two things back from the StubServerRule server: the
 * comment's likers and the account's points.
 */
package com.torvenia.zjs.ui.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvenia.zjs.R
import com.torvenia.zjs.testsupport.NewsFromMain
import com.torvenia.zjs.testsupport.awaitMain
import com.torvenia.zjs.testsupport.awaitOn
import com.torvenia.zjs.testsupport.find
import com.torvenia.zjs.testsupport.findText
import com.torvenia.zjs.testsupport.logIn
import com.torvenia.zjs.testsupport.reveal
import com.torvenia.zjs.testsupport.rowOf
import com.torvenia.zjs.testsupport.texts
import com.torvenia.zjs.testsupport.withText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServerRule

/** A 360° video (news type 10) from the 视频 list: its header with its title and source, its comments' likes. */
@RunWith(RobolectricTestRunner::class)
class PanoramicVideoActivityTest {

    @get:Rule
    val server = StubServerRule()

    private val news = NewsFromMain()

    @After
    fun tearDown() = news.close()

    @Test
    fun showsItsTitleAndSource() {
        val video = news.open("视频", "360°看紫金山")
        // The source line is waited for first because the header fills in after the screen opens.
        // The title check then runs on content that is already shown.
        awaitMain { video.findText("来源：城市视频") != null }
        assertNotNull(video.findText("360°看紫金山"))
    }

    @Test
    fun aLikedCommentCountsAndEarnsAPoint() {
        logIn(server, "13800000001")
        val video = news.open("视频", "360°看紫金山")
        val list = video.findViewById<RecyclerView>(R.id.ryc_main)
        // The comment may sit below the visible rows, so each pass of the wait scrolls the list
        // toward it before checking for its text.
        awaitOn(video.window.decorView) { reveal(list, "山顶看得真远。"); "山顶看得真远。" in texts(list) }
        // The row is looked up again on every call instead of being kept, because the list can
        // rebind or replace its row views after the like.
        val row = { rowOf(find(list, withText("山顶看得真远。"))!!) }
        row().findViewById<View>(R.id.img_zan).performClick()
        awaitOn(video.window.decorView) { row().findViewById<TextView>(R.id.tv_comment_zan_count).text == "3" }
        // Once the count reads 3, the server's comment 2006 must list exactly one liker, the
        // logged-in user 10001.
        val comment = server.server().state("comments").asJsonArray.map { it.asJsonObject }.first { it["comment_id"].asString == "2006" }
        assertEquals(listOf("10001"), comment["liked_by"].asJsonArray.map { it.asJsonObject["user_id"].asString })
        // The point award is awaited on its own, with no view given, because it can only be seen
        // in the server's account state. User 10001 must reach 121 points.
        awaitOn {
            server.server().state("accounts").asJsonArray.map { it.asJsonObject }
                .first { it["user_id"].asString == "10001" }["current_point"].asInt == 121
        }
    }
}
