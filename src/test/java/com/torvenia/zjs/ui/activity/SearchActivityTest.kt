/*
 * Walks through one search session from the home tab's search bar: hot words, the empty-search
 * toast, suggestions for 地铁, a result that opens its article, and clearing the history.
 * Controllers go into opened, next adds the screens it starts, and tearDown closes them newest
 * first. The steps depend on their order: the history shown at the end holds the result opened
 * earlier.
 */
package com.torvenia.zjs.ui.activity

import android.content.DialogInterface
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.testsupport.ARouterTestSupport
import com.torvenia.zjs.testsupport.awaitOn
import com.torvenia.zjs.testsupport.next
import com.torvenia.zjs.testsupport.tap
import com.torvenia.zjs.testsupport.texts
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServerRule

/** Search from the home tab: hot words, suggestions while typing, results that open, the history. */
@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {

    @get:Rule
    val server = StubServerRule()

    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        ARouterTestSupport.init(ZJSApplication.getInstance())
        ZJSApplication.getInstance().onPrivacyAccepted()
    }

    @After
    fun tearDown() = opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }

    @Test
    fun hotWordsSuggestionsResultsAndHistory() {
        val main = Robolectric.buildActivity(MainActivity::class.java).also { opened += it }.setup().get()
        // Waits until the search bar is shown before clicking it.
        awaitOn { main.findViewById<View>(R.id.llSearch)?.isShown == true }
        main.findViewById<View>(R.id.llSearch).performClick()
        val search = next(main, SearchActivity::class.java, opened)
        val screen = search.window.decorView
        awaitOn(screen) { texts(screen).containsAll(listOf("地铁", "公园", "夜市", "荷花", "龙舟")) }

        val input = search.findViewById<EditText>(R.id.et_key)
        // Sending with the field still empty must be refused before any search runs.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND)
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast())

        input.setText("地铁")
        val suggestions = search.findViewById<View>(R.id.layout_recommend)
        // After 地铁 is typed, layout_recommend must list both titles that match the word.
        awaitOn(suggestions) { texts(suggestions).containsAll(listOf("城市新区规划发布", "地铁新线跟踪报道")) }
        tap(suggestions, "城市新区规划发布")
        val results = search.findViewById<View>(R.id.rv_result)
        awaitOn(results) { "城市新区规划发布" in texts(results) }
        tap(results, "城市新区规划发布")
        // The opened article's newsId shows that the result led to news 1001.
        assertEquals("1001", next(search, ArticleNewsActivity::class.java, opened).newsId)

        input.setText("")
        // Emptying the field brings the history back, and it now holds the title that was opened.
        awaitOn { "城市新区规划发布" in texts(search.findViewById(R.id.layout_history)) }
        tap(screen, "清空")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitOn { "城市新区规划发布" !in texts(search.findViewById(R.id.layout_history)) }
        // Once the list is empty the local history block is hidden, while 地铁 is still on screen.
        assertFalse(search.findViewById<View>(R.id.layout_history_local).isShown)
        assertTrue("地铁" in texts(screen))
    }
}
