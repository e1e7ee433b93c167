/*
 * Opens a follow-up report from the 要闻 list through NewsFromMain, which tearDown closes. The first
 * test logs in and checks that the list shows its reports with their times. It then taps follow
 * and checks that the button's label changes and that the server records the follow. The second
 * test, without a login, checks how one row of the list is laid out.
 */
package com.torvenia.zjs.ui.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvenia.zjs.R
import com.torvenia.zjs.testsupport.NewsFromMain
import com.torvenia.zjs.testsupport.awaitMain
import com.torvenia.zjs.testsupport.awaitRow
import com.torvenia.zjs.testsupport.findText
import com.torvenia.zjs.testsupport.get
import com.torvenia.zjs.testsupport.logIn
import com.torvenia.zjs.testsupport.rowOf
import com.torvenia.zjs.testsupport.scrollTo
import com.torvenia.zjs.testsupport.tap
import com.torvenia.zjs.testsupport.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServerRule

/** A follow-up report (news type 6) from the 要闻 list: its reports with their times, and following its account. */
@RunWith(RobolectricTestRunner::class)
class FollowReportActivityTest {

    @get:Rule
    val server = StubServerRule()

    private val news = NewsFromMain()

    @After
    fun tearDown() = news.close()

    @Test
    fun listsItsReportsAndFollowsItsAccount() {
        logIn(server, "13800000001")
        val report = news.open("要闻", "地铁新线跟踪报道")
        // The wait ends once that row can be scrolled to, so the time check below runs on a loaded
        // list.
        awaitMain { report.scrollTo("城市新区规划发布") != null }
        assertTrue("06/01  09:00" in report.texts())

        val follow = report.findViewById<TextView>(R.id.btn_follow)
        tap(follow)
        // The label switching to the followed text shows the app got the server's answer.
        awaitMain { follow.text == report.getString(R.string.followed) }
        // The server's detail for this news and user must agree: is_concern is 1, and the
        // account's follower count reads 1025.
        val detail = server.get("news/getHomeNewsInfo?news_id=1007&user_id=10001").getAsJsonObject("data")
        assertEquals(1, detail["is_concern"].asInt)
        assertEquals(1025, detail["mp_concern_count"].asInt)
    }

    @Test
    fun aTextLiveReportShowsItsBigCoverAndNoReadCount() {
        val report = news.open("要闻", "地铁新线跟踪报道")
        val list = report.findViewById<RecyclerView>(R.id.rv_follow_report)
        awaitRow(list, "城市论坛图文直播")
        // rowOf climbs from the matched title to its row, and the checks below read views of that
        // row only.
        val row = rowOf(findText(list, "城市论坛图文直播")!!)
        assertTrue(row.findViewById<View>(R.id.img_cover_big)?.isShown == true)
        assertEquals(View.GONE, row.findViewById<View>(R.id.read_count).visibility)
    }
}
