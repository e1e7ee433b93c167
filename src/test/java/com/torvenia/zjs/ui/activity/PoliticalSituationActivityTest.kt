/*
 * Drives the leaders screen from the main screen's floating button and also from a direct launch.
 * setUp sets up routing and accepts privacy before any activity is built. The first test follows
 * intents by hand: it reads each screen's next started intent from its shadow and passes it to
 * Robolectric.buildActivity for the next screen. The controllers that test builds are kept in
 * opened so that tearDown can close them.
 */
package com.torvenia.zjs.ui.activity

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.testsupport.ARouterTestSupport
import com.torvenia.zjs.testsupport.awaitTexts
import com.torvenia.zjs.testsupport.findText
import com.torvenia.zjs.testsupport.shownTexts
import com.torvenia.zjs.testsupport.tapHomeFloat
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
import stubs.server.StubServerRule
import java.time.Duration

/** The political leaders, from the home float button (type 4): the leaders and their news, a leader's column. */
@RunWith(RobolectricTestRunner::class)
class PoliticalSituationActivityTest {

    @get:Rule
    val server = StubServerRule()

    /**
     * tearDown closes these controllers in the order they were opened, not in reverse.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        ARouterTestSupport.init(ZJSApplication.getInstance())
        ZJSApplication.getInstance().onPrivacyAccepted()
    }

    @After
    fun tearDown() = opened.forEach { it.pause().stop().destroy() }

    @Test
    fun aLeadersColumnShowsTheResumeAndTheNews() {
        // The float link type is set on the server before the main screen is built and its float
        // button is tapped.
        server.server().setFloatWindowLink(4)
        val main = Robolectric.buildActivity(MainActivity::class.java).also { opened += it }.setup().get()
        tapHomeFloat(main)
        val leaders = Robolectric.buildActivity(PoliticalSituationActivity::class.java, shadowOf(main).nextStartedActivity)
            .also { opened += it }.setup().get()
        awaitTexts(leaders.window.decorView, "王建国", "市长调研城市更新项目")

        // Climbs three parents from the name's text view to reach the row that holds btn_more_2.
        // Any change to how deeply the row layout nests its views breaks this lookup.
        val row = findText(leaders.window.decorView, "王建国")!!.parent.parent.parent as View
        row.findViewById<View>(R.id.btn_more_2).performClick()
        val opening = shadowOf(leaders).nextStartedActivity
        // The default of -1 makes a missing extra fail the check. 301 is the leader id the stub
        // data gives 王建国.
        assertEquals(301L, opening.getLongExtra("EXTRA_LEADER_ID", -1))
        val column = Robolectric.buildActivity(PoliticalSituationColumnActivity::class.java, opening).also { opened += it }.setup().get()
        awaitTexts(column.window.decorView, "市长调研城市更新项目")
        assertEquals("市长", column.findViewById<TextView>(R.id.tv_job).text)
        // The résumé text is matched only by its start, so the rest of it can change without
        // breaking the test.
        assert(shownTexts(column.window.decorView).any { it.startsWith("王建国，男") })
    }

    /** Backing out before the loading overlay fades (300 ms): its fade runs on the closed screen's own delegate. */
    @Test
    fun backingOutBeforeTheLoadingFadesIsQuiet() {
        val leaders = Robolectric.buildActivity(PoliticalSituationActivity::class.java).setup()
        awaitTexts(leaders.get().window.decorView, "王建国")
        // Destroying the screen right after the name shows places the teardown inside the 300 ms
        // fade. Idling a full second then runs the pending fade against the destroyed screen, and
        // the test passes only if nothing is thrown.
        leaders.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }
}
