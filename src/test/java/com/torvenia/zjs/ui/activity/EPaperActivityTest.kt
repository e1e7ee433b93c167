/*
 * Drives the e-paper flow end to end: the home screen's e-paper button opens EPaperActivity, whose
 * web view must load the server's e-paper index. A link from that page, handed to the web view
 * client, must then open WebViewEpaperDetailActivity on the same URL. Every controller built here
 * or reached through next goes into opened, so tearDown can close it. Page bodies are read
 * straight from the server with URL.readText, to check that the index holds the link and the
 * article holds its headline.
 */
package com.torvenia.zjs.ui.activity

import android.view.View
import android.webkit.WebView
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.testsupport.ARouterTestSupport
import com.torvenia.zjs.testsupport.awaitOn
import com.torvenia.zjs.testsupport.find
import com.torvenia.zjs.testsupport.next
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.StubServerRule
import java.net.URL

/** The e-paper from the home tab, and an article of it opened from its page. */
@RunWith(RobolectricTestRunner::class)
class EPaperActivityTest {

    @get:Rule
    val server = StubServerRule()

    /**
     * Controllers in the order their screens started; tearDown walks them newest first.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        ARouterTestSupport.init(ZJSApplication.getInstance())
        ZJSApplication.getInstance().onPrivacyAccepted()
    }

    @After
    fun tearDown() = opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }

    @Test
    fun theEPaperOpensFromHomeAndItsArticlesOpenFromItsPage() {
        val main = Robolectric.buildActivity(MainActivity::class.java).also { opened += it }.setup().get()
        // The click comes only once the button is shown, since the wait polls until isShown is
        // true.
        awaitOn { main.findViewById<View>(R.id.ivEpaper)?.isShown == true }
        main.findViewById<View>(R.id.ivEpaper).performClick()
        val paper = next(main, EPaperActivity::class.java, opened)
        val web = paper.findViewById<WebView>(R.id.web_view)
        val index = server.url() + "h5/epaper/index.htm"
        awaitOn { shadowOf(web).lastLoadedUrl == index }
        val page = URL(index).readText()
        assertTrue("紫金山日报" in page && "href=\"content_1_1.htm\"" in page)

        // The page's link to its first article, as the web view hands it to the app.
        val link = server.url() + "h5/epaper/content_1_1.htm"
        // True means the client took the link itself instead of letting the web view load it, and
        // the detail screen is expected next.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, link))
        val article = next(paper, WebViewEpaperDetailActivity::class.java, opened)
        val articleView = find(article.window.decorView) { it is WebView } as WebView
        assertEquals(link, shadowOf(articleView).lastLoadedUrl)
        assertTrue("新区规划正式发布" in URL(link).readText())
    }
}
