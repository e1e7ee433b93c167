/*
 * Extension functions for views: a fade-out that hides a view together with a companion view, a
 * grayscale rendering filter, RecyclerView scroll-edge checks, margin setters on ViewGroup layout
 * params, a bitmap snapshot of a view, and a plain hide. The JvmName annotation lets Java callers
 * reach them as static methods of ViewExt.
 */
@file:JvmName("ViewExt")

package com.torvenia.common.extentions

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator

import androidx.recyclerview.widget.RecyclerView

/**
 * 隐藏过场动画
 */
fun View.hideLoading(subView: View) {
    val animator = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0f)
    val subviewAnimator = ObjectAnimator.ofFloat(subView, View.ALPHA, 1f, 0f)
    animator.interpolator = AccelerateInterpolator()
    subviewAnimator.interpolator = AccelerateInterpolator()
    animator.duration = 200
    subviewAnimator.duration =100
    // Only the longer 200 ms animator ends the sequence. It sets both views to GONE once, after
    // the 100 ms sub-view fade has already finished.
    animator.addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {
        }

        override fun onAnimationEnd(animation: Animator?) {
            visibility = View.GONE
            subView.visibility = View.GONE
        }

        override fun onAnimationStart(animation: Animator?) {
        }

        override fun onAnimationCancel(animation: Animator?) {
        }
    })
    animator.start()
    subviewAnimator.start()
}

/**
 * 置灰效果
 */
fun View.setGray(){
    val cm = ColorMatrix()
    // Saturation 0 turns every color gray. Drawing through a hardware layer with this paint
    // applies the filter to the whole view, children included.
    cm.setSaturation(0F)
    val cmcf = ColorMatrixColorFilter(cm)
    val p = Paint()
    p.colorFilter = cmcf
    setLayerType(View.LAYER_TYPE_HARDWARE, p)
}

/**
 * canScrollVertically(-1) returns false when the list cannot scroll further up, which means it is
 * at the top. isBottom checks the downward direction with +1.
 */
fun RecyclerView.isTop() = !canScrollVertically(-1)
fun RecyclerView.isBottom() = !canScrollVertically(1)
/**
 * The cast throws ClassCastException when the params are not MarginLayoutParams. setTopMargin and
 * setBottomMargin call it to read the other three margins, so they need such params to be set
 * already.
 */
fun ViewGroup.getMargins() = layoutParams as ViewGroup.MarginLayoutParams
fun ViewGroup.setTopMargin(top: Int) = setViewMargin(leftMargin = this.getMargins().leftMargin, rightMargin = this.getMargins().rightMargin, topMargin = top, bottomMargin = this.getMargins().bottomMargin)
fun ViewGroup.setBottomMargin(bottomMargin: Int) = setViewMargin(leftMargin = this.getMargins().leftMargin, rightMargin = this.getMargins().rightMargin, topMargin = this.getMargins().topMargin, bottomMargin = bottomMargin)
fun ViewGroup.setViewMargin(leftMargin: Int, rightMargin: Int, topMargin: Int, bottomMargin: Int) {
    var layoutParams: ViewGroup.MarginLayoutParams
    if (this.layoutParams is ViewGroup.MarginLayoutParams) {
        layoutParams = this.layoutParams as ViewGroup.MarginLayoutParams
    } else {
        // Params of any other type are wrapped in new MarginLayoutParams, which keeps their width
        // and height.
        layoutParams = ViewGroup.MarginLayoutParams(this.layoutParams)
    }
    layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
    // Assigning layoutParams again is what makes the view take up the new margins.
    this.layoutParams = layoutParams
    this.requestLayout() // 重设布局
}

/**
 * 创建一个View的Bitmap
 */
fun View.createBitmap(): Bitmap{
    // 开启绘图缓存，否则getDrawingCache()获取为空
    this.isDrawingCacheEnabled = true
    // The copy is taken while the cache is enabled, because turning the cache off below releases
    // the cached bitmap.
    val bitmap=Bitmap.createBitmap(this.drawingCache )
    // 关闭绘图缓存
    this.isDrawingCacheEnabled = false
    return bitmap
}

fun View.hide() {
    visibility = View.GONE
}
