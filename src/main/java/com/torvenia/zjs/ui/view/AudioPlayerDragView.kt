/*
 * Hosts one image child that the user drags around inside this FrameLayout by rewriting the
 * child's left and top margins on each touch move. Construction reads styled attributes and adds
 * the image invisible. onWindowFocusChanged then measures parent and child, places the image once
 * from the configured margins, shows it and stores its LayoutParams in marginParams, which touch
 * handling and the animators all change. A short release with little movement is reported as a
 * click. With welt on, a drag ends in an animated slide of the left margin, and touches are
 * swallowed while it runs.
 */
package com.torvenia.zjs.ui.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import android.widget.FrameLayout

import com.torvenia.common.component.view.skincompat.widget.SkinCompatImageViewExt
import com.torvenia.common.utils.dpToPx
import com.torvenia.zjs.R

class AudioPlayerDragView : FrameLayout, View.OnTouchListener {
    /**
     * The image's LayoutParams, shared by touch handling and the animators; stays null until
     * onWindowFocusChanged first runs.
     */
    var marginParams: FrameLayout.LayoutParams? = null

    /**
     * 用于通知点击动作的事件的监听器
     */
    private var clickListener: OnClickListener? = null

    /**
     * 按下时控件相对于控件本身左上角的位置
     */
    var offsetX = 0
    /**
     * Pressing at raw (80, 300) with margins (50, 200) gives offsets (30, 100), so later moves
     * keep the finger over the same point of the image.
     */
    var offsetY = 0

    /**
     * 按下的坐标
     */
    var downX: Int = 0
    /**
     * Together with downX, used only to measure how far the finger has travelled against slop.
     */
    var downY: Int = 0

    /**
     * x,y轴的偏移量
     */
    private var xDistance = 0
    /**
     * xDistance and yDistance hold the margins last written, so animateToEdge starts from the
     * current left position.
     */
    var yDistance = 0

    /**
     * 控件宽高
     */
    var imageView: SkinCompatImageViewExt? = null
    /**
     * Image and parent sizes are refreshed on every window focus change and used to clamp vertical
     * dragging.
     */
    private var imageWidth = 0
    private var imageHeight = 0

    /**
     * 父控件
     */
    private var parentView: ViewGroup? = null
    private var parentWidth = 0
    private var parentHeight = 0

    /**
     * 开始点击的时间
     */
    private var downTime: Long = 0

    /**
     * 松开点击的时间
     */
    private var upTime: Long = 0

    /**
     * 是否移动了
     */
    private var moved = false

    /**
     * Lets outside code override the flag that decides whether a release counts as a click and
     * whether welt snapping runs.
     */
    fun setMove(move: Boolean) {
        this.moved = move
    }

    /**
     * 基本设置
     */
    private var viewWidth = 0
    private var viewHeight = 0
    private var imageResource = 0
    private var backgroundColor = 0
    /**
     * Turning welt on snaps the image at once; turning it off only stops snaps after later drags.
     */
    fun setWelt(welt: Boolean) {
        this.welt = welt
        if (welt) animateToEdge()
    }

    fun getWelt(): Boolean {
        return welt
    }

    private var welt:Boolean = false
    /**
     * bounce selects BounceInterpolator for the snap; animationTime is its duration in
     * milliseconds.
     */
    var bounce = false
    var animationTime = 0

    /**
     * 页边距
     */
    var marginLeft = 0
    /**
     * Placement margins in pixels; left wins over right and top over bottom, and zero means unset.
     */
    var marginTop = 0
    var marginRight = 0
    var marginBottom = 0

    /**
     * 判断是否已录入边距
     */
    private var needsLayout = true

    /**
     * 控件弹回后的显示状态
     */
    private var shown = true

    /**
     * With shown false, the next release snaps even without a drag when welt is on; every snap
     * sets it back to true.
     */
    fun setShow(show: Boolean) {
        shown = show
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs,defStyleAttr) {
        val configuration = ViewConfiguration.get(context)
        // Distance in pixels a finger must travel before a press becomes a drag.
        slop = configuration.scaledPagingTouchSlop
        initAttributes(context, attrs)
    }

    /**
     * 设置点击事件监听器
     */
    public fun onClickListener(clickListener: OnClickListener?) {
        this.clickListener = clickListener
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // While a snap runs, every event is consumed and ignored, so a drag cannot compete with
        // the animator over leftMargin.
        if (animating) {
            return true
        }
        val tx = event.rawX.toInt()
        val ty = event.rawY.toInt()
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                moved = false
                downTime = System.currentTimeMillis()
                // Needs marginParams from onWindowFocusChanged; the !! throws if a touch arrives
                // before it is set.
                offsetX = tx - marginParams!!.leftMargin
                offsetY = ty - marginParams!!.topMargin
                downX = tx
                downY = ty
            }
            MotionEvent.ACTION_UP -> {
                upTime = System.currentTimeMillis()
                // A 300 ms tap that stays under slop clicks; a 1500 ms hold or any drag does not.
                if (upTime - downTime < 1000) {
                    // 设置点击事件的监听器回调
                    if (!moved) {
                        clickListener?.onClick()
                    }
                }
                // Snapping follows a real drag, or any release while shown is false.
                if (moved || !shown) {
                    if (welt) {
                        animateToEdge()
                    }
                }
                moved = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (!moved) {
                    // Euclidean distance from the press point: dx 6 and dy 8 give 10 px, a drag
                    // when slop is at most 10; once set, moved stays true until release.
                    val distance = Math.sqrt(((tx - downX) * (tx - downX) + (ty - downY).toLong() * (ty - downY)).toDouble())
                    if (distance >= slop) {
                        moved = true
                    }
                }
                // Raw position minus press offset, e.g. raw x 130 with offset 30 gives leftMargin
                // 100.
                xDistance = tx - offsetX
                yDistance = ty - offsetY
                // Keeps the image vertically inside the parent: with parent height 1000 and image
                // height 100, a top of 950 becomes 900, and a negative top becomes 0.
                if (parentHeight - yDistance < imageHeight) {
                    yDistance = parentHeight - imageHeight
                }
                if (yDistance < 0) {
                    yDistance = 0
                }
                marginParams?.let {
                    it.leftMargin = xDistance
                    it.topMargin = yDistance
                    // Reassigning layoutParams makes the image lay out again at the new margins.
                    view.layoutParams = it
                }
            }
        }
        parentView!!.invalidate()
        return true
    }

    /**
     * Sizes are read here because they are zero until the views have been laid out.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        imageWidth = imageView!!.width
        imageHeight = imageView!!.height
        parentWidth = parentView!!.width
        parentHeight = parentView!!.height
        /*
         * 计算边距,设定位置
         */
        if (needsLayout) {
            // Runs only once: places the image from the margin attributes, then shows it.
            val layoutParams = imageView!!.layoutParams as LayoutParams
            if (marginLeft != 0) {
                layoutParams.leftMargin = marginLeft
            } else if (marginRight != 0) {
                // A right margin becomes a left one: parent 1080, image 120, marginRight 40 gives
                // 920; with both zero the left margin stays at its initial 0.
                layoutParams.leftMargin = parentWidth - imageWidth - marginRight
            }
            xDistance = layoutParams.leftMargin
            if (marginTop != 0) {
                layoutParams.topMargin = marginTop
            } else if (marginBottom != 0) {
                // Same conversion vertically from marginBottom.
                layoutParams.topMargin = parentHeight - imageHeight - marginBottom
            }
            yDistance = layoutParams.topMargin
            imageView!!.layoutParams = layoutParams
            needsLayout = false
            // The image was added invisible so it never appears at its unplaced position.
            imageView!!.setVisibility(View.VISIBLE)
            // From here on, touches and animators change this same LayoutParams object.
            marginParams = layoutParams
        }
    }

    var slop = 0
    @SuppressLint("ClickableViewAccessibility")
    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        // Values are read by index from R.styleable.DragView; dimension defaults are pixels, so
        // width and height default to 40 px and duration to 2000 ms.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DragView)
        if (typedArray != null) {
            imageResource = typedArray.getResourceId(5, 0)
            backgroundColor = typedArray.getColor(1, 0)
            viewWidth = typedArray.getDimensionPixelOffset(4, 40)
            viewHeight = typedArray.getDimensionPixelOffset(3, 40)
            welt = typedArray.getBoolean(10, false)
            bounce = typedArray.getBoolean(2, false)
            animationTime = typedArray.getInt(0, 2000)
            marginLeft = typedArray.getDimensionPixelOffset(7, 0)
            marginTop = typedArray.getDimensionPixelOffset(9, 0)
            marginRight = typedArray.getDimensionPixelOffset(8, 0)
            marginBottom = typedArray.getDimensionPixelOffset(6, 0)
            typedArray.recycle()
        }
        // This view itself is the parent of the draggable image.
        parentView = this
        imageView = SkinCompatImageViewExt(getContext())
        // 设置控件的背景和image
        if (backgroundColor != 0) {
            imageView!!.setBackgroundColor(backgroundColor)
        }
        if (imageResource != 0) {
            imageView!!.setImageResource(imageResource)
        }
        // Touches are handled on the image, not on this container.
        imageView!!.setOnTouchListener(this)
        val layoutParams = LayoutParams(viewWidth, viewHeight)
        parentView?.addView(imageView, layoutParams)
        imageView!!.setVisibility(View.INVISIBLE)
    }

    /**
     * 是否移动
     */
    var animating = false
    // 靠边
    fun animateToEdge() {
        // Only x is animated, toward dpToPx(10), and y is kept. If x is already 0,
        // nothing moves.
        if (xDistance == 0) {
            shown = true
            return
        }
        val middle = dpToPx(10)
        val animatorLeft = ValueAnimator.ofInt(xDistance, middle)
        configureAnimator(animatorLeft)
        // The target is stored immediately rather than at animation end, so later reads already
        // see the final position.
        xDistance = middle
        shown = true
    }

    /**
     * 配置动画参数
     *
     * @param animator 动画对象
     */
    private fun configureAnimator(animator: ValueAnimator) {
        animator.duration = animationTime.toLong()
        animator.repeatCount = 0
        // Without bounce the animator keeps its default interpolator.
        if (bounce) {
            animator.interpolator = BounceInterpolator()
        }
        /* 增加监听器，每次动画的数值改变的时候，动态改变控件的位置 */
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                marginParams?.let {
                    it.leftMargin = animation.animatedValue as Int
                    // Each frame reassigns layoutParams to relayout; animating turns true on the
                    // first frame, not at start.
                    imageView!!.layoutParams = it
                    animating = true
                }

            }
        })

        /* 增加监听器，动画结束的时候清除动画中的标记 */animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animating = false
            }
        })
        animator.start()
    }

    /**
     * 点击事件
     */
    interface OnClickListener {
        /**
         * Called from onTouch on a short, unmoved release; registered through onClickListener.
         */
        fun onClick()
    }
}
