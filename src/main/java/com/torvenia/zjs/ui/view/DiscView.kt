/*
 * Drives a record-player widget: a disc that spins endlessly and a needle that swings between
 * lifted (-25°) and lowered (0°). The needle state goes IN_FAR, TO_NEAR, IN_NEAR, TO_FAR and is
 * advanced in the needle animator's start and end callbacks. When the needle lands, play() spins
 * the disc and musicStatus becomes PLAY. pause() and stop() set musicStatus first, then lift or
 * reverse the needle and report the change through IPlayInfo. Views and animators are created in
 * onFinishInflate, and setPlayInfoListener must be called before any status change, because
 * playInfo is lateinit.
 */
package com.torvenia.zjs.ui.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import com.torvenia.common.component.view.RatioImageView
import com.torvenia.zjs.R
import com.torvenia.zjs.utils.DensityUtils
import de.hdodenhof.circleimageview.CircleImageView

class DiscView : RelativeLayout {

    private lateinit var playInfo: IPlayInfo
    private lateinit var disc: CircleImageView
    private lateinit var discAnimator: ObjectAnimator
    private lateinit var needleAnimator: ObjectAnimator
    private lateinit var needle: ImageView

    private var musicStatus = MusicStatus.STOP
    /**
     * Created on first lookup and keyed by view id.
     */
    private var viewCache: HashMap<Int, View?>? = null

    private enum class NeedleAnimatorStatus { TO_FAR, TO_NEAR, IN_FAR, IN_NEAR }

    private val animDuration = 500L
    private var needleStatus = NeedleAnimatorStatus.IN_FAR
    /**
     * Rotation of the lifted needle; the needle animator runs from this angle down to 0.
     */
    private val needleAngle = -25.0f

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private fun initDiscAnimator() {
        // A linear 0 to 360 rotation over 20000 ms, repeated forever, gives one full turn every 20
        // s at constant speed.
        discAnimator = ObjectAnimator.ofFloat(disc, View.ROTATION, 0F, 360F)
        /*无限旋转*/
        discAnimator.repeatCount = ValueAnimator.INFINITE
        discAnimator.duration = 20000L
        discAnimator.interpolator = LinearInterpolator()
    }

    private fun initNeedleAnimator() {
        needleAnimator = ObjectAnimator.ofFloat(needle, View.ROTATION, needleAngle, 0f)
        needleAnimator.duration = animDuration
        needleAnimator.interpolator = AccelerateInterpolator()

        needleAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                // play() runs before musicStatus becomes PLAY, so it still sees the old status and
                // sends the PLAY notification.
                if (needleStatus == NeedleAnimatorStatus.TO_NEAR) {
                    needleStatus = NeedleAnimatorStatus.IN_NEAR
                    play()
                    musicStatus = MusicStatus.PLAY
                } else if (needleStatus == NeedleAnimatorStatus.TO_FAR) {
                    needleStatus = NeedleAnimatorStatus.IN_FAR
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            // reverse() on a stopped animator also fires this callback, so lifting from IN_NEAR
            // enters TO_FAR here.
            override fun onAnimationStart(animation: Animator?) {
                if (needleStatus == NeedleAnimatorStatus.IN_FAR)/*停止状态放下指针*/
                    needleStatus = NeedleAnimatorStatus.TO_NEAR
                else if (needleStatus == NeedleAnimatorStatus.IN_NEAR)/*播放状态抬起指针*/
                    needleStatus = NeedleAnimatorStatus.TO_FAR
            }

        })
    }

    fun isPlaying() = musicStatus == MusicStatus.PLAY

    fun pause() {
        musicStatus = MusicStatus.PAUSE
        pauseNeedle()
    }

    private fun pauseNeedle() {
        // Reversing an animator that is still running fires no start callback, so the TO_FAR state
        // is set by hand; IN_FAR and TO_FAR need no needle change.
        if (needleStatus == NeedleAnimatorStatus.IN_NEAR)
            pauseAndLiftNeedle()
        else if (needleStatus == NeedleAnimatorStatus.TO_NEAR) {
            needleAnimator.reverse()
            needleStatus = NeedleAnimatorStatus.TO_FAR
        }

        // Both callers set PAUSE or STOP before calling this, so the PLAY branch is empty.
        when (musicStatus) {
            MusicStatus.STOP -> notifyStatus(MusicChangedStatus.STOP)
            MusicStatus.PAUSE -> notifyStatus(MusicChangedStatus.PAUSE)
            else -> {
            }
        }
    }

    fun start() {
        startNeedle()
    }

    private fun startNeedle() {
        // From IN_FAR the needle swings down; from TO_FAR a lift in progress is turned back toward
        // the disc; IN_NEAR and TO_NEAR are left alone.
        if (needleStatus == NeedleAnimatorStatus.IN_FAR) {
            needleAnimator.start()
        } else if (needleStatus == NeedleAnimatorStatus.TO_FAR) {
            needleAnimator.reverse()
            needleStatus = NeedleAnimatorStatus.TO_NEAR
        }
    }

    fun togglePlay() {
        // Both PAUSE and STOP lead to start().
        if (musicStatus == MusicStatus.PLAY)
            pause()
        else
            start()
    }

    fun stop() {
        musicStatus = MusicStatus.STOP
        pauseNeedle()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        (getViewById(R.id.img_cover) as RatioImageView).ratio = 1.2019231f
        (getViewById(R.id.img_shade) as RatioImageView).ratio = 1.2019231f
        disc = getViewById(R.id.img_disc) as CircleImageView
        needle = getViewById(R.id.img_needle) as ImageView
        // The pivot is given in dp and converted to pixels, so the needle turns about the same
        // point at any screen density.
        needle.pivotX = DensityUtils.dpToPx(50.75f)
        needle.pivotY = DensityUtils.dpToPx(13.75f)
        // Starts lifted, matching the initial IN_FAR state.
        needle.rotation = needleAngle
        initNeedleAnimator()
        initDiscAnimator()
    }

    @SuppressLint("WrongViewCast")
    private fun getViewById(id: Int): View? {
        if (null == viewCache) viewCache = HashMap()
         var  view = viewCache!![id]
        // A null result is stored too, but the null check runs findViewById again on the next
        // call.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth
        // Height follows the measured width: a width of 1000 px gives a height of 832 px.
        val height = (width * 0.832f).toInt()
        setMeasuredDimension(width, height)
    }

    fun setPlayInfoListener(listener: IPlayInfo) {
        playInfo = listener
    }

    fun play() {
        // Resuming keeps the angle the disc had when it was paused; otherwise it starts again from
        // 0°.
        if (discAnimator.isPaused)
            discAnimator.resume()
        else discAnimator.start()

        if (musicStatus != MusicStatus.PLAY)
            notifyStatus(MusicChangedStatus.PLAY)
    }

    private fun notifyStatus(status: MusicChangedStatus) {
        // Throws if setPlayInfoListener has not been called, since playInfo is lateinit.
        playInfo.onStatusChanged(status)
    }

    private fun pauseAndLiftNeedle() {
        // Only the disc is paused, so play() can resume it; the needle reverse fires the start
        // callback that enters TO_FAR.
        discAnimator.pause()
        needleAnimator.reverse()

    }

    enum class MusicStatus {
        PLAY, PAUSE, STOP
    }

    interface IPlayInfo {
        fun onStatusChanged(status: MusicChangedStatus)
    }

    /**
     * 音乐状态改变
     */
    enum class MusicChangedStatus {
        PLAY, PAUSE, STOP

    }
}
