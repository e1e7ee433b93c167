/*
 * Tests ExpandableTextView in a fresh activity each time: shown sets a line limit of 2 and a width
 * of 300 px before the content, then idles the main looper so layout and truncation have run.
 * tapToggle clicks the label and idles again. Long text ends in an ellipsis with 展开 and switches
 * between the full text with 收起 and the cut form. Short text stays whole and keeps its links
 * clickable.
 */
package org.quaterel.lib.exview

import android.app.Activity
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.ViewGroup
import com.torvenia.common.CommonTestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.quaterel.lib.exview.app.StatusType
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExpandableTextViewTest {

    private fun shown(content: String): ExpandableTextView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = ExpandableTextView(activity)
        view.setMaxLineCount(2)
        activity.setContentView(view, ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT))
        view.setContent(content)
        shadowOf(Looper.getMainLooper()).idle()
        return view
    }

    private fun tapToggle(view: ExpandableTextView) {
        val text = view.text as Spanned
        // The toggle label is appended after the content, so its span comes last, after any link
        // spans.
        text.getSpans(0, text.length, ClickableSpan::class.java).last().onClick(view)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun longTextIsCutToItsLinesAndTheLabelExpandsAndCollapsesIt() {
        val content = "紫金山新闻客户端发布本地资讯。".repeat(20)
        val view = shown(content)
        assertTrue(view.text.endsWith("\u2026 展开"))
        assertTrue(view.layout.lineCount <= 2)

        tapToggle(view)
        assertEquals(StatusType.STATUS_EXPAND, view.status)
        assertEquals("$content 收起", view.text.toString())

        tapToggle(view)
        assertEquals(StatusType.STATUS_CONTRACT, view.status)
        assertTrue(view.text.endsWith("\u2026 展开"))
    }

    @Test
    fun shortTextShowsWholeWithItsLinksClickable() {
        val view = shown("详见 https://example.com @小紫")
        assertEquals("详见 https://example.com @小紫", view.text.toString())
        val spans = (view.text as Spanned).getSpans(0, view.text.length, ClickableSpan::class.java)
        // There are two spans, the URL and the @ mention, and no toggle label because the text
        // fits.
        assertEquals(2, spans.size)
    }
}
