package com.torvenia.zjs.ugc.ui.blacklist

import android.Manifest
import android.view.View
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.testsupport.ARouterTestSupport
import com.torvenia.zjs.testsupport.awaitMain
import com.torvenia.zjs.testsupport.logIn
import com.torvenia.zjs.ugc.allFragments
import com.torvenia.zjs.ugc.awaitShown
import com.torvenia.zjs.ugc.serverGet
import com.torvenia.zjs.ugc.tap
import com.torvenia.zjs.ugc.tapRow
import com.torvenia.zjs.ugc.texts
import com.torvenia.zjs.ugc.ui.detail.FeedDetailActivity
import com.torvenia.zjs.ugc.ui.detail.dalog.ShareFeedDialog
import com.torvenia.zjs.ugc.ui.home.FeedFragment
import com.torvenia.zjs.ui.activity.MainActivity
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
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServerRule

/** The block list: an author blocked from their post is listed, and their posts leave the feed until unblocked. */
@RunWith(RobolectricTestRunner::class)
class BlacklistActivityTest {

    @get:Rule
    val server = StubServerRule()

    private val app = ZJSApplication.getInstance()
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        // The route cache must be seeded before onPrivacyAccepted starts the app's own services.
        ARouterTestSupport.init(app)
        app.onPrivacyAccepted()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * The block list screen is taken out of opened once the test destroys it, so it is not
     * destroyed a second time here.
     */
    @After
    fun tearDown() = opened.forEach { it.pause().stop().destroy() }

    /**
     * Asked with the logged-in session token, so this is this user's block list.
     */
    private fun blocked() = serverGet(server, "ugc/screening/getUserScreeningList").getAsJsonArray("data")

    @Test
    fun anAuthorBlockedFromTheirPostIsListedUntilRemoved() {
        logIn("13800000001", "123456")
        val main = Robolectric.buildActivity(MainActivity::class.java).also { opened += it }.setup().get()
        main.findViewById<View>(R.id.tab_ugc).performClick()
        tapRow(main.window.decorView, "清晨的玄武湖，荷花开了")
        // Builds the detail screen from the intent that the row tap started.
        val detail = Robolectric.buildActivity(FeedDetailActivity::class.java, shadowOf(main).nextStartedActivity).also { opened += it }.setup().get()
        awaitShown(detail.window.decorView, "秦淮记者")
        detail.findViewById<View>(R.id.img_share).performClick()
        // The share sheet is looked up by its fragment tag and counts only once its dialog is
        // showing.
        awaitMain { (detail.supportFragmentManager.findFragmentByTag("SharePosterDialog") as? ShareFeedDialog)?.dialog?.isShowing == true }
        tap((detail.supportFragmentManager.findFragmentByTag("SharePosterDialog") as ShareFeedDialog).dialog!!.window!!.decorView, "拉黑")
        awaitMain { "拉黑后将不再看到对方发布的内容，确定拉黑吗？" in texts(ShadowDialog.getLatestDialog().window!!.decorView) }
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        awaitMain { detail.isFinishing }
        // The first listed entry must be the author of the post.
        assertEquals(10002, blocked()[0].asJsonObject["screeningUserId"].asInt)
        // the author's posts leave the feed
        val channel = { texts(allFragments(main.supportFragmentManager).filterIsInstance<FeedFragment>().first().requireView()) }
        // Requiring the other post to still be shown tells a filtered feed apart from an empty
        // one.
        awaitMain { "清晨的玄武湖，荷花开了" !in channel() && "今天沿着紫金山跑了十公里" in channel() }

        val list = Robolectric.buildActivity(BlacklistActivity::class.java).also { opened += it }.setup().get()
        awaitShown(list.window.decorView, "秦淮记者")
        tap(list.window.decorView, "删除")
        awaitMain { "确定将该用户移出黑名单吗？" in texts(ShadowDialog.getLatestDialog().window!!.decorView) }
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        awaitMain { "秦淮记者" !in texts(list.window.decorView) }
        assertEquals(0, blocked().size())
        list.finish()
        // The last screen in opened is the block list, so destroying it brings the feed back into
        // view.
        opened.last().pause().stop().destroy()
        opened.removeAt(opened.size - 1)
        awaitMain { "清晨的玄武湖，荷花开了" in channel() }
    }
}
