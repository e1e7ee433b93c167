/*
 * Shows a floating icon that the user can drag around inside a FrameLayout. initAttributes creates
 * a single GifImageView child, and the icon moves by changing that child's leftMargin and
 * topMargin. bindFloatDetail picks the image: either a bundled GIF, or a file downloaded on a
 * worker thread that applyImage then sizes on the UI thread. Once layout gives the child a nonzero
 * size, a global layout listener records that size and calls initPosition once, and initPosition
 * places the icon and reveals the view. xDistance and yDistance hold the target margins, which
 * weltToEdge and hideToEdge read and animate through animateMargin, while mAnimating makes onTouch
 * swallow events mid-animation.
 */
package com.torvenia.zjs.ui.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewTreeObserver
import android.view.animation.BounceInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.torvenia.common.utils.dp2px
import com.torvenia.zjs.R
import com.torvenia.zjs.model.FloatDetail
import com.torvenia.zjs.utils.LogUtils
import com.torvenia.zjs.utils.getGifDrawable
import com.tencent.bugly.crashreport.CrashReport
import java.io.File
import java.util.concurrent.Future
import kotlin.concurrent.thread
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

class XiaojinDragView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), View.OnTouchListener {

    private var mTouchOffsetX: Int = 0
    private var mTouchOffsetY: Int = 0
    private var mDownX: Int = 0
    private var mDownY: Int = 0
    private var mImageWidth: Int = 0
    private var mImageHeight: Int = 0
    private var mTouchDownTime: Long = 0
    private var mTouchUpTime: Long = 0
    /**
     * Becomes true once the finger has travelled at least slop pixels from the down point, and is
     * reset on both down and up, so at up time it separates a tap from a drag.
     */
    var isMove: Boolean = false

    /**
     * Assigning true snaps the icon to the nearest side right away, not just after the next drag.
     */
    var welt: Boolean = false
        set(welt) {
            field = welt
            if (field) {
                weltToEdge()
            }
        }
    var bounce: Boolean = false
    /**
     * Duration in milliseconds for every margin animation; initAttributes defaults it to 2000 when
     * the attribute is absent.
     */
    private var mAnimationTime: Int = 0
    /**
     * Gravity margins read from attributes, where zero means unset; only initPosition reads them.
     */
    private var mMarginLeft: Int = 0
    private var mMarginTop: Int = 0
    private var mMarginRight: Int = 0
    private var mMarginBottom: Int = 0
    private lateinit var mImage: ImageView
    /**
     * Set true from the first animation frame, not from start(), and cleared in onAnimationEnd.
     */
    private var mAnimating: Boolean = false
    private var onClickListener: OnClickListener? = null
    private var floatDetail: FloatDetail? = null

    /**
     * Guards initPosition so the attribute-based placement happens once, even if both layout
     * listeners fire.
     */
    private var mNeedLayout = true
    /**
     * Cleared by hideToEdge and set again by weltToEdge; hideToEdge does nothing while it is
     * false.
     */
    var isShow = true
    var slop: Int = 0
    /**
     * Target left margin. weltToEdge and hideToEdge set it to the animation's end value before the
     * animation finishes, so mid-animation it can differ from the real margin.
     */
    private var xDistance: Int = 0
    private var yDistance: Int = 0

    init {
        val vc = ViewConfiguration.get(context)
        slop = vc.scaledPagingTouchSlop
        initAttributes(context, attrs)
    }


    fun onClickListener(listener: OnClickListener?) {
        this.onClickListener = listener
    }

    fun setAnimationTime(animationTime: Int) {
        this.mAnimationTime = animationTime
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val lp = mImage.layoutParams as? LayoutParams ?: return false
        // Consuming events while animating stops a drag from fighting the animator over the same
        // margin.
        if (mAnimating) return true
        val x = event.rawX.toInt()
        val y = event.rawY.toInt()
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                isMove = false
                mTouchDownTime = System.currentTimeMillis()
                // The offset keeps the finger at the same point of the icon. Down at rawX 300 with
                // leftMargin 250 gives offset 50, so a move to 320 sets the margin to 270.
                mTouchOffsetX = x - lp.leftMargin
                mTouchOffsetY = y - lp.topMargin
                mDownX = x
                mDownY = y
            }

            MotionEvent.ACTION_MOVE -> {
                if (!isMove) {
                    // Straight-line distance from the down point; a move of 3 px across and 4 px
                    // down measures 5.
                    val distance = Math.sqrt(((x - mDownX) * (x - mDownX) + (y - mDownY).toLong() * (y - mDownY)).toDouble())
                    if (distance >= slop) isMove = true
                }
                xDistance = x - mTouchOffsetX
                yDistance = y - mTouchOffsetY
                // Only the vertical axis is clamped, so the icon stays between the top and bottom
                // of this view. With height 1000 and image height 150, a yDistance of 900 becomes
                // 850; x may still go off either side.
                if (height - yDistance < mImageHeight) {
                    yDistance = height - mImageHeight
                }
                if (yDistance < 0) {
                    yDistance = 0
                }
                lp.leftMargin = xDistance
                lp.topMargin = yDistance
                v.layoutParams = lp
            }

            MotionEvent.ACTION_UP -> {
                mTouchUpTime = System.currentTimeMillis()
                // A tap counts as a click only if it lasts under 1000 ms and never passed the
                // slop. Nothing happens when no FloatDetail is bound, but a bound detail needs a
                // registered listener because of the !!.
                if (mTouchUpTime - mTouchDownTime < 1000) {
                    if (!isMove) {
                        floatDetail?.let {
                            onClickListener!!.onFloatClick(it)
                        }
                    }
                }
                // With welt on, a drag snaps the icon to an edge, and so does a tap on a
                // half-hidden icon, which brings it fully back.
                if ((isMove || !this.isShow) && welt) {
                    weltToEdge()
                }
                isMove = false
            }

            else -> {
            }
        }
        this.invalidate()
        return true
    }


    /**
     * Picks the side by the icon's centre. With width 1080, image width 150 and xDistance 300, the
     * centre is 375 <= 540, so the icon goes to dp2px(10). Otherwise it goes to 1080 - 150 -
     * dp2px(10).
     */
    fun weltToEdge() {
        isShow = true
        // Nothing animates while both coordinates are still 0. This also makes the welt setter a
        // no-op when it runs from initAttributes.
        if (xDistance != 0 || yDistance != 0) {
            if (xDistance + mImageWidth / 2 <= width / 2) {
                val end = context.dp2px(10)
                val animator = ValueAnimator.ofInt(xDistance, end)
                animateMargin(animator)
                // Storing the end value at once lets later decisions use the destination instead
                // of the current frame.
                this.xDistance = end
            } else {
                val end = width - mImageWidth - context.dp2px(10)
                val animator = ValueAnimator.ofInt(xDistance, end)
                animateMargin(animator)
                this.xDistance = end
            }
        }
    }

    /**
     * Fallback icon: the bundled GIF plays once as the background of a fixed 56 dp square.
     */
    private fun showGifIcon() {
        val gifDrawable = GifDrawable(resources, R.drawable.ic_home_xiaojin_gif)
        gifDrawable.loopCount = 1
        mImage.setBackgroundDrawable(gifDrawable)

        val params = mImage.layoutParams as LayoutParams
        params.width = context.dp2px(56)
        params.height = context.dp2px(56)
        mImage.layoutParams = params
        // Layout can report zero size at first, so the listener stays registered until both sizes
        // are positive, then removes itself and positions the icon.
        mImage.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                mImageWidth = mImage.width
                mImageHeight = mImage.height

                if (mImageWidth > 0 && mImageHeight > 0) {
                    mImage.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    initPosition()
                }
                LogUtils.logInfo("viewTreeObserver0  mImageWidth=$mImageWidth  mImageHeight=$mImageHeight")
            }
        })
    }

    fun showAfterDelay() {
        postDelayed({ visibility = VISIBLE }, 500)
    }

    /**
     * Left beats right and top beats bottom; if both of a pair are zero, the existing margin is
     * kept. Example: width 1080, image 150 and right margin 30 give a left margin of 900.
     */
    fun initPosition() {
        if (mNeedLayout) {
            val lp = mImage.layoutParams as LayoutParams
            when {
                mMarginLeft != 0 -> lp.leftMargin = mMarginLeft
                mMarginRight != 0 -> lp.leftMargin = width - mImageWidth - mMarginRight
            }
            this.xDistance = lp.leftMargin
            when {
                mMarginTop != 0 -> lp.topMargin = mMarginTop
                mMarginBottom != 0 -> lp.topMargin = height - mImageHeight - mMarginBottom
            }
            this.yDistance = lp.topMargin
            mImage.layoutParams = lp
            mNeedLayout = false
            // The view is revealed 500 ms after its first placement.
            showAfterDelay()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun initAttributes(context: Context, attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, R.styleable.DragView)?.let {
            welt = it.getBoolean(R.styleable.DragView_isWelt, false)
            bounce = it.getBoolean(R.styleable.DragView_bounce, false)
            mAnimationTime = it.getInt(R.styleable.DragView_animationTime, 2000)
            mMarginLeft = it.getDimensionPixelOffset(R.styleable.DragView_gravityLeft, 0)
            mMarginTop = it.getDimensionPixelOffset(R.styleable.DragView_gravityTop, 0)
            mMarginRight = it.getDimensionPixelOffset(R.styleable.DragView_gravityRight, 0)
            mMarginBottom = it.getDimensionPixelOffset(R.styleable.DragView_gravityBottom, 0)
            it.recycle()
        }
        // The child is created only after the attributes are read, and this view acts as its touch
        // listener.
        mImage = GifImageView(context)
        mImage.setOnTouchListener(this)
        // These 100 dp caps are the limits applyImage scales against.
        mImage.maxHeight = context.dp2px(100)
        mImage.maxWidth = context.dp2px(100)
        addView(mImage)
    }

    fun bindFloatDetail(floatDetail: FloatDetail) {
        this.floatDetail = floatDetail
        // Content type 1 uses the bundled GIF. Any other value downloads imageUrl through Glide on
        // a new thread, where future.get() blocks that thread and not the UI.
        if (floatDetail.linkContentType == 1) {
            showGifIcon()
        } else {
            thread {
                var future: Future<File>? = null
                try {
                    future = Glide.with(this).download(floatDetail.imageUrl).submit()
                    val file = future.get()
                    applyImage(file)
                } catch (e: Exception) {
                    CrashReport.postCatchedException(e)
                    Log.e("XiaojinDragView", "解析小金图片失败" + floatDetail.imageUrl + "  ->" + e.message)
                    // Any download or decode failure is reported, then falls back to the bundled
                    // GIF through applyImage(null).
                    applyImage(null)
                } finally {
                    future?.cancel(true)
                }
            }
        }
    }

    /**
     * The GIF is decoded on the calling thread, and only the view changes are posted to the UI
     * thread.
     */
    private fun applyImage(imgFile: File?) {
        val drawable = imgFile?.getGifDrawable()
        post {
            if (drawable == null) {
                // A missing drawable switches the detail to content type 1, the same state as a
                // bundled-GIF bind.
                floatDetail?.linkContentType = 1
                showGifIcon()
                return@post
            }
            val params = mImage.layoutParams as LayoutParams
            // Intrinsic sizes are treated as dp and converted. At density 2, a 150x50 image
            // becomes 300x100 px, and with a 200 px cap it is scaled to 200x66, since integer
            // division truncates. A 80x40 image becomes 160x80 and is kept.
            val width = context.dp2px(drawable.intrinsicWidth)
            val height = context.dp2px(drawable.intrinsicHeight)
            when {
                width >= height -> when {
                    width > mImage.maxWidth -> {
                        params.width = mImage.maxWidth
                        params.height = height * mImage.maxWidth / width
                    }
                    else -> {
                        params.width = width
                        params.height = height
                    }
                }
                else -> when {
                    height > mImage.maxHeight -> {
                        params.width = mImage.maxHeight * width / height
                        params.height = mImage.maxHeight
                    }
                    else -> {
                        params.width = width
                        params.height = height
                    }
                }
            }
            mImage.layoutParams = params
            mImage.setImageDrawable(drawable)
            // Same wait-for-size step as showGifIcon, but it reads measured sizes of the
            // downloaded image.
            mImage.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    mImageWidth = mImage.measuredWidth
                    mImageHeight = mImage.measuredHeight

                    if (mImageWidth > 0 && mImageHeight > 0) {
                        mImage.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        initPosition()
                    }
                    LogUtils.logInfo("viewTreeObserver1  mImageWidth=$mImageWidth  mImageHeight=$mImageHeight")
                }
            })
        }
    }

    /**
     * Slides the icon so that half of it is hidden behind the nearest side edge.
     */
    fun hideToEdge() {
        // A detail with animationType 1 is never hidden, and neither is a view without layout
        // params.
        if (floatDetail?.animationType == 1 || this.layoutParams == null) return
        if (this.isShow) {
            this.isShow = false
            val start = this.xDistance
            // The side is chosen as in weltToEdge, but the end leaves half the icon off-screen.
            // With width 1080, image 150 and xDistance 900, the centre 975 > 540 gives 1005. A
            // left-side icon gets -75.
            val end: Int = if (this.xDistance + mImageWidth / 2 <= width / 2) {
                -mImageWidth / 2
            } else
                width - mImageWidth / 2
            this.xDistance = end
            val valueAnimator = ValueAnimator.ofInt(start, end)
            animateMargin(valueAnimator)
        }
    }

    /**
     * Drives only leftMargin from the animator's Int values, runs once and bounces when bounce is
     * set. Each caller has already stored the end value in xDistance.
     */
    fun animateMargin(valueAnimator: ValueAnimator) {
        val params = mImage.layoutParams as? LayoutParams ?: return
        valueAnimator.duration = mAnimationTime.toLong()
        valueAnimator.repeatCount = 0

        if (bounce) {
            valueAnimator.interpolator = BounceInterpolator()
        }
        valueAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                params.leftMargin = animation.animatedValue as Int
                mImage.layoutParams = params
                // Because the flag is set on each frame, a touch that arrives between start() and
                // the first frame still reaches onTouch.
                mAnimating = true
            }
        })
        valueAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                mAnimating = false
            }
        })
        valueAnimator.start()
    }


    /**
     * Receives the bound FloatDetail when the icon is tapped without dragging.
     */
    interface OnClickListener {
        fun onFloatClick(floatDetail: FloatDetail)
    }

    /**
     * Vertical counterpart of the update listener in animateMargin: it writes topMargin and sets
     * the outer view's private fields directly.
     */
    private class ValueAnimatorYListener(private val view: XiaojinDragView, private val params: LayoutParams) : ValueAnimator.AnimatorUpdateListener {

        override fun onAnimationUpdate(animation: ValueAnimator) {
            params.topMargin = animation.animatedValue as Int
            view.mImage.layoutParams = params
            view.mAnimating = true
        }
    }

    /**
     * Clears the outer view's animating flag when a vertical animation ends.
     */
    private class ValueAnimatorYEndListener(private val view: XiaojinDragView) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            view.mAnimating = false
        }
    }
}
