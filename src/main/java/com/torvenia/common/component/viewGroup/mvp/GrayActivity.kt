/*
 * Activity base that can draw its whole window in grayscale when the app's gray mode is on. Gray
 * mode is checked at creation and again whenever loadSkinMode runs, which also picks the status
 * bar style.
 */
package com.torvenia.common.component.viewGroup.mvp

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.torvenia.common.utils.BaseApp
import com.torvenia.common.utils.StatusBarUtil

abstract class GrayActivity : AppCompatActivity() {
    /**
     * 加载皮肤
     */
    fun loadSkinMode() {
        setGray(BaseApp.INSTANCE.isGrayMode())
        // Night mode uses applyLightStatusBar; otherwise applyDarkStatusBar is used.
        if (BaseApp.INSTANCE.isNightMode()) {
            StatusBarUtil.applyLightStatusBar(this)
        } else {
            StatusBarUtil.applyDarkStatusBar(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate so that the window and its decor view exist.
        setGray(BaseApp.INSTANCE.isGrayMode())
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
            // The paint's zero-saturation color filter, drawn through a hardware layer, grays
            // every view in the window.
            window.decorView.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
        } else {
            window.decorView.setLayerType(View.LAYER_TYPE_NONE, null)
        }
    }
}
