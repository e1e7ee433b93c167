package com.torvenia.zjs.ui.activity

import com.torvenia.zjs.testsupport.NewsFromMain
import com.torvenia.zjs.testsupport.awaitMain
import com.torvenia.zjs.testsupport.findText
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServerRule

/** A 360° video (news type 10) from the 视频 list: its header with its title and source. */
@RunWith(RobolectricTestRunner::class)
class PanoramicVideoActivityTest {

    @get:Rule
    val server = StubServerRule()

    private val news = NewsFromMain()

    @After
    fun tearDown() = news.close()

    @Test
    fun showsItsTitleAndSource() {
        val video = news.open("视频", "360°看紫金山")
        awaitMain { video.findText("来源：城市视频") != null }
        assertNotNull(video.findText("360°看紫金山"))
    }
}
