package com.torvenia.zjs.ugc.ui.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.databinding.UgcFragmentHomeBindingImpl
import com.torvenia.zjs.testsupport.ARouterTestSupport
import com.torvenia.zjs.testsupport.awaitMain
import com.torvenia.zjs.testsupport.logIn
import com.torvenia.zjs.ugc.allFragments
import com.torvenia.zjs.ugc.awaitShown
import com.torvenia.zjs.ugc.pause
import com.torvenia.zjs.ugc.tapRow
import com.torvenia.zjs.ugc.serverGet
import com.torvenia.zjs.ugc.tap
import com.torvenia.zjs.ugc.texts
import com.torvenia.zjs.ugc.ui.adapter.PoiListAdapter
import com.torvenia.zjs.ugc.ui.publish.AddDynamicActivity
import com.torvenia.zjs.ugc.ui.publish.ColumnSelectActivity
import com.torvenia.zjs.ugc.ui.publish.ImageFilterActivity
import com.torvenia.zjs.ugc.ui.publish.LocationSelectActivity
import com.torvenia.zjs.ugc.ui.publish.PhotoPickerActivity
import com.torvenia.zjs.ugc.ui.topic.UgcTopicSearchActivity
import com.torvenia.zjs.ui.activity.LoginActivity
import com.torvenia.zjs.ui.activity.MainActivity
import com.zhihu.matisse.internal.loader.MediaStoreLoader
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
import java.io.File
import java.net.URL

/** The community tab: its channels' feeds, and publishing a post from it. */
@RunWith(RobolectricTestRunner::class)
class UgcHomeFragmentTest {

    @get:Rule
    val server = StubServerRule()

    private val app = ZJSApplication.getInstance()
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        ARouterTestSupport.init(app)
        app.onPrivacyAccepted()
    }

    @After
    fun tearDown() = opened.forEach { it.pause().stop().destroy() }

    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { opened += it }.setup().get()

    private fun openCommunity(): MainActivity = open(MainActivity::class.java).also {
        it.findViewById<View>(R.id.tab_ugc).performClick()
        awaitMain { feeds(it).size == 3 }
    }

    private fun feeds(main: MainActivity) = allFragments(main.supportFragmentManager).filterIsInstance<FeedFragment>()

    /** The texts of the channel's page. */
    private fun channelPage(main: MainActivity, channelId: String) =
        texts(feeds(main).first { it.requireArguments().getString("Channel_Id") == channelId }.requireView())

    @Test
    fun theTabShowsTheServersChannelsEachWithItsOwnPosts() {
        val main = openCommunity()
        awaitShown(main.window.decorView, "清晨的玄武湖，荷花开了")
        val shown = texts(main.window.decorView)
        assertTrue(shown.containsAll(listOf("推荐", "随手拍", "美食")))
        // newest first: the AI video, the run, the lake
        assertTrue(shown.containsAll(listOf("紫金山的夏天绿意正浓，登山步道上游人如织。", "今天沿着紫金山跑了十公里", "秦淮记者")))
        tap(main.window.decorView, "美食")
        awaitMain { "一碗鸭血粉丝汤" in channelPage(main, "3") }
        assertFalse("一碗鸭血粉丝汤" in channelPage(main, "1"))
        assertFalse("清晨的玄武湖，荷花开了" in channelPage(main, "3"))
    }

    private fun publish(main: MainActivity) {
        pause()
        (allFragments(main.supportFragmentManager).filterIsInstance<UgcHomeFragment>().single().mBinding as UgcFragmentHomeBindingImpl).rightImage.performClick()
    }

    @Test
    fun publishingAsksAGuestToLogInFirst() {
        val main = openCommunity()
        publish(main)
        awaitMain { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    /** A picture of the colour in a file, as the camera leaves one. */
    private fun picture(name: String, color: Int): File = File(app.filesDir, name).also { file ->
        val bitmap = Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Runs the screen the activity started for a result through the user's steps and hands its result back. */
    private fun <T : Activity> answer(from: Activity, type: Class<T>, steps: (T) -> Unit) {
        awaitMain { shadowOf(from).peekNextStartedActivityForResult() != null }
        val started = shadowOf(from).nextStartedActivityForResult
        assertEquals(type.name, started.intent.component!!.className)
        val screen = open(type, started.intent)
        steps(screen)
        awaitMain { screen.isFinishing }
        shadowOf(from).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    /** 发布图文 from the community tab, the pictures picked and filtered: the publish screen with them. */
    private fun publishScreen(main: MainActivity, vararg chosen: File): AddDynamicActivity {
        publish(main)
        awaitMain { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val choices = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        awaitMain { choices.childCount == 2 }
        assertEquals(listOf("发布图文", "拍摄短视频"), texts(choices))
        choices.performItemClick(choices.getChildAt(0), 0, 0)
        awaitMain { shadowOf(main).peekNextStartedActivity() != null }
        val add = open(AddDynamicActivity::class.java, shadowOf(main).nextStartedActivity)
        answer(add, PhotoPickerActivity::class.java) { picker ->
            val fragment = picker.photoPickerFragment
            awaitMain { fragment.albumMediaAdapter.cursor != null }
            val pictures = MatrixCursor(MediaStoreLoader.MEDIA_COLUMNS)
            chosen.forEachIndexed { i, it -> pictures.addRow(arrayOf<Any>(i + 1L, "image/png", it.length(), 0L, it.path)) }
            fragment.onAlbumMediaLoad(pictures)
            for (i in chosen.indices) {
                val grid = fragment.requireView().findViewById<RecyclerView>(com.torvenia.common.R.id.recyclerview)
                awaitMain { grid.findViewHolderForAdapterPosition(i) != null }
                // each cell is the picture with its check mark on top
                (grid.findViewHolderForAdapterPosition(i)!!.itemView as ViewGroup).getChildAt(1).performClick()
            }
            picker.findViewById<View>(R.id.btn_next).performClick()
        }
        answer(add, ImageFilterActivity::class.java) { it.findViewById<View>(R.id.btn_next).performClick() }
        awaitMain { add.findViewById<com.torvenia.zjs.ui.view.albumview.AlbumShowView>(R.id.album_view).images.size == chosen.size }
        awaitMain { "推荐" in texts(add.window.decorView) }
        return add
    }

    @Test
    fun aPostWithTwoPicturesATopicAndAChannelIsPublishedAndShowsInTheFeed() {
        logIn("13800000001", "123456")
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val main = openCommunity()
        val first = picture("lake.png", Color.BLUE)
        val second = picture("hill.png", Color.GREEN)
        val add = publishScreen(main, first, second)

        // an empty post is refused
        pause()
        add.findViewById<View>(R.id.ugc_photo_commit).performClick()
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast())

        add.findViewById<View>(R.id.layout_select_topic).performClick()
        answer(add, UgcTopicSearchActivity::class.java) { search ->
            search.findViewById<EditText>(R.id.searchEdit).setText("荷花")
            tapRow(search.window.decorView, "#玄武湖荷花")
        }
        add.findViewById<View>(R.id.layout_select_column).performClick()
        answer(add, ColumnSelectActivity::class.java) { tapRow(it.window.decorView, "随手拍") }
        add.findViewById<EditText>(R.id.et_content).setText("周末去中山陵看日出")
        pause()
        add.findViewById<View>(R.id.ugc_photo_commit).performClick()

        awaitMain { add.isFinishing }
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast())
        val post = serverGet(server, "ugc/dynamic/getDynamicListPageByChannelId?channelId=2&current=1&size=20")
            .getAsJsonObject("data").getAsJsonArray("records")[0].asJsonObject
        assertEquals("周末去中山陵看日出", post["content"].asString)
        assertEquals("10001", post["userId"].asString)
        assertEquals("玄武湖荷花", post.getAsJsonArray("labelList")[0].asJsonObject["labelName"].asString)
        val images = post.getAsJsonArray("dynamicImageList").map { it.asJsonObject["imageUrl"].asString }
        assertEquals(2, images.size)
        // the pictures were uploaded and are served back
        assertTrue(URL(images[0]).readBytes().contentEquals(first.readBytes()))
        assertTrue(URL(images[1]).readBytes().contentEquals(second.readBytes()))
        // the channel's page refreshes with it
        awaitMain { "周末去中山陵看日出" in channelPage(main, "2") }
    }

    @Test
    fun aPostTakesAPlaceNearThePhoneFoundByAKeyword() {
        logIn("13800000001", "123456")
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        // the phone is by Xuanwu Lake
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 32.0728; longitude = 118.7946; time = System.currentTimeMillis() })
        val add = publishScreen(openCommunity(), picture("lake.png", Color.BLUE))
        // the three places nearest the phone are offered
        awaitShown(add.window.decorView, "玄武湖公园", "玄武门农贸市场", "鸡鸣寺")
        pause()
        add.findViewById<View>(R.id.layout_location).performClick()
        answer(add, LocationSelectActivity::class.java) { select ->
            val list = select.findViewById<RecyclerView>(R.id.rv_location)
            val places = list.adapter as PoiListAdapter
            val near = listOf("玄武湖公园", "玄武门农贸市场", "鸡鸣寺", "狮子桥美食街", "南京站", "紫金山天文台")
            // nearest first, none beyond 3 km (中山陵, 夫子庙); the first of them on screen
            awaitMain { places.data.map { it.title } == near }
            awaitShown(list, "不显示位置", "玄武湖公园", "玄武门农贸市场")
            select.findViewById<EditText>(R.id.et_search_content).setText("鸡鸣")
            awaitMain { places.data.map { it.title } == listOf("鸡鸣寺") }
            tapRow(list, "鸡鸣寺")
        }
        awaitMain { add.findViewById<TextView>(R.id.tv_location).text == "鸡鸣寺" }
        add.findViewById<EditText>(R.id.et_content).setText("鸡鸣寺的樱花开了")
        pause()
        add.findViewById<View>(R.id.ugc_photo_commit).performClick()
        awaitMain { add.isFinishing }
        val post = server.server().state("ugcDynamics").asJsonArray.last().asJsonObject
        assertEquals("鸡鸣寺的樱花开了", post["content"].asString)
        assertEquals("鸡鸣寺", post["place"].asString)
    }
}
