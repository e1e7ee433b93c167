/*
 * Logs in, opens the main screen and switches to the Feika tab to work its card stack. The like
 * and favourite buttons are checked against the server's own record for the top card's news.
 * counters reads that record over HTTP with the logged-in token, so it sees what reached the
 * server, not what the screen shows. A left swipe made from raw touch events must then bring the
 * next news item on top.
 */
package com.torvenia.zjs.ui.fragment

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.testsupport.ARouterTestSupport
import com.torvenia.zjs.testsupport.awaitMain
import com.torvenia.zjs.testsupport.logIn
import com.torvenia.zjs.ui.activity.MainActivity
import com.torvenia.zjs.ui.view.feika.SwipeCardsView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServerRule
import java.net.URL
import java.time.Duration

/** The Feika page of the main screen: the server's news as cards, swiped away one by one, liked and kept. */
@RunWith(RobolectricTestRunner::class)
class FeiKaFragmentTest {

    @get:Rule
    val server = StubServerRule()

    @Before
    fun setUp() {
        ARouterTestSupport.init(ZJSApplication.getInstance())
        ZJSApplication.getInstance().onPrivacyAccepted()
    }

    /** The viewer's like and favourite of a news item, as the server keeps them. */
    private fun counters(newsId: String): JsonObject = JsonParser.parseString(
        URL("${server.url()}news/base/data?newsId=$newsId&token=${ZJSApplication.getInstance().token}").readText()
    ).asJsonObject["data"].asJsonObject

    private fun swipeLeft(view: SwipeCardsView) {
        // Every event shares this down time, so the view treats them as one gesture.
        val start = SystemClock.uptimeMillis()
        fun send(action: Int, x: Float) {
            val event = MotionEvent.obtain(start, SystemClock.uptimeMillis(), action, x, 300f, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
        }
        send(MotionEvent.ACTION_DOWN, 250f)
        // Five moves 40 px apart take the finger from x = 250 through 210, 170, 130 and 90 to 50:
        // a 200 px drag to the left at y = 300.
        for (step in 1..5) send(MotionEvent.ACTION_MOVE, 250f - 40f * step)
        send(MotionEvent.ACTION_UP, 50f)
        // Runs a second of the main looper so the card's fly-off finishes before the new top card
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun cardsShowSwipeOnAndTakeALikeAndAFavourite() {
        logIn("13800000001", "123456")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tab_feika).performClick()
        val page = main.supportFragmentManager.fragments.filterIsInstance<FeiKaFragment>().single().requireView()
        val cards = page.findViewById<SwipeCardsView>(R.id.feika_view)
        // Yields "null" while no card is on top, so the wait below keeps polling.
        fun topTitle() = cards.topView?.findViewById<TextView>(R.id.news_title)?.text.toString()
        awaitMain { topTitle() == "城市新区规划发布" }

        page.findViewById<View>(R.id.feika_zan).performClick()
        // 1001 is the news on the top card; opLike reads 1 once the like has reached the server.
        awaitMain { counters("1001")["opLike"].asInt == 1 }
        page.findViewById<View>(R.id.feika_collection).performClick()
        awaitMain { counters("1001")["opFav"].asInt == 1 }

        swipeLeft(cards)
        assertEquals("江边晨跑的人们", topTitle())
    }
}
