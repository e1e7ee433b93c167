/*
 * ViewPager that catches IllegalArgumentException thrown by the base touch interception and
 * reports no interception, so the error does not escape touch dispatch.
 */
package com.torvenia.zjs.ui.view.albumview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class AlbumPreviewViewPager : ViewPager {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            false
        }
    }
}
