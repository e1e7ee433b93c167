/*
 * Exercises the Me tab's screens for the user logged in by setUp. Each test checks what a screen
 * lists and what the stub server recorded, through server().state(key) and its per-user accessors.
 * fromMeTab() is the usual way in: it opens MainActivity, switches to the Me tab, taps an entry
 * and builds the screen that the tap started. Every screen is built through open(), so tearDown()
 * destroys them newest first. Push messages are stored in the app's database, which persists
 * across tests, so tearDown() also empties it.
 */
package com.torvenia.zjs.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.jpush.android.api.JPushInterface
import com.torvenia.common.utils.MD5Util
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.database.ZJSDatabase
import com.torvenia.zjs.testsupport.ARouterTestSupport
import com.torvenia.zjs.testsupport.awaitMain
import com.torvenia.zjs.testsupport.logIn
import com.torvenia.zjs.testsupport.serverGet
import com.torvenia.zjs.ui.fragment.FeiKaFragment
import com.torvenia.zjs.ui.view.feika.SwipeCardsView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServerRule

/** The Me tab's lists and forms of a logged-in user, against the stand-in server's state. */
@RunWith(RobolectricTestRunner::class)
class MeTabTest {

    @get:Rule
    val server = StubServerRule()

    private val app = ZJSApplication.getInstance()
    /**
     * Controllers in build order; tearDown walks the list reversed, so later screens go before the
     * screens that started them.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        ARouterTestSupport.init(app)
        app.onPrivacyAccepted()
        // Every screen then starts with this user's token. The assertions read this user's server
        // state under id 10001.
        logIn("13800000001", "123456")
    }

    /** The screens go, and the stored push messages (the database outlives a test). */
    @After
    fun tearDown() {
        opened.reversed().forEach { it.pause().stop().destroy() }
        ZJSDatabase.getInstance(app).messageDao().deleteAllMessages()
    }

    /**
     * The controller is recorded before setup() runs, so it is torn down even if setup() throws.
     */
    private fun <T : Activity> open(screen: Class<T>, intent: Intent) =
        Robolectric.buildActivity(screen, intent).also { opened += it }.setup().get()

    /** Opens the main screen's Me tab, taps the entry and opens the screen it starts. */
    private fun <T : Activity> fromMeTab(entry: Int, screen: Class<T>): T {
        val main = open(MainActivity::class.java, Intent(app, MainActivity::class.java))
        main.findViewById<View>(R.id.tab_mine).performClick()
        // Idles the looper so the tab switch has settled before its entry is clicked.
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(entry).performClick()
        // A tap may start more than one activity. This drains the app's started-activity queue
        // until the target screen's intent appears, and throws NoSuchElementException if the queue
        // empties first.
        val next = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == screen.name }
        return open(screen, next)
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The texts of every row of the list, scrolling it to each (the default screen is small). */
    private fun rowTexts(list: RecyclerView) = (0 until list.adapter!!.itemCount).flatMap {
        // A RecyclerView binds only rows near its visible area, so each position is scrolled to
        // and the looper idled before reading. Rows visible at several positions appear several
        // times in the result.
        list.scrollToPosition(it)
        shadowOf(Looper.getMainLooper()).idle()
        texts(list)
    }

    private fun texts(activity: Activity) = texts(activity.window.decorView)

    /** The list row (a child of a RecyclerView) showing the text. */
    private fun row(activity: Activity, text: String): View {
        // Depth-first: the first RecyclerView child whose texts contain the text is returned, and
        // its own descendants are not searched further.
        fun find(view: View): View? = when {
            view.parent is RecyclerView && text in texts(view) -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        // The !! makes the test fail when no row shows the text.
        return find(activity.window.decorView)!!
    }

    /**
     * Clicks the positive button of the most recently shown dialog.
     */
    private fun confirmDialog() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive).performClick()

    @Test
    fun aFavouriteIsListedAndDeletedInEditMode() {
        // the user keeps the top FeiKa card
        val main = open(MainActivity::class.java, Intent(app, MainActivity::class.java))
        // The favourite is made from the FeiKa card deck, so that tab is opened first.
        main.findViewById<View>(R.id.tab_feika).performClick()
        val page = main.supportFragmentManager.fragments.filterIsInstance<FeiKaFragment>().single().requireView()
        // Polls until the deck's top card shows this title, so the collect tap below applies to
        // it.
        awaitMain { page.findViewById<SwipeCardsView>(R.id.feika_view).topView?.findViewById<TextView>(R.id.news_title)?.text.toString() == "城市新区规划发布" }
        page.findViewById<View>(R.id.feika_collection).performClick()
        // User 10001's favourites on the server must be exactly news 1001 before the Me tab is
        // opened.
        awaitMain { server.server().favourites("10001") == listOf("1001") }

        val screen = fromMeTab(R.id.layout_personal_center_collection, MyCollectionActivity::class.java)
        awaitMain { "城市新区规划发布" in texts(screen) }
        val bottom = screen.findViewById<View>(R.id.layout_bottom)
        // The bottom bar is hidden outside edit mode. btn_right shows it, and it hides again once
        // the deletion empties the list.
        assertEquals(View.GONE, bottom.visibility)
        screen.findViewById<View>(R.id.btn_right).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, bottom.visibility)
        // In edit mode, tapping a row selects it for the delete button rather than opening it.
        row(screen, "城市新区规划发布").performClick()
        screen.findViewById<View>(R.id.btn_delete_collection).performClick()
        confirmDialog()
        awaitMain { "城市新区规划发布" !in texts(screen) }
        assertTrue(server.server().favourites("10001").isEmpty())
        assertEquals(View.GONE, bottom.visibility)
    }

    @Test
    fun aNewsReadIsInTheHistoryUntilCleared() {
        val main = open(MainActivity::class.java, Intent(app, MainActivity::class.java))
        awaitMain { "城市新区规划发布" in texts(main) }
        fun View.newsRow(): View? = if (id == R.id.root_view) this else (parent as? View)?.newsRow()
        fun View.titles(): List<TextView> = if (this is TextView) listOf(this) else if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).titles() } else emptyList()
        main.window.decorView.titles().first { it.text.toString() == "城市新区规划发布" && it.newsRow() != null }.newsRow()!!.performClick()
        // The article screen is built from the intent the row started; the read only reaches the
        // server once that screen runs.
        open(ArticleNewsActivity::class.java, shadowOf(app).nextStartedActivity)
        awaitMain { server.server().history("10001") == listOf("1001") }

        val screen = fromMeTab(R.id.btn_personal_center_history, MyHistoryActivity::class.java)
        awaitMain { "城市新区规划发布" in texts(screen) }
        screen.findViewById<View>(R.id.btn_right).performClick()
        // btn_delete_all selects every row, so the delete clears the history without tapping each
        // row.
        screen.findViewById<View>(R.id.btn_delete_all).performClick()
        screen.findViewById<View>(R.id.btn_delete_collection).performClick()
        confirmDialog()
        awaitMain { "城市新区规划发布" !in texts(screen) }
        assertTrue(server.server().history("10001").isEmpty())
    }

    @Test
    fun myNewsAndCommunityCommentsAreListed() {
        val screen = fromMeTab(R.id.item_comments, MyCommentsActivity::class.java)
        // my comment on 1001, and my reply to another reader's comment, with what it answers
        awaitMain { "规划很详细。" in texts(screen) }
        // Uses the RecyclerView that holds the found row, so rows further down the list are read
        // too.
        val mine = rowTexts(row(screen, "规划很详细。").parent as RecyclerView)
        assertTrue("同感，家门口就有一座。" in mine && "秦淮记者：期待新公园早日建成！" in mine)
        // The news comments tab is selected first; switch_btn flips the screen to community
        // comments.
        assertTrue(screen.findViewById<View>(R.id.tv_zjs_comment).isSelected)

        screen.findViewById<View>(R.id.switch_btn).performClick()
        awaitMain { "拍得真好看" in texts(screen) }
        assertTrue(screen.findViewById<View>(R.id.tv_ugc_comment).isSelected)
    }

    @Test
    fun aFollowedAccountIsUnfollowedFromTheList() {
        // followed earlier, from the account's page
        serverGet(server, "news/updateUserMp?mp_id=5001&token=${app.token}")
        val screen = fromMeTab(R.id.layout_personal_center_follow, FollowListActivity::class.java)
        awaitMain { "紫金新闻" in texts(screen) }
        val button = screen.findViewById<TextView>(R.id.fb_follow)
        assertEquals("已关注", button.text.toString())
        button.performClick()
        awaitMain { button.text.toString() == "关注" }
        assertEquals(emptyList<String>(), server.server().mpFollows("10001"))
        assertEquals(ShadowToast.getTextOfLatestToast(), app.getString(R.string.follow_cancel_succeed))
    }

    /**
     * Sends JPush's notification-received broadcast to this package, carrying a title, an alert
     * and extra JSON that points at news 1001. It then waits until the app has stored the message
     * in its database.
     */
    private fun push() {
        app.sendBroadcast(Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setPackage(app.packageName)
            .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "暴雨预警")
            .putExtra(JPushInterface.EXTRA_ALERT, "今晚有大到暴雨")
            .putExtra(JPushInterface.EXTRA_EXTRA, """{"type":1,"news_id":"1001","news_type":0}"""))
        awaitMain { ZJSDatabase.getInstance(app).messageDao().getMessageCount() > 0 }
    }

    @Test
    fun myMessagesListRepliesToMyCommentsAndThePushMessages() {
        push()
        val screen = fromMeTab(R.id.tv_personal_center_my_message, MyMessageActivity::class.java)
        awaitMain { "周末一起去看吧。" in texts(screen) }
        assertTrue("我：荷花开得真好。" in texts(screen))
        // listed, and cleared as read once the tab has asked to (the two requests may arrive in either order)
        val listedOrCleared = listOf("listedNotices", "clearedNotices").flatMap { key ->
            server.server().state(key)?.asJsonObject?.get("10001")?.asJsonArray?.map { it.asString } ?: emptyList() }
        // Both keys are read and joined, so the check holds whichever request arrived first.
        // Notice 3003 must appear exactly once across them.
        assertEquals(listOf("3003"), listedOrCleared)

        // Page 1 is the 通知 list, which holds the pushed message.
        screen.findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        awaitMain { "暴雨预警" in texts(screen) }
        // the toolbar's 编辑, shown once the 通知 list has data, deletes it
        val edit = screen.findViewById<TextView>(R.id.btn_right)
        awaitMain { edit.visibility == View.VISIBLE }
        edit.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // In edit mode, btn_right reads 取消.
        assertEquals("取消", edit.text.toString())
        row(screen, "暴雨预警").performClick()
        screen.findViewById<View>(R.id.btn_delete_collection).performClick()
        confirmDialog()
        awaitMain { "暴雨预警" !in texts(screen) }
        // Deleting removes the message from the local database, not just from the list.
        assertEquals(0, ZJSDatabase.getInstance(app).messageDao().getMessageCount())
        assertEquals(View.GONE, edit.visibility)
    }

    @Test
    fun backClosesMyMessagesAfterTheScreenIsRecreated() {
        fromMeTab(R.id.tv_personal_center_my_message, MyMessageActivity::class.java)
        // fromMeTab's screen is the last controller opened, and that controller is the one
        // recreate() rebuilds.
        val controller = opened.last()
        shadowOf(Looper.getMainLooper()).idle()
        // turned: the screen is built anew, its pages restored by the fragment manager
        val screen = controller.recreate().get() as MyMessageActivity
        shadowOf(Looper.getMainLooper()).idle()
        // Back on the rebuilt screen must still finish it.
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun anotherReadersLikeOfMyCommentIsNoticedUntilTheCommentTabClearsIt() {
        // Logs in a second user directly on the server. That user's like on comment 2002 should
        // reach the logged-in user as a notice.
        val other = serverGet(server, "user/loginByPwd?mobile=13800000002&pwd=" + MD5Util.md5("abc12345"))["data"].asJsonObject["token"].asString
        serverGet(server, "news/updateCommentOpLike?comment_id=2002&token=$other")
        val screen = fromMeTab(R.id.tv_personal_center_my_message, MyMessageActivity::class.java)
        awaitMain { "我：规划很详细。" in texts(screen) }
        // Notice type 1 opens the list that shows the like.
        val likes = open(BaseMyMsgActivity::class.java,
            Intent(app, BaseMyMsgActivity::class.java).putExtra(BaseMyMsgActivity.EXTRA_NOTICE_TYPE, 1))
        awaitMain { "秦淮记者" in texts(likes) && "规划很详细。" in texts(likes) }
        // the tab lists and clears at once, in either order: what one visit lists, that visit or the next clears
        server.server().awaitQuiet(500, 5000)
        fromMeTab(R.id.tv_personal_center_my_message, MyMessageActivity::class.java)
        server.server().awaitQuiet(500, 5000)
        // A new like on 2005 gives the last visit something to list; by then the like on 2002 must
        // have been cleared.
        serverGet(server, "news/updateCommentOpLike?comment_id=2005&token=$other")
        val later = fromMeTab(R.id.tv_personal_center_my_message, MyMessageActivity::class.java)
        awaitMain { "我：荷花开得真好。" in texts(later) }
        assertFalse("我：规划很详细。" in texts(later))
    }

    @Test
    fun theCommentNoticesAndSystemMessagesOpenFromTheirIntents() {
        val notices = open(BaseMyMsgActivity::class.java,
            Intent(app, BaseMyMsgActivity::class.java).putExtra(BaseMyMsgActivity.EXTRA_NOTICE_TYPE, 3))
        awaitMain { "周末一起去看吧。" in texts(notices) }
        assertEquals(app.getString(R.string.comment), notices.findViewById<TextView>(R.id.action_bar_title).text.toString())
        // Waits until the server has recorded the notices as read.
        awaitMain { server.server().state("readNotices") != null }
        // the reply opens under my comment
        notices.findViewById<View>(R.id.tv_original).performClick()
        val detail = shadowOf(app).nextStartedActivity
        assertEquals(CommentDetailActivity::class.java.name, detail.component!!.className)
        // tv_original opens the comment detail for 2005, passed as the comment_id extra.
        assertEquals("2005", detail.getStringExtra("comment_id"))

        push()
        val system = open(SystemMsgActivity::class.java, Intent(app, SystemMsgActivity::class.java))
        awaitMain { "暴雨预警" in texts(system) }
    }

    @Test
    fun feedbackNeedsATitleAndIsSent() {
        val screen = fromMeTab(R.id.feed_back, FeedBackActivity::class.java)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.advice_feed_back), screen.findViewById<TextView>(R.id.tv_title).text.toString())
        screen.findViewById<View>(R.id.btn_commit).performClick()
        // Committing with an empty title is refused with the empty-title toast.
        assertEquals(app.getString(R.string.news_around_title_empty), ShadowToast.getTextOfLatestToast())

        screen.findViewById<EditText>(R.id.et_title).setText("夜间模式")
        screen.findViewById<EditText>(R.id.et_content).setText("夜间模式下文字太暗")
        screen.findViewById<View>(R.id.btn_commit).performClick()
        awaitMain { screen.isFinishing }
        // Exactly one feedback entry must be stored. Its mobile comes from the logged-in user,
        // because the form fills only the title and content.
        val sent = server.server().state("feedback")!!.asJsonArray.single().asJsonObject
        assertEquals("夜间模式下文字太暗", sent["content"].asString)
        assertEquals("13800000001", sent["mobile"].asString)
    }

    @Test
    fun aTipOffSentShowsInMyTipOffs() {
        var screen = fromMeTab(R.id.btn_personal_center_baoliao, NewsBrokeActivity::class.java)
        // This user has no tip-offs yet, so the list shows its empty text.
        awaitMain { app.getString(R.string.my_broke_empty) in texts(screen) }
        // switch_btn moves from the list to the form.
        screen.findViewById<View>(R.id.switch_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        screen.findViewById<EditText>(R.id.et_title).setText("路灯不亮")
        screen.findViewById<EditText>(R.id.et_content).setText("北京东路的路灯坏了一周")
        // A seven-digit number fails the phone check, so no informant entry is stored.
        screen.findViewById<EditText>(R.id.et_mobile).setText("1380000")
        screen.findViewById<View>(R.id.btn_commit).performClick()
        assertEquals(app.getString(R.string.phone_number_illegal), ShadowToast.getTextOfLatestToast())
        assertFalse(server.server().state("informants")?.asJsonArray?.size() ?: 0 > 0)

        screen.findViewById<EditText>(R.id.et_mobile).setText("13800000001")
        screen.findViewById<View>(R.id.btn_commit).performClick()
        awaitMain { screen.isFinishing }

        screen = fromMeTab(R.id.btn_personal_center_baoliao, NewsBrokeActivity::class.java)
        awaitMain { "路灯不亮" in texts(screen) }
        assertTrue(app.getString(R.string.news_around_status_1) in texts(screen))
        // The name sent is the user's profile name; no field on the form supplies it.
        assertEquals("金陵读者", server.server().state("informants")!!.asJsonArray[0].asJsonObject["informants_name"].asString)
    }
}
