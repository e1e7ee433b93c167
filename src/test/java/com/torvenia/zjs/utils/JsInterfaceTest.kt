/*
 * Checks the two ways other code reaches the app: the JsInterface registered on WebViewActivity's
 * WebView under ConstanceValue.nativeBridgeName, and the ARouter routes. Before each test, setUp
 * initialises ARouter and accepts privacy. The first test opens a page from the rule's server,
 * reads the token before and after logIn, and checks the activities the bridge starts. The second
 * test walks a table of paths and class names and checks that each navigation starts that class.
 */
package com.torvenia.zjs.utils

import android.webkit.WebView
import com.alibaba.android.arouter.launcher.ARouter
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.testsupport.ARouterTestSupport
import com.torvenia.zjs.testsupport.logIn
import com.torvenia.zjs.ui.activity.ArticleNewsActivity
import com.torvenia.zjs.ui.activity.WebViewActivity
import org.fenlaro.mobile.lib.fm.AlbumDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServerRule

/** What H5 pages and other modules reach the app by: the androidNative bridge of its web pages, and the routes. */
@RunWith(RobolectricTestRunner::class)
class JsInterfaceTest {

    @get:Rule
    val server = StubServerRule()

    private val app = ZJSApplication.getInstance()

    @Before
    fun setUp() {
        // Both steps run before every test, ARouter first, so routes resolve in each test.
        ARouterTestSupport.init(app)
        app.onPrivacyAccepted()
    }

    @Test
    fun aPageGetsTheLoginTokenAndOpensNewsAndAlbums() {
        val intent = WebViewActivity.newIntent(app, 0, "${server.url()}h5/news/1001")
        val page = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        // Robolectric's shadow WebView keeps the objects passed to addJavascriptInterface by name,
        // so the bridge can be called directly, as page script would call it.
        val bridge = shadowOf(page.findViewById<WebView>(R.id.web_view)).getJavascriptInterface(ConstanceValue.nativeBridgeName) as JsInterface
        assertEquals("", bridge.getToken())
        logIn("13800000001", "123456")
        // The bridge was created before logIn yet returns the new token, so it reads the token on
        // each call.
        assertEquals(app.token, bridge.getToken())

        // nextStartedActivity consumes the oldest started intent, so each check takes the intent
        // of the call just before it.
        bridge.goNewsDetail("1001", "0", null)
        assertEquals(ArticleNewsActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        bridge.openAlbumDetail("2001")
        val album = shadowOf(app).nextStartedActivity
        assertEquals(AlbumDetailActivity::class.java.name, album.component!!.className)
        // The album id is passed on in the albumId extra.
        assertEquals("2001", album.getStringExtra("albumId"))
    }

    @Test
    fun everyRouteOpensItsScreen() {
        val routes = mapOf(
            "/cfda/market" to "org.quaterel.cfda.ui.activity.MarketListActivity",
            "/cfda/market_detail" to "org.quaterel.cfda.ui.activity.MarketDetailActivity",
            "/fm/Home" to "org.fenlaro.mobile.lib.fm.FmHomeActivity",
            "/fm/HomeNew" to "org.fenlaro.mobile.lib.fm.NtHomeActivity",
            "/fm/Detail" to "org.fenlaro.mobile.lib.fm.AlbumDetailActivity",
            "/fm/AlbumList" to "org.fenlaro.mobile.lib.fm.AlbumListActivity",
            "/fm/LayoutList" to "org.fenlaro.mobile.lib.fm.LayoutListActivity",
            "/fm/Track" to "org.fenlaro.mobile.lib.fm.PlayTrackActivity",
            "/fm/TextList" to "org.fenlaro.mobile.lib.fm.TextListActivity",
            "/fm/TextDetail" to "org.fenlaro.mobile.lib.fm.TextDetailActivity",
            "/fm/Activity" to "org.fenlaro.mobile.lib.fm.EventDetailActivity",
            "/login/Login" to "com.torvenia.zjs.ui.activity.LoginActivity",
            "/h5/webview" to "com.torvenia.zjs.ui.activity.WebViewActivity",
            "/ugc/FeedDetail" to "com.torvenia.zjs.ugc.ui.detail.FeedDetailActivity",
            "/ugc/FeedDetail_AI" to "com.torvenia.zjs.ugc.ui.detail.FeedAIVideoActivity",
            "/ugc/AddDynamicActivity" to "com.torvenia.zjs.ugc.ui.publish.AddDynamicActivity",
        )
        // Each navigation is followed by consuming the next started intent. A route that starts
        // nothing yields null and fails with its path as the message.
        for ((path, screen) in routes) {
            ARouter.getInstance().build(path).navigation()
            assertEquals(path, screen, shadowOf(app).nextStartedActivity?.component?.className)
        }
    }
}
