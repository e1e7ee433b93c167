package com.torvenia.zjs.ui.activity

import android.app.Activity
import android.webkit.WebView
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.R
import com.torvenia.zjs.testsupport.NewsFromMain
import com.torvenia.zjs.testsupport.awaitMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServerRule

/** An H5 news (type 14) and a web link (type 8) from the 要闻 list load their pages. */
@RunWith(RobolectricTestRunner::class)
class H5ActivityTest {

    @get:Rule
    val server = StubServerRule()

    private val news = NewsFromMain()

    @After
    fun tearDown() = news.close()

    @Test
    fun anH5NewsLoadsItsPage() {
        val h5 = news.open("要闻", "垃圾分类小测验")
        assertEquals(H5Activity::class.java, h5.javaClass)
        awaitMain { shadowOf(h5.findViewById<WebView>(R.id.web_view)).lastLoadedUrl == server.url() + "h5/news/1013" }
    }

    @Test
    fun aWebLinkLoadsItsPage() {
        val link = news.open("要闻", "市民服务指南")
        assertEquals(WebViewActivity::class.java, link.javaClass)
        awaitMain { shadowOf(link.findViewById<WebView>(R.id.web_view)).lastLoadedUrl == server.url() + "h5/news/1009" }
    }

    @Test
    fun anH5NewsKeepsTheBridgeToItsOwnSite() = bridgeOnlyOnTheHostOf(news.open("要闻", "垃圾分类小测验"), "h5/news/1013")

    @Test
    fun aWebLinkKeepsTheBridgeToItsOwnSite() = bridgeOnlyOnTheHostOf(news.open("要闻", "市民服务指南"), "h5/news/1009")

    /** The page's links and the back key: a page of another site loads without the native bridge, the page's own site with it. */
    private fun bridgeOnlyOnTheHostOf(screen: Activity, path: String) {
        val web = screen.findViewById<WebView>(R.id.web_view)
        awaitMain { shadowOf(web).lastLoadedUrl == server.url() + path }
        // the host's web view keeps no history of its own: each page loaded goes into it as a real one's would
        shadowOf(web).pushEntryToHistory(server.url() + path)
        fun follow(url: String) { if (!shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, url)) shadowOf(web).pushEntryToHistory(url) }
        fun bridge() = shadowOf(web).getJavascriptInterface(ConstanceValue.nativeBridgeName)
        follow("http://elsewhere.example/page")
        assertNull(bridge())
        follow(server.url() + "h5/news/1001")
        assertNotNull(bridge())
        screen.onBackPressed()
        assertNull(bridge())
        screen.onBackPressed()
        assertNotNull(bridge())
    }
}
