/*
 * Robolectric tests for the profile editor opened with a plain intent. One test edits the
 * nickname, gender, birthday and city and checks the labels, the stub server and a freshly opened
 * screen. The other two pick an avatar from the album: Pictures is registered as the MediaStore
 * provider so that album and crop URIs resolve to files in the cache dir. cropFromAlbum plays the
 * album and crop apps by answering the screen's two startActivityForResult calls in turn.
 * forgetFileProviderFolders runs in tearDown and again at the start of the first avatar test.
 */
package com.torvenia.zjs.ui.activity

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.torvenia.common.component.dialog.ProgressDialog
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.testsupport.ARouterTestSupport
import com.torvenia.zjs.testsupport.awaitMain
import com.torvenia.zjs.testsupport.closeScreens
import com.torvenia.zjs.testsupport.forgetFileProviderFolders
import com.torvenia.zjs.testsupport.logIn
import com.torvenia.zjs.testsupport.serverGet
import com.torvenia.zjs.testsupport.show
import com.torvenia.zjs.testsupport.tapText
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServerRule
import java.io.File
import java.net.URL

/** Editing the profile (opened as the user's page opens it): nickname, gender, birthday, city and avatar. */
@RunWith(RobolectricTestRunner::class)
class UserInfoActivityTest {

    @get:Rule
    val server = StubServerRule()

    private val app = ZJSApplication.getInstance()

    @Before
    fun setUp() {
        ARouterTestSupport.init(app)
        app.onPrivacyAccepted()
        logIn("13800000001", "123456")
    }

    @After
    fun tearDown() {
        closeScreens()
        forgetFileProviderFolders()
    }

    /**
     * show builds and shows the activity, and get returns it.
     */
    private fun open() = show(UserInfoActivity::class.java, Intent(app, UserInfoActivity::class.java)).get()

    /**
     * Returns null when the screen has no view with that id.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id)?.text?.toString()

    /**
     * Idles the main looper after the click, so the dialogs and posted work it triggers have run
     * before the next step.
     */
    private fun Activity.tap(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun nicknameGenderBirthdayAndCityAreSavedAndShownAgain() {
        val info = open()
        assertEquals("金陵读者", info.text(R.id.tv_user_info_nickname))
        info.tap(R.id.ll_user_info_nickname)
        info.findViewById<EditText>(R.id.et_user_nickname_modify).setText("")
        info.tap(R.id.btn_nickname_done)
        // An empty nickname is refused with the nickname_edit_invalid_1 toast, and the screen
        // stays on the editor.
        assertEquals(info.getString(R.string.nickname_edit_invalid_1), ShadowToast.getTextOfLatestToast())
        info.findViewById<EditText>(R.id.et_user_nickname_modify).setText("钟山游客")
        info.tap(R.id.btn_nickname_done)
        awaitMain { info.text(R.id.tv_user_info_nickname) == "钟山游客" }

        info.tap(R.id.ll_user_info_gender)
        tapText(ShadowDialog.getLatestDialog().window!!.decorView, "女")
        awaitMain { info.text(R.id.tv_user_info_gender) == "女" }

        info.tap(R.id.ll_user_info_birth)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months are zero-based, so (1992, 6, 15) is 15 July; the label shows it
        // unpadded as 1992-7-15.
        picker.datePicker.updateDate(1992, 6, 15)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitMain { info.text(R.id.tv_user_info_birth) == "1992-7-15" }

        info.tap(R.id.ll_user_info_city)
        // The city dialog fills in after it opens, so the wait is for its tvSure button.
        awaitMain { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvSure) != null }
        val cities = ShadowDialog.getLatestDialog().window!!.decorView
        // The places are tapped in order from province down to district.
        for (place in listOf("江苏省", "南京市", "鼓楼区")) {
            tapText(cities, place)
        }
        tapText(cities, info.getString(R.string.btn_confirm))
        // The label right after picking ends with a space, while the reopened screen below shows
        // the same places without it.
        awaitMain { info.text(R.id.tv_user_info_city) == "江苏省 南京市 鼓楼区 " }

        val saved = serverGet(server, "user/getUserInfo?token=" + app.token)["data"].asJsonObject
        assertEquals("钟山游客", saved["nickname"].asString)
        // Choosing 女 is saved as sex 2.
        assertEquals(2, saved["sex"].asInt)
        assertEquals("1992-7-15", saved["birthday"].asString)
        assertEquals("鼓楼区", saved["district"].asString)
        // A second screen rebuilds its labels from the saved profile.
        val again = open()
        assertEquals("江苏省 南京市 鼓楼区", again.text(R.id.tv_user_info_city))
        assertEquals("1992-7-15", again.text(R.id.tv_user_info_birth))
    }

    @Test
    fun anAvatarFromTheAlbumIsCroppedUploadedAndSaved() {
        forgetFileProviderFolders()
        // Registering Pictures under MediaStore.AUTHORITY makes MediaStore URIs resolve to it.
        Robolectric.setupContentProvider(Pictures::class.java, MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val photo = URL(server.url() + "files/album-photo.png").readBytes()
        // The first insert yields id 1; pathOf then reads the row's DATA to find the file the
        // photo bytes are written to.
        val inAlbum = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            ContentValues().apply { put(MediaStore.MediaColumns.DISPLAY_NAME, "album-photo.png") })!!
        File(pathOf(inAlbum)).writeBytes(photo)

        val info = open()
        // The crop screen writes its square where it was told.
        val crop = cropFromAlbum(info, inAlbum)
        // The crop intent names an output URI in EXTRA_OUTPUT; the test writes the photo there
        // itself and then answers RESULT_OK, acting as the crop app.
        val cropped = crop.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        File(pathOf(cropped)).writeBytes(photo)
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, Intent())

        // The upload is done once the user's head image URL points at a head_crop_ file on the
        // stub server.
        awaitMain { app.userInfo.headimgurl?.startsWith(server.url() + "files/head_crop_") == true }
        val saved = serverGet(server, "user/getUserInfo?token=" + app.token)["data"].asJsonObject["headimgurl"].asString
        assertEquals(app.userInfo.headimgurl, saved)
        // The served bytes equal the album photo, so the image was uploaded unchanged.
        assertArrayEquals(photo, URL(saved).readBytes())
    }

    @Test
    fun aCroppedPictureGoneFromTheStoreLeavesNoSpinner() {
        Robolectric.setupContentProvider(Pictures::class.java, MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val inAlbum = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            ContentValues().apply { put(MediaStore.MediaColumns.DISPLAY_NAME, "album-photo.png") })!!
        val info = open()
        val crop = cropFromAlbum(info, inAlbum)
        // Deleting the crop output makes its query return an empty cursor, so the screen receives
        // a result with no picture behind it.
        app.contentResolver.delete(crop.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!, null, null)
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, Intent())
        // After that result, no ProgressDialog fragment may remain.
        assertFalse(info.supportFragmentManager.fragments.any { it is ProgressDialog })
    }

    /** Picks the picture from the album for the avatar, which hands it back, and returns the crop screen's intent. */
    private fun cropFromAlbum(info: Activity, inAlbum: Uri): Intent {
        info.tap(R.id.ll_user_info_head)
        tapText(ShadowDialog.getLatestDialog().window!!.decorView, info.getString(R.string.choose_from_album))
        val pick = shadowOf(info).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, pick.action)
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, Intent().setData(inAlbum))
        val crop = shadowOf(info).nextStartedActivityForResult.intent
        assertEquals("com.android.camera.action.CROP", crop.action)
        return crop
    }

    /**
     * Reads the first column of the first row, which is DATA because Pictures' cursor has only
     * that column; it needs a row, so it is used only on pictures that have not been deleted.
     */
    private fun pathOf(picture: Uri) = app.contentResolver.query(picture, null, null, null, null)!!.use { it.moveToFirst(); it.getString(0) }

    /** The device's picture store (MediaStore) as the album and crop apps use it: rows whose DATA is a file, until deleted. */
    class Pictures : ContentProvider() {
        /**
         * Position i holds the picture with id i + 1.
         */
        private val files = mutableListOf<File>()
        /**
         * Deleted URIs are kept out of queries but stay in files, so later ids do not shift.
         */
        private val deleted = mutableSetOf<Uri>()

        override fun onCreate() = true

        /**
         * Creates cacheDir/pictures, records a File named after DISPLAY_NAME without writing it,
         * and returns the URI with the new list size as its id: the first insert gives id 1, the
         * second id 2.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            val dir = File(context!!.cacheDir, "pictures").apply { mkdirs() }
            files += File(dir, values!!.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
            return ContentUris.withAppendedId(uri, files.size.toLong())
        }

        /**
         * Ignores the projection, selection, arguments and sort; returns one DATA row with the
         * file's path, or an empty cursor once the URI has been deleted.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA)).apply { if (uri !in deleted) addRow(arrayOf(file(uri).path)) }

        /**
         * Id 1 maps to index 0; an id outside the list throws.
         */
        private fun file(uri: Uri) = files[ContentUris.parseId(uri).toInt() - 1]

        override fun getType(uri: Uri) = "image/png"
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
        /**
         * Returns 1 the first time a URI is deleted and 0 after that; no file is removed.
         */
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = if (deleted.add(uri)) 1 else 0
    }
}
