/*
 * Covers IntroActivity's first and later runs. On a first run the privacy dialog comes first;
 * accepting it records the acceptance and starts nothing yet. The six-page guide follows, and a
 * tap on its last page starts OriginActivity, writes isFirstIn as false and finishes. Declining
 * the policy closes the launcher. A later run, with privacy accepted and isFirstIn false, skips
 * the guide, starts OriginActivity at once and passes the link's type and newsId on as a sticky
 * NewsWebEvent.
 */
package com.torvenia.zjs.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.torvenia.common.utils.SharedPreferencesMgr
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.event.NewsWebEvent
import com.torvenia.zjs.ui.fragment.IntroPageFragment
import com.torvenia.zjs.testsupport.ARouterTestSupport
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServerRule

/** The launcher: the guide on a first run, the privacy policy before anything starts, then the splash. */
@RunWith(RobolectricTestRunner::class)
class IntroActivityTest {

    @get:Rule
    val server = StubServerRule()

    @Before
    fun setUp() {
        ARouterTestSupport.init(ZJSApplication.getInstance())
    }

    /**
     * Idling the main looper runs whatever the click posted before the next check.
     */
    private fun tap(id: Int) {
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun firstRunShowsThePrivacyPolicyThenTheGuideWhoseLastPageOpensTheSplash() {
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        tap(R.id.btn_positive)
        assertTrue(ZJSApplication.getInstance().isPrivacyAccepted())
        // Accepting leads into the guide here, so no screen has started yet.
        assertNull(shadowOf(intro).nextStartedActivity)

        val pager = intro.findViewById<ViewPager>(R.id.view_pager)
        assertEquals(6, pager.adapter!!.count)
        // Index 5 is the last of the six pages.
        pager.currentItem = 5
        shadowOf(Looper.getMainLooper()).idle()
        // Each page fragment carries its position in its arguments; the one for position 5 is
        // picked, and its main layout tapped.
        intro.supportFragmentManager.fragments.filterIsInstance<IntroPageFragment>()
            .first { it.requireArguments().getInt("position") == 5 }
            .requireView().findViewById<View>(R.id.layout_main).performClick()
        assertEquals(OriginActivity::class.java.name, shadowOf(intro).nextStartedActivity.component!!.className)
        // The default true comes back only when the key is missing, so false shows the launcher
        // wrote it.
        assertFalse(SharedPreferencesMgr.getBoolean("isFirstIn", true))
        assertTrue(intro.isFinishing)
    }

    @Test
    fun decliningThePrivacyPolicyCloses() {
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        tap(R.id.btn_negative)
        assertTrue(intro.isFinishing)
        assertFalse(ZJSApplication.getInstance().isPrivacyAccepted())
    }

    @Test
    fun laterRunsGoStraightToTheSplashAndPassOnTheLinkedArticle() {
        ZJSApplication.getInstance().onPrivacyAccepted()
        SharedPreferencesMgr.putBoolean2("isFirstIn", false)
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("quaterel://open?type=1&newsId=42"))
        val intro = Robolectric.buildActivity(IntroActivity::class.java, link).setup().get()
        // No pager means the guide was never laid out.
        assertNull(intro.findViewById<View>(R.id.view_pager))
        assertEquals(OriginActivity::class.java.name, shadowOf(intro).nextStartedActivity.component!!.className)
        // A sticky event outlives its posting, so it can still be read after the hand-off; the
        // link's type=1 and newsId=42 come through as 1 and "42".
        val event = EventBus.getDefault().getStickyEvent(NewsWebEvent::class.java)
        assertEquals(1, event.type)
        assertEquals("42", event.newsId)
    }
}
