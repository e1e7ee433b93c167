/*
 * Callback that receives a touch event and returns whether it consumed it.
 */
package com.torvenia.zjs.listener

import android.view.MotionEvent

interface FragmentTouchListener {
    fun onTouchEvent(event: MotionEvent): Boolean
}
