/*
 * Sizes a camera preview SurfaceView to an aspect ratio by enlarging one side, so the frames fill
 * the measured area and overflow it on one side. With a zero ratio it simply takes the sizes from
 * the measure specs.
 */
package com.torvenia.common.component.photopicker.camera

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.SurfaceView
import android.view.View
import kotlin.math.roundToInt

class AutoFitSurfaceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SurfaceView(context, attrs, defStyleAttr) {

    companion object {
        private val TAG = AutoFitSurfaceView::class.java.simpleName
    }

    private var aspectRatio = 0f

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val height = View.MeasureSpec.getSize(heightMeasureSpec)
        var newAspectRatio = aspectRatio
        if (newAspectRatio == 0f) {
            setMeasuredDimension(width, height)
        } else {
            // Performs center-crop transformation of the camera frames
            val newWidth: Int
            val newHeight: Int
            val actualRatio = if (width > height) newAspectRatio else 1f / newAspectRatio
            // Example: specs of 1080x1920 with ratio 4/3 give actualRatio 0.75. Since 1080 < 1920
            // * 0.75 = 1440, the view measures 1440x1920, wider than its slot.
            if (width < height * actualRatio) {
                newHeight = height
                newWidth = (height * actualRatio).roundToInt()
            } else {
                newWidth = width
                newHeight = (width / actualRatio).roundToInt()
            }
            Log.d(TAG, "Measured dimensions set: $newWidth x $newHeight")
            setMeasuredDimension(newWidth, newHeight)
        }
    }

}
