/*
 * Turns an image file into a Drawable. It first tries to load the file as an animated GIF and
 * falls back to a static decode when the GIF library rejects it with GifIOException.
 * getGifDrawable falls back to the platform path decoder. getBgGifDrawable instead decodes a
 * bitmap downsampled toward the given width and height, and returns null on any other failure.
 */
package com.torvenia.zjs.utils

import android.content.res.Resources
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.torvenia.common.extentions.calculateInSampleSize
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifIOException
import java.io.File

//获取Drawable
fun File.getGifDrawable(loopCount: Int = 1): Drawable? {
    var drawable: Drawable? = null
    try {
        drawable = GifDrawable(this).apply {
            this.loopCount = loopCount
        }
    } catch (e: GifIOException) {
        drawable = Drawable.createFromPath(absolutePath)
    }
    return drawable
}

fun File.getBgGifDrawable(res: Resources, width: Int, height: Int): Drawable? {
    var drawable: Drawable? = null
    try {
        drawable = GifDrawable(this)
    } catch (e: GifIOException) {
        e.printStackTrace()
        val path = absolutePath
        val options = BitmapFactory.Options()
        // The first decode only reads the image bounds into options, so the sample size is chosen
        // before any pixels are allocated.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        options.inSampleSize = calculateInSampleSize(options, width, height)
        options.inJustDecodeBounds = false
        val bm = BitmapFactory.decodeFile(path, options)
        if (bm != null) {
            drawable = BitmapDrawable(res, bm)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return drawable
}
