/*
 * Offers a long-pressed image's two actions in a BottomMenuDialog. Each entry dismisses the menu
 * and then starts its own work. Both actions fetch the image through loadBitmap and run on the
 * schedulers that subscribeIoObserveMain sets. Saving writes a JPEG and asks the media scanner to
 * index it. Recognizing decodes a QR code with ZXing and either opens a link or shows the text. A
 * failure at any step, including loading the image, ends in that action's error toast.
 */
package com.torvenia.zjs.ui.view.customDialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import com.bumptech.glide.Glide
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.showToast
import com.torvenia.zjs.R
import com.torvenia.zjs.ui.activity.BrowserActivity
import io.reactivex.Observable
import java.io.File
import java.io.FileOutputStream

/**
 * The menu a long press on an image opens: save the image to the pictures folder, or read the QR
 * code in it (a link opens in the in-app browser, other text is shown).
 */
object DoImageDialog {

    @JvmStatic
    fun create(context: Context?, url: String?): Dialog {
        // A null context throws NullPointerException here, before any menu is built.
        val ctx = context!!
        // Declared before the builder so the row lambdas can reach the dialog. They run only after
        // a tap, by which time it is assigned.
        var dialog: Dialog? = null
        dialog = BottomMenuDialog.Builder(ctx)
            .addMenu(R.string.save_pic) {
                dialog?.dismiss()
                saveImage(ctx, url)
            }
            .addMenu(R.string.qr_code_recognize) {
                dialog?.dismiss()
                recognizeQrCode(ctx, url)
            }
            .create()
        return dialog
    }

    /**
     * Glide's submit().get() blocks until the bitmap is ready, and that work happens only when the
     * Observable is subscribed.
     */
    private fun loadBitmap(context: Context, url: String?): Observable<Bitmap> =
        Observable.fromCallable { Glide.with(context).asBitmap().load(url).submit().get() }
            .subscribeIoObserveMain()

    private fun saveImage(context: Context, url: String?) {
        loadBitmap(context, url)
            .map { bitmap ->
                val dir = File(Environment.getExternalStorageDirectory(), ConstanceValue.picturesPath)
                // Returns false when the folder already exists, and that is ignored. If the folder
                // cannot be made, FileOutputStream fails and the error toast shows.
                dir.mkdirs()
                // The millisecond timestamp keeps successive saves from overwriting each other.
                val file = File(dir, "zjsNews${System.currentTimeMillis()}.jpg")
                // use closes the stream even if compress throws; a quality of 100 is JPEG's
                // highest.
                FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
                Uri.fromFile(file)
            }
            .subscribe({
                // Asks the media scanner to index the new file so it appears in the gallery.
                context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, it))
                context.showToast(R.string.store_succeed)
            }, { context.showToast(R.string.store_failed) })
    }

    private fun recognizeQrCode(context: Context, url: String?) {
        loadBitmap(context, url)
            .map { bitmap ->
                val pixels = IntArray(bitmap.width * bitmap.height)
                // A stride equal to the width copies the rows back to back as ARGB ints, which is
                // the layout RGBLuminanceSource reads.
                bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
                val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
                // decode throws when no code is found; that error, like a failed load, ends in the
                // qr_code_none toast.
                MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source))).text
            }
            .subscribe({ text ->
                if (text.startsWith("http://") || text.startsWith("https://")) {
                    context.startActivity(BrowserActivity.newIntent(context, text, text))
                } else {
                    context.showToast(text)
                }
            }, { context.showToast(R.string.qr_code_none) })
    }
}
