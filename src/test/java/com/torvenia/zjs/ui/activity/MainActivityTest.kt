/*
 * Drives MainActivity under Robolectric against a fresh StubServerRule server per test. Each test
 * builds the screen, waits with awaitMain until server data or a dialog shows, then clicks views
 * and checks what was shown or started. setUp seeds ARouter before accepting the consent. Screens
 * built through open() are recorded so tearDown() can walk them down their lifecycle. Tests that
 * build controllers directly with Robolectric.buildActivity are not recorded, so tearDown does not
 * destroy those.
 */
package com.torvenia.zjs.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torvenia.common.utils.SharedPreferencesMgr
import com.torvenia.zjs.R
import com.torvenia.zjs.ui.view.XRefreshView.XRefreshView
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.testsupport.ARouterTestSupport
import com.torvenia.zjs.testsupport.awaitMain
import com.torvenia.zjs.testsupport.forgetFileProviderFolders
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.fenlaro.mobile.lib.fm.AlbumDetailActivity
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServerRule
import java.time.Duration

/** The main screen: the home tab's news from the server, its tabs, updates, links, the 推荐 list, the double back press. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Server state such as a published version must be set through server() before the screen is
     * built, since the screen queries it while starting.
     */
    @get:Rule
    val server = StubServerRule()

    @Before
    fun setUp() {
        // the routes are seeded before the consent starts ARouter (once per test JVM)
        ARouterTestSupport.init(ZJSApplication.getInstance())
        ZJSApplication.getInstance().onPrivacyAccepted()
    }

    private val app = ZJSApplication.getInstance()
    /**
     * Controllers built by open(), in build order; only these are paused, stopped and destroyed in
     * tearDown().
     */
    private val opened = mutableListOf<ActivityController<MainActivity>>()

    /** Each test's screen goes away with it, and with it its EventBus subscriptions and FileProvider's folders. */
    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        forgetFileProviderFolders()
    }

    /**
     * The controller is recorded before setup() runs, so it is torn down even if setup() throws.
     * setup() brings the screen to resumed before the activity is returned.
     */
    private fun open() = Robolectric.buildActivity(MainActivity::class.java).also { opened += it }.setup().get()

    /**
     * Depth-first list of every TextView's text under view, in child order; views that are neither
     * TextView nor ViewGroup add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun opensOnTheHomeTabWithTheServersNews() {
        val main = open()
        // The news loads asynchronously, so the test polls the main looper until the title shows
        // anywhere in the window.
        awaitMain { "城市新区规划发布" in texts(main.window.decorView) }
        // isHomeTab() is read statically from MainActivity rather than from this instance.
        assertTrue(MainActivity.isHomeTab())
    }

    @Test
    fun theTabBarOpensEachTab() {
        val main = open()
        // Home is left out of the loop, so after the last click the home tab must report
        // unselected.
        for (tab in intArrayOf(R.id.tab_government, R.id.tab_ugc, R.id.tab_mine)) {
            main.findViewById<View>(tab).performClick()
            assertTrue(main.findViewById<View>(tab).isSelected)
        }
        assertFalse(MainActivity.isHomeTab())
    }

    @Test
    fun aForcedUpdateKeepsItsDialogUp() {
        // The second argument marks the update as forced, which should leave the dialog below not
        // cancelable.
        server.server().publishVersion(999, true, "请更新到新版本")
        open()
        awaitMain { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        // A non-cancelable dialog cannot be dismissed with back or an outside tap.
        assertFalse(shadowOf(dialog).isCancelable)
    }

    @Test
    fun anUpdateIsDownloadedAndHandedToThePackageInstaller() {
        server.server().publishVersion(999, false, "修复了一些问题")
        // Grants the install-packages permission in Robolectric's package manager, so this test
        // covers the path where the app may request installs.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        val main = open()
        awaitMain { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("修复了一些问题", dialog.findViewById<TextView>(R.id.message).text.toString())
        assertEquals("立即更新", dialog.findViewById<TextView>(R.id.btn_positive).text.toString())
        dialog.findViewById<View>(R.id.btn_positive).performClick()
        // The download finishes off the main thread, so the test polls with peek, which leaves the
        // intent queued for nextStartedActivity.
        awaitMain { shadowOf(main).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        val install = shadowOf(main).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        // The APK reaches the installer as a content URI under the app's FileProvider authority.
        assertEquals("com.torvenia.zjs.fileProvider", install.data!!.authority)
    }

    /** Closing the main screen while the update downloads: the download goes on to the installer. */
    @Test
    fun anUpdateLeftMidDownloadStillReachesTheInstaller() {
        server.server().publishVersion(999, false, "修复了一些问题")
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        // Built directly rather than through open(), because the test destroys the screen itself
        // partway through the download.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        awaitMain { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive).performClick()
        main.pause().stop().destroy()
        // The destroyed activity's shadow still records activities started after destroy, which is
        // where the installer intent must land.
        awaitMain { shadowOf(main.get()).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
    }

    /** quaterel:// links go through the launcher and the splash to the main screen, which opens their content. */
    @Test
    fun linksOpenAnArticleAnFmAlbumAndALeadersColumn() {
        // With the intro marked as seen, IntroActivity forwards a link straight to OriginActivity.
        SharedPreferencesMgr.putBoolean2("isFirstIn", false)
        // IntroActivity receives the VIEW intent and must start OriginActivity. A new MainActivity
        // is then built with a plain intent, so the link can only reach it through state held by
        // the app. The intent it starts is returned, and the main screen is destroyed so the next
        // link starts clean.
        fun follow(link: String): Intent {
            Robolectric.buildActivity(IntroActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup()
            assertEquals(OriginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
            val main = Robolectric.buildActivity(MainActivity::class.java).setup()
            return shadowOf(app).nextStartedActivity.also { main.pause().stop().destroy() }
        }
        // In these links, type 0 with a newsId opens an article, jumpType 0 opens an FM album and
        // jumpType 3 opens a leader's column.
        assertEquals(ArticleNewsActivity::class.java.name, follow("quaterel://open?type=0&newsId=1001").component!!.className)
        val album = follow("quaterel://open?jumpType=0&fmAlbumId=2001")
        assertEquals(AlbumDetailActivity::class.java.name, album.component!!.className)
        assertEquals("2001", album.getStringExtra("albumId"))
        val leader = follow("quaterel://open?jumpType=3&leaderId=5")
        assertEquals(PoliticalSituationColumnActivity::class.java.name, leader.component!!.className)
        // the column's header (its resume folds) inflates
        Robolectric.buildActivity(PoliticalSituationColumnActivity::class.java, leader).setup()
    }

    /**
     * Every view of the given class under this one, this one included, in depth-first order. A
     * matching ViewGroup is returned without searching its children.
     */
    private fun <T : View> View.all(type: Class<T>): List<T> = when {
        type.isInstance(this) -> listOf(type.cast(this)!!)
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).all(type) }
        else -> emptyList()
    }

    @Test
    fun aRecommendedRowOpensItsNews() {
        val main = open()
        awaitMain { "城市新区规划发布" in texts(main.window.decorView) }
        // Climbs parents until it reaches a view with id root_view. It returns null for a copy of
        // the title outside such a row, and the first() below skips that copy.
        fun View.row(): View? = if (id == R.id.root_view) this else (parent as? View)?.row()
        main.window.decorView.all(TextView::class.java).first { it.text.toString() == "城市新区规划发布" && it.row() != null }
            .row()!!.performClick()
        assertEquals(ArticleNewsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun theRecommendedListIgnoresItsHeaderMovingAfterItsViewIsGone() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        awaitMain { "城市新区规划发布" in texts(controller.get().window.decorView) }
        // Advances the main looper's clock two seconds, so work the load posted with a delay has
        // run before the refresh starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        controller.get().window.decorView.all(XRefreshView::class.java).first().startRefresh()
        // Destroyed while the refresh is still running. The test has no assertion, so it passes
        // only if idling the looper afterwards throws nothing.
        controller.pause().stop().destroy()
        // the header's animation runs on after the fragment's view is gone
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun backTwiceLeaves() {
        val main = open()
        // The first back press shows the exit tip and keeps the screen open. No time passes before
        // the second press, which finishes the screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(main.getString(R.string.exit_tips), ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(main.isFinishing)
    }
}
