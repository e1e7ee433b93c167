/*
 * Extension functions on an image file path that read the pixel bounds, a Base64 string of the raw
 * file bytes and the EXIF rotation in degrees. The last two catch their own exceptions and fall
 * back to null or 0 instead of throwing.
 */
package com.torvenia.common.utils

import android.graphics.BitmapFactory
import android.graphics.Point
import android.util.Base64
import androidx.exifinterface.media.ExifInterface
import java.io.FileInputStream
import java.io.IOException

/**
 * 扩展
 * @receiver String
 * @return Point
 */
fun String.getImageSize(): Point? {
    val option = BitmapFactory.Options()
    // Only the bounds are decoded, so decodeFile builds no bitmap and the size comes from outWidth
    // and outHeight.
    option.inJustDecodeBounds = true
    BitmapFactory.decodeFile(this, option)
    return Point(option.outWidth, option.outHeight)
}

fun String.imageToBase64(): String? {
    var data: ByteArray
    var result: String? = null
    var input: FileInputStream? = null
    try {
        input = FileInputStream(this)
        // The buffer is sized by available() and filled in one read; result stays null if opening
        // or reading throws.
        data = ByteArray(input.available())
        input.read(data)
        result = Base64.encodeToString(data, Base64.NO_WRAP)
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        try {
            input?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
    //返回Base64编码过的字节数组字符串
    return result
}

fun String.readPictureDegree(): Int {
    var degree = 0

    try {
        val exifInterface = ExifInterface(this)
        // A missing orientation tag reads as ORIENTATION_NORMAL, so degree stays 0; flipped and
        // transposed values also leave it at 0.
        when (exifInterface.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL
        )) {
            ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90


            ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180

            ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270

        }
    } catch (e: IOException) {
        e.printStackTrace()
    }

    return degree
}
