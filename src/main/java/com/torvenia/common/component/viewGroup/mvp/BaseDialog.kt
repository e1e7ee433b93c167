/*
 * Plain dialog base that reads the app's gray mode again each time it starts and then calls the
 * onDialogStart hook for subclasses.
 */
package com.torvenia.common.component.viewGroup.mvp

import android.app.Dialog
import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.view.View
import com.torvenia.common.utils.BaseApp

abstract class BaseDialog(mContext: Context, noFrameStyle: Int) : Dialog(mContext, noFrameStyle) {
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
            // The null-safe calls leave the dialog unchanged when it has no window.
            window?.decorView?.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
        } else {
            window?.decorView?.setLayerType(View.LAYER_TYPE_NONE, null)
        }
    }

    override fun onStart() {
        super.onStart()
        setGray(BaseApp.INSTANCE.isGrayMode())
        // Runs after the gray filter has been set.
        onDialogStart()
    }

    open fun onDialogStart() {}
}
