/*
 * Shows a list of caller-supplied views one after another in a ViewFlipper that flips every 2000
 * ms, using the in and out animations from resources. setViews replaces the children, optionally
 * forwards item clicks to onItemClickListener and starts flipping. applySkin passes a skin change
 * on to each child that supports it.
 */
package com.torvenia.zjs.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ViewFlipper
import com.torvenia.zjs.R
import com.torvenia.zjs.utils.LogUtils
import skin.support.widget.SkinCompatSupportable

/**
 * 在一个ViewFlipper里展示多个布局的文字滚动
 *
 * 可以设置两种切换的动画
 */
class UPMarqueeView
    (context: Context, attrs: AttributeSet) : ViewFlipper(context, attrs), SkinCompatSupportable {
    // 切换的时间间隔
    private val flipInterval = 2000
    // 动画的时间
    private val animDuration = 500L
    // 滚动的View
    var children: List<View> = emptyList()
    private var animated = false

    // Index of the item last clicked. It stays -1 until a click happens, and flipping does not
    // change it.
    var currentPos = -1
    var onItemClickListener: OnItemClickListener? = null
    private var itemClickable = true


    init {
        initView(context, attrs)
    }

    fun initView(context: Context, attrs: AttributeSet) {
        // 设置View的切换时间
        setFlipInterval(flipInterval)

        // 设置View切换的动画
        val animIn = AnimationUtils.loadAnimation(context, R.anim.anim_marquee_in)
        if (animated) animIn.setDuration(animDuration)
        inAnimation = animIn
        val animOut = AnimationUtils.loadAnimation(context, R.anim.anim_marquee_out)
        if (animated) animOut.setDuration(animDuration)
        outAnimation = animOut

        // 第一个属性：子View是否可点击，默认为true
        val ta = context.obtainStyledAttributes(attrs, R.styleable.UPMarqueeView)
        // Index 0 is the first attribute of the styleable. This runs after the field initializer
        // above, so the attribute value is the one that remains.
        itemClickable = ta.getBoolean(0, true)
        ta.recycle()
    }

    override fun applySkin() {
        if (childCount == 0) return
        for (i in 0 until childCount) {
            (getChildAt(i) as? SkinCompatSupportable)?.applySkin()
        }
        invalidate()
    }

    // 设置View资源
    fun setViews(views: List<View>?) {
        LogUtils.logError("setViews:$views")
        // A null or empty list is ignored, so the current children keep flipping unchanged.
        if (views == null || views.isEmpty()) return
        children = views
        removeAllViews()
        views.forEachIndexed { index, _ ->
            if (itemClickable) {
                views[index].setOnClickListener {
                    currentPos = index
                    onItemClickListener?.onItemClick(index, views[index])
                }
            }
            (views[index].parent as? ViewGroup)?.removeAllViews()
            addView(views[index])
        }
        startFlipping()
    }


    interface OnItemClickListener {
        fun onItemClick(position: Int, view: View)
    }


}
