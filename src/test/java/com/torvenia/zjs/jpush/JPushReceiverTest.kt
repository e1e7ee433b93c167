/*
 * Sends the broadcasts JPush would deliver and checks both halves of the handling. A received
 * notification is stored in the app database through messageDao. An opened one starts
 * IntroActivity, then goes through OriginActivity and MainActivity to ArticleNewsActivity. Extras
 * that are not JSON store a type 3 message and open nothing from MainActivity. An
 * OpenClickActivity without routable extras finishes at once.
 */
package com.torvenia.zjs.jpush

import android.content.Intent
import android.os.Bundle
import cn.jpush.android.api.JPushInterface
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.SharedPreferencesMgr
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.database.ZJSDatabase
import com.torvenia.zjs.testsupport.ARouterTestSupport
import com.torvenia.zjs.testsupport.awaitMain
import com.torvenia.zjs.ui.activity.ArticleNewsActivity
import com.torvenia.zjs.ui.activity.IntroActivity
import com.torvenia.zjs.ui.activity.MainActivity
import com.torvenia.zjs.ui.activity.OriginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServerRule

/** Push notifications as the push service hands them to the app: stored when they arrive, opened when tapped. */
@RunWith(RobolectricTestRunner::class)
class JPushReceiverTest {

    /**
     * Starts StubServerRule's server around each test.
     */
    @get:Rule
    val server = StubServerRule()

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Routing, privacy consent and a false isFirstIn are set before each test, so the modules
        // are started and the start screens follow the path the tap test walks through.
        ARouterTestSupport.init(app)
        ZJSApplication.getInstance().onPrivacyAccepted()
        SharedPreferencesMgr.putBoolean2("isFirstIn", false)
    }

    /**
     * Builds the broadcast with the push action, title, alert and extras. setPackage limits it to
     * this app's receivers. The default extras carry type 1 and news_id 1001.
     */
    private fun push(action: String, extras: String = """{"type":1,"news_id":"1001","news_type":0}""") =
        app.sendBroadcast(Intent(action).setPackage(app.packageName)
            .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "城市新区规划发布")
            .putExtra(JPushInterface.EXTRA_ALERT, "新区规划今日公布")
            .putExtra(JPushInterface.EXTRA_EXTRA, extras))

    @Test
    fun anArrivingNotificationIsStoredUnread() {
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
        val messages = ZJSDatabase.getInstance(app).messageDao()
        // Storing is asynchronous, so the test waits on the main looper until the row appears.
        awaitMain { messages.getMessageCount() == 1 }
        // Exactly one stored row is expected.
        val stored = messages.loadLimitMessagesNoRx(0, 10).single()
        assertEquals("城市新区规划发布", stored.title)
        assertEquals("新区规划今日公布", stored.content)
        assertEquals("1001", stored.news_id)
        // A newly stored message counts as unread.
        assertEquals(1, messages.getUnreadCount())
    }

    @Test
    fun aTappedNotificationOpensItsNewsThroughTheStart() {
        push(JPushInterface.ACTION_NOTIFICATION_OPENED)
        // The opened notification first starts IntroActivity, not the news screen.
        awaitMain { shadowOf(app).peekNextStartedActivity() != null }
        var next = shadowOf(app).nextStartedActivity
        assertEquals(IntroActivity::class.java.name, next.component!!.className)
        // Each start screen is built with the intent it received, so the push extras travel along.
        // On OriginActivity the skip button is tapped to move on.
        for (screen in listOf(IntroActivity::class.java, OriginActivity::class.java)) {
            val activity = Robolectric.buildActivity(screen, next).setup().get()
            if (screen == OriginActivity::class.java) activity.findViewById<android.view.View>(com.torvenia.zjs.R.id.skip_text).performClick()
            awaitMain { shadowOf(app).peekNextStartedActivity() != null }
            next = shadowOf(app).nextStartedActivity
        }
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // MainActivity, set up with the forwarded intent, starts ArticleNewsActivity.
        Robolectric.buildActivity(MainActivity::class.java, next).setup()
        assertEquals(ArticleNewsActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun aNotificationWhoseExtrasAreNoJsonIsATextMessageAndOpensOnlyTheMainScreen() {
        val messages = ZJSDatabase.getInstance(app).messageDao()
        // Empties the table so the wait below sees only this push.
        messages.deleteAllMessages()
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "not json")
        awaitMain { messages.getMessageCount() == 1 }
        // Extras that fail to parse as JSON are stored with type 3.
        assertEquals(3, messages.loadLimitMessagesNoRx(0, 10).single().type)
        // Neither a non-JSON nor an empty value under jpushOpenKey may start anything from
        // MainActivity.
        for (extras in listOf("not json", "")) {
            val open = Bundle().apply { putString(ConstanceValue.jpushOpenKey, extras) }
            val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("jpush_open", open)).setup()
            assertNull(shadowOf(app).nextStartedActivity)
            // Each MainActivity is torn down before the next one is built.
            main.pause().stop().destroy()
        }
    }

    @Test
    fun aPushCarryingAnIdIsStoredEachTimeItArrivesAndAPostsPushIsNotListed() {
        val messages = ZJSDatabase.getInstance(app).messageDao()
        messages.deleteAllMessages()
        // The type 4 push is sent first. Only the two type 3 pushes may show up below.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, """{"type":4,"id":"5001"}""")
        // Two identical type 3 pushes with the same id must give two rows, not one.
        repeat(2) { push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, """{"type":3,"id":"5001"}""") }
        // Waits for at least two rows, so a third row would still end the wait and then fail the
        // list comparison.
        awaitMain { messages.getMessageCount() >= 2 }
        assertEquals(listOf(3, 3), messages.loadLimitMessagesNoRx(0, 10).map { it.type })
    }

    @Test
    fun aTappedNotificationWithoutExtrasClosesWithoutOpeningAnything() {
        // The JMessageExtra JSON carries only rom_type and msg_id, with nothing to route by.
        val open = Intent(app, OpenClickActivity::class.java).putExtra("JMessageExtra", """{"rom_type":0,"msg_id":"1"}""")
        val screen = Robolectric.buildActivity(OpenClickActivity::class.java, open).setup().get()
        // The screen finishes during setup and starts no activity.
        assertTrue(screen.isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
