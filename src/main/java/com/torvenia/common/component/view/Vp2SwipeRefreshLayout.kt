/*
 * A refresh layout that decides whether its parent may take over a touch gesture. On down it
 * blocks the parent from intercepting. Once a horizontal move passes the touch slop and outweighs
 * the vertical move, the parent may intercept, unless the gesture was already judged vertical. Up
 * and cancel release the parent and reset that judgement.
 */
package com.torvenia.common.component.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Vp2 临界点  水平滑动和垂直滑动
 */
class Vp2SwipeRefreshLayout : SwipeRefreshLayout {

    private var mTouchSlop:Int = 0
    private var downX:Int = 0
    private var downY:Int = 0
    /**
     * Set once a move is judged mostly vertical. It stays set until up or cancel, so a later
     * sideways drift in the same gesture does not hand the touch to the parent.
     */
    private var isVerticalDrag:Boolean = false

    constructor(context:Context,attrs:AttributeSet):super(context,attrs){
        val configuration:ViewConfiguration = ViewConfiguration.get(context)
        mTouchSlop = configuration.scaledTouchSlop
    }

    override fun dispatchTouchEvent(ev:MotionEvent):Boolean {

        when(ev.action){
            MotionEvent.ACTION_DOWN->{
            downX = ev.x.toInt()
            downY = ev.y.toInt()
            parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE->{
                val moveX = ev.x.toInt()
                val moveY = ev.y.toInt()
                val disX = moveX - downX
                val disY = moveY - downY
                // With a slop of 16, a move of dx 30, dy 10 lets the parent intercept, while dx
                // 20, dy 40 latches a vertical drag. A move within the horizontal slop leaves the
                // parent blocked, as set on ACTION_DOWN.
                if(Math.abs(disX) > mTouchSlop) {
                    if (Math.abs(disX) > Math.abs(disY)) {
                        if(!isVerticalDrag){
                            parent.requestDisallowInterceptTouchEvent(false)
                        }
                    } else{
                        isVerticalDrag = true
                        parent.requestDisallowInterceptTouchEvent(true)
                    }
                }
            }
            MotionEvent.ACTION_CANCEL->{
                parent.requestDisallowInterceptTouchEvent(false)
                    isVerticalDrag = false
            }
            MotionEvent.ACTION_UP->{
                parent.requestDisallowInterceptTouchEvent(false)
                isVerticalDrag = false
            }
        }
        // Every event still reaches the superclass, whatever was decided above.
        return super.dispatchTouchEvent(ev)
    }

    constructor(context: Context):super(context){
        val configuration:ViewConfiguration = ViewConfiguration.get(context)
        mTouchSlop = configuration.scaledTouchSlop
    }
}
