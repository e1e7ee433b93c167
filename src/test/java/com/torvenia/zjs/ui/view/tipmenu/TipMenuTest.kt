/*
 * Checks that a click-triggered TipMenu shows the menus that its click listener sets at tap time,
 * not those first bound, and hands the chosen position and item to the PopupMenuListener. The
 * click listener is registered after bindMenus, and the assertions show that it runs before the
 * popup is filled. The popup is found through Robolectric's latest popup window, and one of its
 * text children is tapped.
 */
package com.torvenia.zjs.ui.view.tipmenu

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import com.torvenia.common.CommonTestApp
import com.torvenia.zjs.ui.view.commentview.MenuInfo
import com.torvenia.zjs.ui.view.commentview.MenuType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class TipMenuTest {

    @Test
    fun aTapShowsTheOptionsOfThatMomentAndAChoiceIsHandedOn() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val comment = TextView(activity).apply { text = "评论" }
        activity.setContentView(comment, ViewGroup.LayoutParams(300, 100))
        shadowOf(Looper.getMainLooper()).idle()
        val chosen = mutableListOf<String>()
        // TRIGGER_CLICK makes a tap on the bound view open the menu, which performClick below
        // relies on.
        val menu = TipMenu<MenuInfo>(activity, TipMenu.TRIGGER_CLICK)
        menu.bindMenus(comment, listOf(MenuInfo(MenuType.COPY, "复制")), object : PopupMenuListener<MenuInfo> {
            override fun onMenuSelected(position: Int, menu: MenuInfo) {
                chosen.add("$position ${menu.type}")
            }
        })
        // This replaces the bound single-item list with two items, so the bound COPY item never
        // appears in the popup.
        menu.setOnClickListener {
            menu.updateMenus(listOf(MenuInfo(MenuType.THUMB, "点赞"), MenuInfo(MenuType.REPORT, "举报")))
        }

        comment.performClick()
        val popup = shadowOf(activity.application).latestPopupWindow!!
        val row = popup.contentView as ViewGroup
        // Each menu item is a TextView child of the popup's content row, in list order.
        assertEquals(listOf("点赞", "举报"), (0 until row.childCount).map { (row.getChildAt(it) as TextView).text.toString() })

        // Tapping the second child reports position 1 with its REPORT item, and the popup is
        // closed afterwards.
        row.getChildAt(1).performClick()
        assertEquals(listOf("1 REPORT"), chosen)
        assertEquals(false, popup.isShowing)
    }
}
