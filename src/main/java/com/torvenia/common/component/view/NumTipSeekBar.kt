/*
 * A SeekBar fixed at 0 to 100 that draws its value above the thumb, in extra top padding added by
 * the constructor. Only changes the user makes reach the single OnProgressChangeListener; setting
 * selectProgress moves the bar without a callback.
 */
package com.torvenia.common.component.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * SeekBar (0 to 100) that shows its value above the thumb and reports each change the user makes.
 */
class NumTipSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        AppCompatSeekBar(context, attrs, defStyleAttr) {

    fun interface OnProgressChangeListener {
        fun onProgressChange(progress: Int)
    }

    private var listener: OnProgressChangeListener? = null
    private val tipPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = 12 * resources.displayMetrics.scaledDensity
    }

    /** The shown value; setting it does not call the listener. */
    var selectProgress: Int
        get() = progress
        set(value) {
            // A change made here reaches onProgressChanged with fromUser false, so the listener is
            // not called.
            progress = value
        }

    init {
        max = 100
        // Room above the track for the value, 1.5 times the text size: at scaledDensity 2, 12 sp
        // text is 24 px, so 36 px is added.
        val tipSpace = (tipPaint.textSize * 1.5f).toInt()
        setPadding(paddingLeft, paddingTop + tipSpace, paddingRight, paddingBottom)
        // This internal listener is the only link to OnProgressChangeListener; another
        // setOnSeekBarChangeListener call would replace it.
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) listener?.onProgressChange(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    fun setOnProgressChangeListener(listener: OnProgressChangeListener?) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val track = width - paddingLeft - paddingRight
        // The value is placed at progress's share of the track: a 200 px track at 25 gives
        // paddingLeft + 50; coerceAtLeast(1) keeps a max of 0 from dividing by zero.
        val x = paddingLeft + track * progress / max.coerceAtLeast(1).toFloat()
        // Lifting the baseline by the descent keeps the lowest glyph parts just above the padded
        // top of the bar.
        canvas.drawText(progress.toString(), x, paddingTop - tipPaint.descent(), tipPaint)
    }
}
