/*
 * Builds rectangular gradient drawables that fade one colour from transparent up to the given
 * alpha toward the gravity edge, cached by colour, steps and gravity. The colour stops are
 * computed once per key, while the gradient endpoints are scaled to the drawable's size whenever
 * the shader factory resizes.
 */
package com.torvenia.common.utils

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.util.LruCache
import android.view.Gravity
import kotlin.jvm.JvmOverloads
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

/**
 * Holds up to 10 drawables; callers with matching arguments share the same Drawable instance.
 */
private val drawableCache = LruCache<Int, Drawable>(10)

private fun clamp(v: Float, min: Float, max: Float) = max(min, min(max, v))

/**
 * 创建一个渐变色的 ShapeDrawable
 */
@SuppressLint("RtlHardcoded")
@JvmOverloads
fun createScrimDrawable(
    gravity: Int, alpha: Int = 0xff, r: Int = 0, g: Int = 0, b: Int = 0,
    steps: Int = 8
): Drawable {
    // The key mixes the packed colour, the steps and the gravity, so a repeated call with the same
    // arguments returns the cached drawable.
    val hashcode = ((Color.argb(alpha, r, g, b) * 31 + steps) * 31 + gravity)
    drawableCache.get(hashcode)?.let {
        return it
    }
    // At least two stops, so the divisor stepcount - 1 is never zero.
    val stepcount = max(steps, 2)
    val rect = RectShape()
    val drawable = PaintDrawable()
    drawable.shape = rect

    val stepColors = IntArray(stepcount)
    for (i in 0 until stepcount) {
        // Alpha follows a cubic curve: with 8 stops and alpha 255, stop 1 gets 255*(1/7)^3 ≈ 0.74,
        // giving 0; stop 6 gets 255*(6/7)^3 ≈ 160; stop 7 gets the full 255.
        val progress = i * 1f / (stepcount - 1)
        stepColors[i] =
            Color.argb((alpha * clamp(progress.pow(3f), 0f, 1f)).toInt(), r, g, b)
    }
    var x0 = 0f
    var x1 = 0f
    var y0 = 0f
    var y1 = 0f
    // Stop 0 is transparent, so the opaque end lands on the gravity edge; LEFT runs the gradient
    // from right to left. Without a horizontal gravity both x endpoints are 0.
    when (gravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
        Gravity.LEFT -> {
            x0 = 1f
            x1 = 0f
        }
        Gravity.RIGHT -> {
            x0 = 0f
            x1 = 1f
        }
        else -> {
            x0 = 0f
            x1 = 0f
        }
    }
    when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
        Gravity.TOP -> {
            y0 = 1f
            y1 = 0f
        }
        Gravity.BOTTOM -> {
            y0 = 0f
            y1 = 1f
        }
        else -> {
            y0 = 0f
            y1 = 0f
        }
    }
    drawable.shaderFactory = object : ShapeDrawable.ShaderFactory() {
        override fun resize(width: Int, height: Int) =
            LinearGradient(
                width * x0, height * y0, width * x1, height * y1, stepColors, null,
                Shader.TileMode.CLAMP
            )
    }
    drawableCache.put(hashcode, drawable)
    return drawable
}
