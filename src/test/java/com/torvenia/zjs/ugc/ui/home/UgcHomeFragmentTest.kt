/*
 * Drives the community tab and the publishing flows that start from it, under Robolectric against
 * a stub server. The helpers chain into one path. openCommunity waits for the three channel feeds,
 * and choose taps pictures or video in the publish dialog. answer plays out each screen started
 * for a result and hands that result back, and pickOnPhone feeds the media picker a synthetic
 * cursor. The publishing tests then read the stub server's newest records, checking that uploaded
 * files come back byte for byte.
 */
package com.torvenia.zjs.ugc.ui.home

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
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
import com.torvenia.zjs.ugc.ui.publish.AIVideoSettingActivity
import com.torvenia.zjs.ugc.ui.publish.AddDynamicActivity
import com.torvenia.zjs.ugc.ui.publish.ColumnSelectActivity
import com.torvenia.zjs.ugc.ui.publish.ImageFilterActivity
import com.torvenia.zjs.ugc.ui.publish.LocationSelectActivity
import com.torvenia.zjs.ugc.ui.publish.PhotoPickerActivity
import com.torvenia.zjs.ugc.ui.topic.UgcTopicSearchActivity
import com.torvenia.zjs.ugc.ui.video.ChooseVideoCoverActivity
import com.torvenia.zjs.ugc.ui.video.VideoViewerActivity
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
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import stubs.server.StubServerRule
import java.io.File
import java.net.URL
import javax.imageio.ImageIO

/** The community tab: its channels' feeds, and publishing a post from it. */
@RunWith(RobolectricTestRunner::class)
class UgcHomeFragmentTest {

    @get:Rule
    val server = StubServerRule()

    private val app = ZJSApplication.getInstance()
    /**
     * Each controller built by open is added here so tearDown can run it back down its lifecycle.
     */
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

    /**
     * The tab counts as ready once three FeedFragment pages exist, one for each channel the server
     * lists.
     */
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
        // Switching to the food channel loads its page, and the two checks after it show that each
        // page lists only its own channel's posts.
        tap(main.window.decorView, "美食")
        awaitMain { "一碗鸭血粉丝汤" in channelPage(main, "3") }
        assertFalse("一碗鸭血粉丝汤" in channelPage(main, "1"))
        assertFalse("清晨的玄武湖，荷花开了" in channelPage(main, "3"))
    }

    /**
     * Taps the home fragment's right header image. single fails unless exactly one UgcHomeFragment
     * is attached.
     */
    private fun publish(main: MainActivity) {
        pause()
        (allFragments(main.supportFragmentManager).filterIsInstance<UgcHomeFragment>().single().mBinding as UgcFragmentHomeBindingImpl).rightImage.performClick()
    }

    @Test
    fun publishingAsksAGuestToLogInFirst() {
        val main = openCommunity()
        publish(main)
        // No logIn ran in this test, so the publish tap starts the login screen.
        awaitMain { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    /** A picture of the colour in a file, as the camera leaves one. */
    private fun picture(name: String, color: Int): File = File(app.filesDir, name).also { file ->
        val bitmap = Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        // PNG is lossless and ignores the quality argument, so the file's bytes stay fixed for the
        // later comparison with what the server serves back.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Runs the screen the activity started for a result through the user's steps and hands its result back; the
     * permission requests it makes on the way stay unanswered.
     */
    private fun <T : Activity> answer(from: Activity, type: Class<T>, steps: (T) -> Unit) {
        // Each poll pops the next intent started for a result. A null keeps the one already
        // caught, and an intent for another class is replaced by the next one, so the wait ends on
        // the first started screen of the wanted class.
        var started: ShadowActivity.IntentForResult? = null
        awaitMain {
            started = shadowOf(from).nextStartedActivityForResult ?: started
            started?.intent?.component?.className == type.name
        }
        // The screen is built from the captured intent, so its extras match what the caller sent.
        val screen = open(type, started!!.intent)
        steps(screen)
        awaitMain { screen.isFinishing }
        // The result is delivered keyed by the original intent, so the caller's onActivityResult
        // sees its own request with the screen's result code and data.
        shadowOf(from).receiveResult(started!!.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    /** Opens the community tab's publish dialog and taps the choice (0 pictures, 1 a video). */
    private fun choose(main: MainActivity, choice: Int) {
        publish(main)
        // The list needs both rows laid out before one can be clicked.
        awaitMain { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val choices = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        awaitMain { choices.childCount == 2 }
        assertEquals(listOf("发布图文", "拍摄短视频"), texts(choices))
        // The choice is both the child index and the position, so 0 picks 发布图文 and 1 picks 拍摄短视频.
        choices.performItemClick(choices.getChildAt(choice), choice, 0)
    }

    /** The picker shows the phone's media (rows of id, mime type, size, duration, file) and the user checks each. */
    private fun pickOnPhone(picker: PhotoPickerActivity, vararg media: Array<Any>) {
        val fragment = picker.photoPickerFragment
        // Waits until the picker's own load has given the adapter a cursor, then hands it a
        // MatrixCursor built on MediaStoreLoader's columns. Each row's values must follow that
        // column order.
        awaitMain { fragment.albumMediaAdapter.cursor != null }
        fragment.onAlbumMediaLoad(MatrixCursor(MediaStoreLoader.MEDIA_COLUMNS).apply { media.forEach { addRow(it) } })
        for (i in media.indices) {
            val grid = fragment.requireView().findViewById<RecyclerView>(com.torvenia.common.R.id.recyclerview)
            // Each position is waited for in turn, since its view holder exists only once the grid
            // has laid that position out.
            awaitMain { grid.findViewHolderForAdapterPosition(i) != null }
            // each cell is the picture with its check mark on top
            (grid.findViewHolderForAdapterPosition(i)!!.itemView as ViewGroup).getChildAt(1).performClick()
        }
    }

    /** The publish screen, reached from the community tab, with the pictures picked and filtered. */
    private fun publishPictures(main: MainActivity, vararg chosen: File): AddDynamicActivity {
        choose(main, 0)
        awaitMain { shadowOf(main).peekNextStartedActivity() != null }
        val add = open(AddDynamicActivity::class.java, shadowOf(main).nextStartedActivity)
        // Picked rows get ids counting up from 1, type image/png, the file's length, a duration of
        // 0 and the path, so two files become ids 1 and 2.
        answer(add, PhotoPickerActivity::class.java) { picker ->
            pickOnPhone(picker, *chosen.mapIndexed { i, it -> arrayOf<Any>(i + 1L, "image/png", it.length(), 0L, it.path) }.toTypedArray())
            picker.findViewById<View>(R.id.btn_next).performClick()
        }
        // The filter screen is passed through as it is. The publish screen then holds as many
        // images as were chosen, and shows 推荐 before it is returned.
        answer(add, ImageFilterActivity::class.java) { it.findViewById<View>(R.id.btn_next).performClick() }
        awaitMain { add.findViewById<com.torvenia.zjs.ui.view.albumview.AlbumShowView>(R.id.album_view).images.size == chosen.size }
        awaitMain { "推荐" in texts(add.window.decorView) }
        return add
    }

    private fun logInToPublish() {
        logIn("13800000001", "123456")
        // Camera, audio and storage are granted too, so the capture and media screens' permission
        // checks pass.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /** The newest post of the community channel, as the server lists it. */
    private fun newestPost(channelId: String) = serverGet(server, "ugc/dynamic/getDynamicListPageByChannelId?channelId=$channelId&current=1&size=20")
        .getAsJsonObject("data").getAsJsonArray("records")[0].asJsonObject

    /** Writes the post's text and publishes it: the screen closes with 发布成功. */
    private fun publishText(add: AddDynamicActivity, text: String) {
        add.findViewById<EditText>(R.id.et_content).setText(text)
        pause()
        add.findViewById<View>(R.id.ugc_photo_commit).performClick()
        awaitMain { add.isFinishing }
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aPostWithTwoPicturesATopicAndAChannelIsPublishedAndShowsInTheFeed() {
        logInToPublish()
        val main = openCommunity()
        val first = picture("lake.png", Color.BLUE)
        val second = picture("hill.png", Color.GREEN)
        val add = publishPictures(main, first, second)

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
        // Choosing the 随手拍 column puts the post in channel 2, which is where newestPost reads it
        // from.
        answer(add, ColumnSelectActivity::class.java) { tapRow(it.window.decorView, "随手拍") }
        publishText(add, "周末去中山陵看日出")
        val post = newestPost("2")
        assertEquals("周末去中山陵看日出", post["content"].asString)
        // userId comes back as the string "10001", the logged-in user.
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
    fun aVideoOnThePhoneIsPublishedWithTheCoverChosenAndShowsInTheFeed() {
        logInToPublish()
        val main = openCommunity()
        // a video on the phone, as the media store gives it
        val walk = File(app.filesDir, "walk.mp4").apply { writeBytes(ByteArray(3000) { (it * 7).toByte() }) }
        // The id 7 is the same as the cursor row picked below, and the content resolver returns
        // the file's bytes for this uri.
        val picked = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 7)
        shadowOf(app.contentResolver).registerInputStream(picked, walk.inputStream())
        // A 40 by 30 frame at time 0 is registered for the picked uri, and the width 40 is checked
        // on the cover file handed on.
        ShadowMediaMetadataRetriever.addFrame(app, picked, 0, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888))
        choose(main, 1)
        // For a video, the picker is started from the main activity itself, and the publish screen
        // follows from there. The row gives id 7, type video/mp4, the length and a duration of
        // 12000 ms.
        answer(main, PhotoPickerActivity::class.java) { pickOnPhone(it, arrayOf(7L, "video/mp4", walk.length(), 12_000L, walk.path)) }
        awaitMain { shadowOf(main).peekNextStartedActivity().component!!.className == AddDynamicActivity::class.java.name }
        val add = open(AddDynamicActivity::class.java, shadowOf(main).nextStartedActivity)
        // handed on as the editor's output: the video in a file of its own, its first frame as the cover
        val video = File(add.intent.getStringExtra("key_video_editer_path")!!)
        assertTrue(video.readBytes().contentEquals(walk.readBytes()))
        assertEquals(40, BitmapFactory.decodeFile(add.intent.getStringExtra("coverpath")).width)
        answer(add, VideoViewerActivity::class.java) { tap(it.window.decorView, "下一步") }

        // the user takes the third of the video's frames as its cover
        val source = DataSource.toDataSource(app, Uri.fromFile(video))
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "12000")
        for (i in 0..6) {
            ShadowMediaMetadataRetriever.addFrame(source, i * 2_000_000L, Bitmap.createBitmap(16 + i, 9, Bitmap.Config.ARGB_8888))
        }
        pause()
        add.findViewById<View>(R.id.video_cover).performClick()
        answer(add, ChooseVideoCoverActivity::class.java) { cover ->
            val frames = cover.findViewById<RecyclerView>(R.id.thumbnail_list)
            awaitMain { frames.findViewHolderForAdapterPosition(2) != null }
            pause()
            frames.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
            cover.findViewById<View>(R.id.fb_complete).performClick()
        }
        awaitMain { "推荐" in texts(add.window.decorView) }
        publishText(add, "傍晚沿着秦淮河散步")
        // With no column chosen, the post is looked up in channel 1, and type 2 marks it as a
        // video post.
        val post = newestPost("1")
        assertEquals("傍晚沿着秦淮河散步", post["content"].asString)
        assertEquals(2, post["type"].asInt)
        // the video and the chosen cover were uploaded and are served back
        assertTrue(URL(post["videoUrl"].asString).readBytes().contentEquals(walk.readBytes()))
        // A width of 18 rather than 40 shows that the third frame, not the first, was uploaded as
        // the cover.
        assertEquals(18, ImageIO.read(URL(post["thumbnailUrl"].asString)).width)
        awaitMain { "傍晚沿着秦淮河散步" in channelPage(main, "1") }
    }

    @Test
    fun anAiVideoIsAskedForWithThePicturesAndItsScript() {
        logInToPublish()
        val main = openCommunity()
        val first = picture("lake.png", Color.BLUE)
        val add = publishPictures(main, first, picture("hill.png", Color.GREEN))
        add.findViewById<EditText>(R.id.ai_title).setText("紫金山的秋天")
        val script = "秋天的紫金山层林尽染，红叶与银杏交织成一幅画卷。登山步道上游人如织，山顶的天文台在夕阳下格外醒目，" +
            "远处的玄武湖波光粼粼。"
        add.findViewById<EditText>(R.id.ai_et_content).setText(script)
        pause()
        add.findViewById<View>(R.id.ugc_ai_next).performClick()
        answer(add, AIVideoSettingActivity::class.java) { it.findViewById<View>(R.id.ugc_ai_create).performClick() }

        awaitMain { add.isFinishing }
        // The request is read from the stub server's ugcAiVideoRequests list, whose last entry is
        // the one this test sent.
        val request = server.server().state("ugcAiVideoRequests").asJsonArray.last().asJsonObject
        assertEquals("紫金山的秋天", request["title"].asString)
        assertEquals(script, request["content"].asString)
        assertEquals("10001", request["userId"].asString)
        val images = request.getAsJsonArray("imageUrls").map { it.asString }
        // Both pictures go with the request as uploaded URLs, and the first one is served back
        // byte for byte.
        assertEquals(2, images.size)
        assertTrue(URL(images[0]).readBytes().contentEquals(first.readBytes()))
    }

    @Test
    fun aPostTakesAPlaceNearThePhoneFoundByAKeyword() {
        logInToPublish()
        // The location permissions plus a GPS last-known fix stamped with the current time give
        // the screens a position to search around.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        // the phone is by Xuanwu Lake
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 32.0728; longitude = 118.7946; time = System.currentTimeMillis() })
        val add = publishPictures(openCommunity(), picture("lake.png", Color.BLUE))
        // the three places nearest the phone are offered
        awaitShown(add.window.decorView, "玄武湖公园", "玄武门农贸市场", "鸡鸣寺")
        pause()
        add.findViewById<View>(R.id.layout_location).performClick()
        // The select screen lists six places in distance order. Typing 鸡鸣 narrows the list to the
        // one matching title, and tapping that row returns the choice.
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
        publishText(add, "鸡鸣寺的樱花开了")
        // The post is read from the stub server's ugcDynamics list, whose last entry is the one
        // just published, and it carries the place as plain text.
        val post = server.server().state("ugcDynamics").asJsonArray.last().asJsonObject
        assertEquals("鸡鸣寺的樱花开了", post["content"].asString)
        assertEquals("鸡鸣寺", post["place"].asString)
    }
}
