/*
 * Orders Size values by pixel area, smallest first.
 */
package com.torvenia.common.component.photopicker.camera.util

import android.util.Size

// 定义Size比较器，主要用于按尺寸面积比较，是一个公开的工具类

class SizeAreaComparator : Comparator<Size> {
    override fun compare(o1: Size, o2: Size): Int {
        val a1 = o1.height * o1.width
        val a2 = o2.height * o2.width
        // Aspect is ignored, so 4x3 and 3x4 compare as 0.
        return a1.compareTo(a2)
    }
}
