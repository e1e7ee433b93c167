/*
 * Greys out the whole dialog window through a layer paint on its decor view; without a dialog
 * nothing changes.
 */
package com.torvenia.common.component.viewGroup.mvp

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.view.View
import androidx.fragment.app.DialogFragment
import com.torvenia.common.utils.BaseApp

/**
 * Dialog fragment base that, like BaseDialog and BaseBottomDialog, reapplies gray mode on every
 * onStart.
 */
open class BaseDialogFragment : DialogFragment() {

    /**
     * 置灰
     */
    fun setGray(isGray: Boolean) {
        if (isGray) {
            val cm = ColorMatrix()
            cm.setSaturation(0f)
            val paint = Paint()
            paint.colorFilter = ColorMatrixColorFilter(cm)
            // Saturation 0 turns every colour grey; the hardware layer composites the whole decor
            // view through this paint, and clearing the layer type drops the filter.
            dialog?.window?.decorView?.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
        } else {
            dialog?.window?.decorView?.setLayerType(View.LAYER_TYPE_NONE, null)
        }
    }

    override fun onStart() {
        super.onStart()
        setGray(BaseApp.INSTANCE.isGrayMode())
    }
}
