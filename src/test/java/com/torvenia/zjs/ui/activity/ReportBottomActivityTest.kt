/*
 * Reports an article, a comment and a reply, each through ReportBottomActivity, and checks what
 * the stub server stored. openArticle builds the main screen, opens 城市新区规划发布 and brings both
 * comments into view. report then ticks a reason, submits, and waits for the screen to close.
 * reports cuts each stored report down to its kind, target id and report type, so a whole run can
 * be compared against one list.
 */
package com.torvenia.zjs.ui.activity

import android.Manifest
import android.view.View
import android.widget.EditText
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.testsupport.ARouterTestSupport
import com.torvenia.zjs.testsupport.awaitOn
import com.torvenia.zjs.testsupport.next
import com.torvenia.zjs.testsupport.reveal
import com.torvenia.zjs.testsupport.logIn
import com.torvenia.zjs.testsupport.tap
import com.torvenia.zjs.testsupport.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServerRule

/** Reports of an article, a comment and a reply. */
@RunWith(RobolectricTestRunner::class)
class ReportBottomActivityTest {

    @get:Rule
    val server = StubServerRule()

    /**
     * Holds every controller that is built, including the ones next adds, so that tearDown can
     * close them all.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        val app = ZJSApplication.getInstance()
        ARouterTestSupport.init(app)
        app.onPrivacyAccepted()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        logIn("13800000001", "123456")
    }

    /**
     * Closes the screens newest first. runCatching keeps one failing close from skipping the rest.
     */
    @After
    fun tearDown() = opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }

    private fun openArticle(): ArticleNewsActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).also { opened += it }.setup().get()
        awaitOn(main.window.decorView) { "城市新区规划发布" in texts(main.window.decorView) }
        tap(main.window.decorView, "城市新区规划发布")
        return next(main, ArticleNewsActivity::class.java, opened).also { article ->
            // the comments are below the article and its related news, which may load after a tap
            awaitOn(article.window.decorView) {
                // The comment button is pressed again on every pass, because an earlier press may
                // come before the comments are in place.
                article.findViewById<View>(R.id.ivCommentCount).performClick()
                "期待新公园早日建成！" in texts(article.window.decorView)
            }
            // Scrolls the comment list until the reply 地铁什么时候通？ is in reach, ready for the test
            // that taps it.
            reveal(article.findViewById(R.id.ryc_comment_list), "地铁什么时候通？")
        }
    }

    /**
     * Returns null while the server holds no reports at all, which lets the refused submit be
     * checked with assertNull. Each report becomes [kind, target_id, report_type], and any missing
     * key becomes null.
     */
    private fun reports() = server.server().state("reports")?.asJsonArray
        ?.map { it.asJsonObject }?.map { listOf("kind", "target_id", "report_type").map { key -> it[key]?.asString } }

    /** Ticks the reason and submits the report, which closes once the server took it. */
    private fun report(screen: ReportBottomActivity, reason: Int) {
        screen.findViewById<View>(reason).performClick()
        screen.findViewById<View>(R.id.btn_submit).performClick()
        // The wait has no view because closing is a screen state, not something shown in a view.
        awaitOn { screen.isFinishing }
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anArticleIsReportedWithAReasonAndAnEmptyReportIsRefused() {
        val article = openArticle()
        article.findViewById<View>(R.id.right).performClick()
        awaitOn { ShadowDialog.getLatestDialog()?.isShowing == true }
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "举报")
        val screen = next(article, ReportBottomActivity::class.java, opened)

        // With nothing ticked and no text, the submit is refused with a toast. The screen stays
        // open and no report reaches the server.
        screen.findViewById<View>(R.id.btn_submit).performClick()
        assertEquals("请至少选择一个理由或者填写其它说明", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
        assertNull(reports())

        screen.findViewById<EditText>(R.id.et_msg).setText("标题与内容不符")
        // With text filled in and cbx_2 ticked, the report is stored as news 1001, type 2, with
        // the text as its content.
        report(screen, R.id.cbx_2)
        assertEquals(listOf(listOf("news", "1001", "2")), reports())
        assertEquals("标题与内容不符", server.server().state("reports").asJsonArray[0].asJsonObject["content"].asString)
    }

    @Test
    fun aCommentAndAReplyAreReportedFromTheirMenus() {
        val article = openArticle()
        tap(article.window.decorView, "期待新公园早日建成！")
        // Tapping the comment's text opens a popup window, and its 举报 item starts the report
        // screen.
        tap(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, "举报")
        report(next(article, ReportBottomActivity::class.java, opened), R.id.cbx_1)

        // The reply is revealed again before the tap, so it is on screen whatever scrolling the
        // first report left behind.
        reveal(article.findViewById(R.id.ryc_comment_list), "地铁什么时候通？")
        tap(article.window.decorView, "地铁什么时候通？")
        tap(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, "举报")
        report(next(article, ReportBottomActivity::class.java, opened), R.id.cbx_3)
        // cbx_1 and cbx_3 are stored as report types 1 and 3. Comment 2001 and reply 3002 are the
        // ids of the tapped items.
        assertEquals(listOf(listOf("comment", "2001", "1"), listOf("reply", "3002", "3")), reports())
    }
}
