/*
 * One test opens an article from the home list through Screens, which tracks every screen it opens
 * and closes them all after the test. The test checks four things: the header WebView loaded the
 * server's h5 page for news 1001; that view is attached and shown; a tag came through; and the
 * similar-news list arrived, recognised by a gallery title.
 */
package com.torvenia.zjs.ui.activity

import android.view.View
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.testsupport.ARouterTestSupport
import com.torvenia.zjs.testsupport.Screens
import com.torvenia.zjs.testsupport.awaitShown
import com.torvenia.zjs.testsupport.newsRow
import com.torvenia.zjs.testsupport.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServerRule

/** An article from the home list: its page in the header's WebView on the screen, its tags, its similar news. */
@RunWith(RobolectricTestRunner::class)
class ArticleNewsActivityTest {

    @get:Rule
    val server = StubServerRule()
    private val screens = Screens()

    @Before
    fun setUp() {
        ARouterTestSupport.init(ZJSApplication.getInstance())
        ZJSApplication.getInstance().onPrivacyAccepted()
    }

    @After
    fun tearDown() = screens.closeAll()

    @Test
    fun anArticleShowsItsPageTagsAndSimilarNews() {
        val main = screens.main()
        main.newsRow("城市新区规划发布").findViewById<View>(R.id.root_view).performClick()
        val article = screens.next(main, ArticleNewsActivity::class.java)
        val web = article.webView
        // The page load and the similar news arrive separately, so the test waits for both before
        // asserting either.
        awaitShown { shadowOf(web).lastLoadedUrl != null && "春日花海图集" in texts(article.window.decorView) }
        // The URL is the stub server's base, then h5/news/, then the article id.
        assertEquals(server.url() + "h5/news/1001", shadowOf(web).lastLoadedUrl)
        // the page shows on the screen, at the top of the list
        assertTrue(web.isAttachedToWindow && web.isShown)
        assertTrue("城建" in texts(article.window.decorView))
    }
}
