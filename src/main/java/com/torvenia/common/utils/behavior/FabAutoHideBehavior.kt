/*
 * Hides a floating action button while content scrolls down and shows it again when it scrolls
 * back, as a CoordinatorLayout behavior. Two sources drive it: vertical nested scrolls from
 * scrolling children, and position changes of an AppBarLayout it declares as a dependency. Both
 * paths go through hideButton and showButton, and lastBottom carries the app bar's previous bottom
 * edge between dependency callbacks so the direction of movement can be compared.
 */
package com.torvenia.common.utils.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.torvenia.common.utils.getScreenHeight
import kotlin.math.abs

// ** 对于 xml 来讲 constructor 是构造函数
class FabAutoHideBehavior(
        context: Context, attrs: AttributeSet
) : FloatingActionButton.Behavior(context, attrs) {

    /**
     * Read once, on the first dependency change, and reused after that.
     */
    private val screenHeight by lazy { context.getScreenHeight() }

    init {
        // 启用 FAB 自动隐藏/显示
        setAutoHideEnabled(true)
    }

    // 判断 AppBarLayout
    override fun layoutDependsOn(parent: CoordinatorLayout, child: FloatingActionButton, dependency: View): Boolean {
        return dependency is AppBarLayout
    }

    // 隐藏按钮
    fun hideButton(button: FloatingActionButton) {
        button.hide(object : FloatingActionButton.OnVisibilityChangedListener() {
            override fun onHidden(fab: FloatingActionButton) {
                super.onHidden(fab)
                // CoordinatorLayout skips GONE children when it dispatches nested scrolls, so
                // INVISIBLE keeps this behavior getting the scrolls that can show the button
                // again.
                fab.visibility = View.INVISIBLE
            }
        })
    }

    // 显示按钮
    fun showButton(button: FloatingActionButton) {
        button.show()
    }

    // 开始嵌套滚动
    override fun onStartNestedScroll(
            coordinatorLayout: CoordinatorLayout,
            child: FloatingActionButton,
            directTargetChild: View,
            target: View,
            axes: Int,
            type: Int
    ): Boolean {
        // Only a purely vertical scroll is accepted; returning false here means onNestedScroll is
        // never called for that scroll.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL
    }

    // 偏移量
    private var lastBottom = 0

    // 嵌套滚动时根据滚动方向隐藏或显示
    override fun onNestedScroll(
            coordinatorLayout: CoordinatorLayout,
            child: FloatingActionButton,
            target: View,
            dxConsumed: Int,
            dyConsumed: Int,
            dxUnconsumed: Int,
            dyUnconsumed: Int,
            type: Int,
            consumed: IntArray
    ) {
        // A positive dyConsumed means the content moved toward its end (12 hides, -12 shows); the
        // visibility checks stop the animation from restarting on every scroll step.
        if (child.visibility == View.VISIBLE && dyConsumed > 0) {
            hideButton(child)
        } else if (child.visibility != View.VISIBLE && dyConsumed < 0) {
            showButton(child)
        }
    }

    // 监听
    override fun onDependentViewChanged(parent: CoordinatorLayout, child: FloatingActionButton, dependency: View): Boolean {
        if (dependency is AppBarLayout) {
            // The first matching branch wins: with a screen height of 1920 the limit is 640, so an
            // app bar top of -200 hides the button, and otherwise the button hides or shows when
            // the bottom edge shrank or grew since the last call.
            when {
                // AppBarLayout 折叠的距离小于屏幕高度的 1/3 时隐藏 FloatingActionButton
                child.visibility == View.VISIBLE && abs(dependency.top) < screenHeight / 3 -> hideButton(child)
                // 也可以通过滑动的方向偏移量来进行判断
                dependency.bottom - lastBottom < 0 -> hideButton(child)
                // 显示
                child.visibility != View.VISIBLE && dependency.bottom - lastBottom > 0 -> showButton(child)
            }
            // Saved for the next call; the first call compares against 0.
            lastBottom = dependency.bottom
            return true
        }
        return super.onDependentViewChanged(parent, child, dependency)
    }

}
