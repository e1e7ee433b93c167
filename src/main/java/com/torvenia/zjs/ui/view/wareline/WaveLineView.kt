/*
 * Draws a sine wave across the view, centred vertically. Each draw while running advances phase
 * and asks for the next animation frame, so the wave scrolls until stop. stop resets phase and
 * redraws once with zero amplitude, a flat line. A new volume shows from the next frame.
 */
package com.torvenia.zjs.ui.view.wareline

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import kotlin.math.sin

/** The voice input's waveform: a sine line that moves while started and lies still when stopped. */
class WaveLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 4f; color = Color.parseColor("#3F8CFF") }
    private val path = Path()
    private var phase = 0f
    private var running = false
    private var volume = 0

    /** The recorder's volume, 0 to 30: the louder, the higher the wave. */
    fun setVolume(volume: Int) {
        this.volume = volume
    }

    fun start() {
        running = true
        invalidate()
    }

    fun stop() {
        running = false
        phase = 0f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val mid = height / 2f
        // Height 90 and volume 15 give 30 × (0.3 + 0.5) = 24 px; from volume 21 up the factor caps
        // at 1, and volume 0 still gives 9 px while running.
        val amplitude = if (running) height / 3f * (0.3f + volume / 30f).coerceAtMost(1f) else 0f
        path.reset()
        path.moveTo(0f, mid)
        for (x in 0..width step 4) path.lineTo(x.toFloat(), mid + amplitude * sin(x / 40f + phase))
        canvas.drawPath(path, paint)
        if (running) {
            phase += 0.3f
            // Each frame schedules the next, so clearing running ends the loop after one more
            // draw.
            postInvalidateOnAnimation()
        }
    }
}
