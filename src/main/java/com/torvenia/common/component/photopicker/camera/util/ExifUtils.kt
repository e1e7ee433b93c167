/*
 * Maps a rotation angle in degrees and a mirroring flag to the matching ExifInterface orientation
 * constant.
 */
package com.torvenia.common.component.photopicker.camera.util

import android.media.ExifInterface

/** Transforms rotation and mirroring information into one of the [ExifInterface] constants */
fun toExifOrientation(rotation: Int, mirrored: Boolean): Int = when (rotation) {
    // Only exactly 0, 90, 180 or 270 match; values such as 360 or -90 are not normalized and fall
    // through to ORIENTATION_UNDEFINED.
    0 -> if (!mirrored) ExifInterface.ORIENTATION_NORMAL else ExifInterface.ORIENTATION_FLIP_HORIZONTAL
    90 -> if (!mirrored) ExifInterface.ORIENTATION_ROTATE_90 else ExifInterface.ORIENTATION_TRANSPOSE
    180 -> if (!mirrored) ExifInterface.ORIENTATION_ROTATE_180 else ExifInterface.ORIENTATION_FLIP_VERTICAL
    270 -> if (!mirrored) ExifInterface.ORIENTATION_ROTATE_270 else ExifInterface.ORIENTATION_TRANSVERSE
    else -> ExifInterface.ORIENTATION_UNDEFINED
}
