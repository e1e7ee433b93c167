/*
 * Signs a reader in, opens gallery 1002 from the home list and checks its account header. It then
 * likes the gallery and saves the shown picture through the share sheet. The like is checked on
 * screen and by calling the real Api service against the stub server. The save is checked by the
 * toast and by a single file in the save directory. Storage permissions are granted in setUp
 * because the save writes to external storage.
 */
package com.torvenia.zjs.ui.activity

import android.Manifest
import android.os.Environment
import android.view.View
import android.widget.TextView
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.model.NewsBaseReq
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.testsupport.ARouterTestSupport
import com.torvenia.zjs.testsupport.Screens
import com.torvenia.zjs.testsupport.awaitShown
import com.torvenia.zjs.testsupport.newsRow
import com.torvenia.zjs.testsupport.logIn
import com.torvenia.zjs.testsupport.shareSheet
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServerRule
import java.io.File

/** A gallery from the home list: its like reaches the server, its share sheet saves the picture shown. */
@RunWith(RobolectricTestRunner::class)
class AtlasActivityTest {

    @get:Rule
    val server = StubServerRule()
    private val screens = Screens()

    @Before
    fun setUp() {
        ARouterTestSupport.init(ZJSApplication.getInstance())
        ZJSApplication.getInstance().onPrivacyAccepted()
        shadowOf(ZJSApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    @After
    fun tearDown() = screens.closeAll()

    /**
     * Calls the interactive-info API for news 1002 as user 10001. blockingFirst waits for the
     * first response, and data!! fails the test if the response carries none.
     */
    private fun likes() = Api.services.getNewsInteractiveInfo(NewsBaseReq("1002", "10001")).blockingFirst().data!!

    @Test
    fun theLikeReachesTheServerAndThePictureIsSaved() {
        logIn("13800000001", "123456")
        val main = screens.main()
        main.newsRow("春日花海图集").findViewById<View>(R.id.root_view).performClick()
        val atlas = screens.next(main, AtlasActivity::class.java)
        val count = atlas.findViewById<TextView>(R.id.vote_count)
        // 30 is the like count before the tap. Waiting for it also ensures the counts have loaded
        // before the like is tapped.
        awaitShown { count.text.toString() == "30" }
        // the gallery's account, to follow
        assertEquals("紫金新闻", atlas.findViewById<TextView>(R.id.tv_account_name).text.toString())
        assertTrue(atlas.findViewById<View>(R.id.btn_follow).isShown)

        atlas.findViewById<View>(R.id.img_vote).performClick()
        awaitShown { count.text.toString() == "31" }
        assertTrue(atlas.findViewById<View>(R.id.img_vote).isSelected)
        // On the server the count is now 31, and opLike 1 marks the reader's own like.
        assertEquals(31, likes().likeCount)
        assertEquals(1, likes().opLike)

        atlas.findViewById<View>(R.id.img_share).performClick()
        val save = atlas.shareSheet().findViewById<View>(R.id.ll_save_pic)
        assertTrue(save.isShown)
        save.performClick()
        awaitShown { ShadowToast.getTextOfLatestToast() == atlas.getString(R.string.store_succeed) }
        // listFiles()!! fails if the directory was never made. The size check then demands exactly
        // one saved picture.
        val saved = File(Environment.getExternalStorageDirectory(), ConstanceValue.SAVE_IMAGE_DIR).listFiles()!!
        assertEquals(1, saved.size)
    }
}
