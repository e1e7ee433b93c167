/*
 * Bottom sheet dialog base that inflates getLayoutId and applies the app's gray mode on every
 * start. It runs lazyLoad once, the first time the sheet is both created and visible.
 * onViewCreated checks its own and its parent fragment's hidden state and visibility hint. Later
 * onHiddenChanged calls go to onVisible or onInvisible, which keep the visible flag and fire a
 * load that is still pending.
 */
package com.torvenia.common.component.viewGroup.mvp

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.torvenia.common.utils.BaseApp

abstract class BaseBottomDialog : BottomSheetDialogFragment() {
    /**
     * Cleared after the first lazyLoad and never set back, so loading happens once per instance.
     */
    private var needLoad = true
    var viewCreated = false
    protected var visible = false

    @LayoutRes
    abstract fun getLayoutId(): Int
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        val parentVisible = if (parentFragment != null) {
            requireParentFragment().userVisibleHint
        } else {
            true
        }
        // Hidden changes that arrive before the view exists are ignored, because the check in
        // onViewCreated covers that case.
        if (viewCreated) {
            if (!hidden && parentVisible) {
                onVisible()
            } else {
                onInvisible()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated = true
        val userVisible = !isHidden && userVisibleHint
        val parentVisible = if (parentFragment != null) {
            !requireParentFragment().isHidden && requireParentFragment().userVisibleHint
        } else {
            true
        }
        // A parent fragment that is hidden or not visible to the user holds the load back until
        // onVisible runs.
        if (userVisible && needLoad && parentVisible) {
            lazyLoad()
            needLoad = false
        }
    }

    /**
     * 置灰
     */
    fun setGray(isGray: Boolean) {
        if (isGray) {
            val cm = ColorMatrix()
            cm.setSaturation(0f)
            val grayColorFilter = ColorMatrixColorFilter(cm)
            val paint = Paint()
            paint.colorFilter = grayColorFilter
            // A zero-saturation color matrix on the hardware layer's paint turns the whole dialog
            // window grayscale, and the else branch removes both the layer and the filter.
            dialog?.window?.decorView?.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
        } else {
            dialog?.window?.decorView?.setLayerType(View.LAYER_TYPE_NONE, null)
        }

    }

    override fun onStart() {
        super.onStart()
        setGray(BaseApp.INSTANCE.isGrayMode())
        setNightMode()
    }

    fun setNightMode() {
    }

    /**
     * 可见的时候加载
     */
    open fun onVisible() {
        visible = true
        if (needLoad) {
            lazyLoad()
            needLoad = false
        }
    }

    /**
     * 不可见的时候
     */
    open fun onInvisible() {
        visible = false
    }

    open fun lazyLoad() {}
}
