/*
 * Robolectric tests for a password-protected video live opened from the 推荐 list through
 * NewsFromMain. The first test logs in and enters a wrong, then a right password. It then checks
 * the stream, the full-screen hand-over of the one player, the chat token, a chat message shown in
 * the list and drawn as danmaku, a like, and a switch to the second line. The second test checks
 * the comment button's gates for a guest and for an account with no phone. Results are read from
 * the views, ShadowToast, RongIMClient's last token and the stub server.
 */
package com.torvenia.zjs.ui.activity

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import android.widget.EditText
import android.widget.TextView
import com.torvenia.common.component.dialog.DefaultConfirmDialog
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.databinding.ActivityVideoLiveNewsBinding
import com.torvenia.zjs.testsupport.NewsFromMain
import com.torvenia.zjs.testsupport.awaitMain
import com.torvenia.zjs.testsupport.find
import com.torvenia.zjs.testsupport.get
import com.torvenia.zjs.testsupport.logIn
import com.torvenia.zjs.testsupport.tap
import com.torvenia.zjs.testsupport.texts
import com.torvenia.zjs.testsupport.withText
import com.torvenia.zjs.ui.view.SecretVideoInputDialog
import com.torvenia.zjs.ui.view.customDialog.SendMsgDialog
import com.torvenia.zjs.ui.view.player.LivePlayerView
import io.rong.imlib.RongIMClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServerRule
import java.time.Duration

/** The video live (news type 5) from the 推荐 list: its password, its stream, its chat token, a chat message in the chat and as danmaku, a like and its second line; the comment's login and phone gates. */
@RunWith(RobolectricTestRunner::class)
class VideoLiveNewsActivityTest {

    @get:Rule
    val server = StubServerRule()

    private val news = NewsFromMain()

    @After
    fun tearDown() = news.close()

    /**
     * Clears all four fields first so earlier digits don't carry over, then puts one digit in each
     * field; a password longer than four characters would run past the list.
     */
    private fun enter(dialog: Dialog, password: String) {
        val fields = listOf(R.id.et_input_1, R.id.et_input_2, R.id.et_input_3, R.id.et_input_4).map { dialog.findViewById<EditText>(it) }
        fields.forEach { it.setText("") }
        password.forEachIndexed { i, digit -> fields[i].setText(digit.toString()) }
    }

    @Test
    fun anEncryptedLiveOpensOnItsPasswordAndItsChatAndLikeReachTheServer() {
        logIn(server, "13800000001")
        // Kept to show later that connecting the chat leaves the login token unchanged.
        val loginToken = ZJSApplication.getInstance().token
        val live = news.open("推荐", "龙舟赛直播")
        awaitMain { (ShadowDialog.getLatestDialog() as? SecretVideoInputDialog)?.isShowing == true }
        // the screen's binding hands the live and replay stubs each to its own proxy
        val binding = DataBindingUtil.getBinding<ActivityVideoLiveNewsBinding>(live.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!
        assertEquals(R.id.viewStub_live, binding.liveStub.viewStub!!.id)
        assertEquals(R.id.viewStub_replay, binding.replayStub.viewStub!!.id)
        val password = ShadowDialog.getLatestDialog()

        enter(password, "0000")
        // A wrong password brings the 密码错误 toast and leaves the dialog open.
        awaitMain { ShadowToast.getTextOfLatestToast() == "密码错误" }
        assertTrue(password.isShowing)
        enter(password, "0601")
        awaitMain { !password.isShowing }
        val inline = live.findViewById<LivePlayerView>(R.id.video_view_living)
        val player = inline.player!!
        // The player's current item is the stream served by the stub server for live 1006, and it
        // is set to play.
        assertEquals(server.url() + "files/live-1006.m3u8", player.currentMediaItem!!.playbackProperties!!.uri.toString())
        assertTrue(player.playWhenReady)

        // full screen takes the player over; back hands it back and stays on the live
        inline.controlView.fullscreenButton.performClick()
        val full = live.findViewById<LivePlayerView>(R.id.full_video_living)
        assertEquals(View.VISIBLE, full.visibility)
        // Full screen shows the full-screen view holding the same player object, not a second
        // player.
        assertSame(player, full.player)
        live.onBackPressed()
        // Back hides the full view (INVISIBLE rather than GONE), returns the player to the inline
        // view and keeps the live open.
        assertEquals(View.INVISIBLE, full.visibility)
        assertSame(player, inline.player)
        assertFalse(live.isFinishing)

        // the chat connects with the token the server gave it; the login stays
        awaitMain { RongIMClient.getLastToken()?.startsWith("rc-") == true }
        assertEquals(RongIMClient.getLastToken(), ZJSApplication.getInstance().rongCloudToken)
        assertEquals(loginToken, ZJSApplication.getInstance().token)

        tap(live.findViewById(R.id.send_text))
        val send = ShadowDialog.getLatestDialog() as SendMsgDialog
        send.editText.setText("冲啊，秦淮龙舟！")
        send.sendButton.performClick()
        awaitMain { "冲啊，秦淮龙舟！" in live.texts() }
        // it runs over the video as a danmaku too
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val danmaku = inline.danmakuView!!
        // The view is drawn into a bitmap canvas of its own size; the shadow canvas records the
        // text drawn, and the first text event must be the message.
        val canvas = Canvas(Bitmap.createBitmap(danmaku.width, danmaku.height, Bitmap.Config.ARGB_8888))
        danmaku.draw(canvas)
        assertEquals("冲啊，秦淮龙舟！", shadowOf(canvas).getDrawnTextEvent(0).text)
        // The server keeps the message as the first entry of comment_map's pageData for news 1006.
        val comments = server.get("news/getHomeNewsInfo?news_id=1006&user_id=10001").getAsJsonObject("data").getAsJsonObject("comment_map")
        assertEquals("冲啊，秦淮龙舟！", comments.getAsJsonArray("pageData")[0].asJsonObject["content"].asString)

        tap(live.findViewById(R.id.img_vote))
        // The like raises the count to 67, and the server's base data shows opLike 1.
        awaitMain { live.findViewById<TextView>(R.id.vote_count).text.toString() == "67" }
        assertEquals(1, server.get("news/base/data?newsId=1006&userId=10001").getAsJsonObject("data")["opLike"].asInt)

        // the second line plays from its own address, and its row is the one marked
        val lines = live.findViewById<View>(R.id.multi_line_live_recyclerview)
        // Tapping the second line's row switches the player to that line's stream and marks only
        // that row as selected.
        tap(find(lines, withText("终点机位"))!!)
        assertEquals(server.url() + "files/live-1006-finish.m3u8", inline.player!!.currentMediaItem!!.playbackProperties!!.uri.toString())
        assertTrue(find(lines, withText("终点机位"))!!.isSelected)
        assertFalse(find(lines, withText("主机位"))!!.isSelected)
    }

    @Test
    fun theLivesCommentAsksAGuestToLogInAndAnAccountWithNoPhoneToBindOne() {
        val live = news.open("推荐", "龙舟赛直播")
        awaitMain { (ShadowDialog.getLatestDialog() as? SecretVideoInputDialog)?.isShowing == true }
        val password = ShadowDialog.getLatestDialog()
        enter(password, "0601")
        awaitMain { !password.isShowing }

        tap(live.findViewById(R.id.send_text))
        // A guest gets the 请先登录 toast and is sent to LoginActivity.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
        assertEquals(LoginActivity::class.java.name, shadowOf(live).nextStartedActivity.component!!.className)

        logIn(server, "13800000001")
        // Clearing mobile on the in-memory user makes the next tap ask for a phone to be bound.
        ZJSApplication.getInstance().userInfo.mobile = null
        tap(live.findViewById(R.id.send_text))
        val bind = ShadowDialog.getLatestDialog() as DefaultConfirmDialog
        // 去绑定 closes the dialog and starts MobileChangeActivity.
        tap(bind.window!!.decorView, "去绑定")
        assertFalse(bind.isShowing)
        assertEquals(MobileChangeActivity::class.java.name, shadowOf(live).nextStartedActivity.component!!.className)
    }
}
