/*
 * Base activity for MVP screens. It builds its presenter of type P lazily through createPresenter
 * and inflates getLayoutId in onCreate. On destroy it disposes the presenter's subscriptions and
 * drops the presenter's view reference. When a press lands outside the focused EditText, it hides
 * the soft keyboard and then passes the touch on to the slide-back dispatch in the parent class.
 */
package com.torvenia.common.component.viewGroup.mvp

import android.content.Context
import android.os.Bundle
import android.os.IBinder
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.annotation.LayoutRes

abstract class BaseActivity<V : IBaseView, P : BasePresenter<out V>> : BaseSlideBackActivity() {
    /**
     * Built on the first read of presenter, so createPresenter runs at most once per activity.
     */
    private val presenterLazy = lazy { createPresenter() }

    fun hideSoftKeyboard(windowToken: IBinder?) {
        if (windowToken != null) {
            val systemService = getSystemService(Context.INPUT_METHOD_SERVICE)
            val imm = systemService as InputMethodManager
            imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            if (isTouchOutsideEditText(view, ev)) {
                if (view == null) throw NullPointerException()
                hideSoftKeyboard(view.windowToken)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    fun isTouchOutsideEditText(v: View?, ev: MotionEvent): Boolean {
        if (v is EditText) {
            val location = intArrayOf(0, 0)
            v.getLocationInWindow(location)
            val left = location[0]
            val top = location[1]
            val bottom = top + v.height
            val right = left + v.width
            // Edges count as outside. For example, an EditText at window position (100, 200) that
            // is 300 by 50 gives right 400 and bottom 250, so a touch at y 250 returns true.
            return ev.x <= left || ev.x >= right || ev.y <= top || ev.y >= bottom
        }
        return false
    }

    abstract fun createPresenter(): P

    @LayoutRes
    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
    }

    override fun onDestroy() {
        // Reading presenter here builds it if nothing used it before, and the subscriptions are
        // disposed before the view reference is cleared.
        presenter.dispose()
        presenter.clearViewRef()
        super.onDestroy()
    }

    open val presenter: P
        get() = presenterLazy.value
}
