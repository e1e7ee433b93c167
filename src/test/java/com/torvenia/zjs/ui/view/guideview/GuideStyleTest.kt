/*
 * Checks that a RightBottomStyle added through GuideViewHelper places its guide view inside the
 * GuideView layer, just past the target's right and bottom edges plus the style's offset, and that
 * a tap on the layer dismisses it. The target is laid out in a FrameLayout first. The helper then
 * shows the layer, and the main looper is idled so layout and positioning run. Finally the guide's
 * margins are compared with window coordinates, and the tap is checked to call the listener once
 * and detach the layer.
 */
package com.torvenia.zjs.ui.view.guideview

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.torvenia.common.CommonTestApp
import com.torvenia.common.component.view.guideview.GuideView
import com.torvenia.common.component.view.guideview.GuideViewHelper
import com.torvenia.zjs.R
import com.torvenia.zjs.ui.view.guideview.style.RightBottomStyle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class GuideStyleTest {

    @Test
    fun aStyleSetsItsGuideBesideTheTargetAndATapDismissesIt() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val target = View(activity)
        activity.setContentView(FrameLayout(activity).apply {
            addView(target, FrameLayout.LayoutParams(100, 50).apply { leftMargin = 20; topMargin = 30 })
        })
        // Idling runs the pending layout pass, so the target has a real window position before the
        // guide is placed against it.
        shadowOf(Looper.getMainLooper()).idle()
        var dismissed = 0
        val style = RightBottomStyle().apply {
            layoutId = R.layout.layout_common_header
            offset = 10
        }
        GuideViewHelper(activity).addView(target, style).onDismiss(GuideView.OnDismissListener { dismissed++ }).show()
        shadowOf(Looper.getMainLooper()).idle()

        // guideView is set only once the style has inflated its layout, so the double-bang fails
        // the test if show() did not get that far.
        val guide = style.guideView!!
        val layer = guide.parent as GuideView
        val targetInLayer = IntArray(2).also { target.getLocationInWindow(it) }
        val layerInWindow = IntArray(2).also { layer.getLocationInWindow(it) }
        val params = guide.layoutParams as FrameLayout.LayoutParams
        // The margins are relative to the layer, so the layer's window origin is subtracted. With
        // the layer at the window origin and the target at x 20, the expected left margin is 20 +
        // 100 width + 10 offset = 130.
        assertEquals(targetInLayer[0] - layerInWindow[0] + 100 + 10, params.leftMargin)
        assertEquals(targetInLayer[1] - layerInWindow[1] + 50 + 10, params.topMargin)
        assertEquals(View.VISIBLE, guide.visibility)

        // The tap goes to the layer itself, not to the guide view.
        layer.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, dismissed)
        // Dismissing removes the layer from its parent, so its parent is null afterwards.
        assertNull(layer.parent)
    }
}
