/*
 * ZXing encodes the text as a UTF-8 QR matrix with a one-module margin, and each cell becomes one
 * black or white pixel of an ARGB bitmap.
 */
package com.torvenia.common.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

/**
 * QR codes for the share posters.
 */
object EncodingHandler {

    @JvmStatic
    fun createQRCode(content: String, sizePx: Int): Bitmap {
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, sizePx, sizePx,
            mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.MARGIN to 1))
        val pixels = IntArray(matrix.width * matrix.height) {
            // Row-major: with width 300, index 301 is cell (1, 1).
            if (matrix.get(it % matrix.width, it / matrix.width)) Color.BLACK else Color.WHITE
        }
        // Sized from the matrix, not from sizePx.
        return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    }

    @JvmStatic
    fun createQrCode(content: String, sizePx: Int): Bitmap = createQRCode(content, sizePx)
}
