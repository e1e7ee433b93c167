/*
 * Activity base that gives each instance a swipe-back helper and lets that helper see touches
 * first. The helper is created in onCreate, then reset and dropped in finish. While it is null,
 * touches follow the normal dispatch.
 */
package com.torvenia.common.component.viewGroup.mvp

import android.app.Activity
import android.os.Bundle
import android.view.MotionEvent
import com.torvenia.common.component.viewGroup.BaseSkinCompatActivity
import com.torvenia.common.component.viewGroup.slideback.SlideBackManager
import com.torvenia.common.component.viewGroup.slideback.SwipeBackHelper
import com.torvenia.common.component.viewGroup.slideback.SwipeIntercept

abstract class BaseSlideBackActivity : BaseSkinCompatActivity(), SlideBackManager {

    @JvmField
    var mSwipeBackHelper: SwipeIntercept? = null

    override fun canBeSlideBack(): Boolean {
        return true
    }

    override fun supportSlideBack(): Boolean {
        return true
    }

    override fun getSlideActivity(): Activity {
        return this
    }

    /**
     * A true result from handleTouchEvent consumes the touch and skips the normal dispatch to
     * views.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return if (mSwipeBackHelper == null) {
            super.dispatchTouchEvent(ev)
        } else mSwipeBackHelper !!.handleTouchEvent(ev) || super.dispatchTouchEvent(ev)
    }

    override fun finish() {
        if (mSwipeBackHelper != null) {
            // reset runs only once; clearing the field also stops later touches reaching the
            // helper.
            mSwipeBackHelper !!.reset()
            mSwipeBackHelper = null
        }
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The null check keeps a helper already set on the field from being replaced.
        if (mSwipeBackHelper == null) {
            mSwipeBackHelper = SwipeBackHelper(this)
        }
    }
}
