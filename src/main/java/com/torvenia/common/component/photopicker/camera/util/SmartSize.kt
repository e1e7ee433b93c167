/*
 * Holds a Size together with its longer and shorter side, so sizes compare regardless of
 * orientation.
 */
package com.torvenia.common.component.photopicker.camera.util

import android.os.Build
import android.util.Size

import androidx.annotation.RequiresApi

// 保存一个Size，以及它的长边和短边
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class SmartSize(width: Int, height: Int) {
    var size = Size(width, height)
    /**
     * long and short are computed once at construction, so assigning size afterwards leaves them
     * unchanged.
     */
    var long = maxOf(size.width, size.height)
    var short = minOf(size.width, size.height)

    /**
     * SmartSize(1080, 1920) prints as SmartSize(1920x1080).
     */
    override fun toString() = "SmartSize(${long}x${short})"
}
