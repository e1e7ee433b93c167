/*
 * A bottom-anchored dialog that saves one image to a JPEG file in a folder on external storage.
 * The image string is either decoded as Base64 or loaded through Glide, depending on the
 * constructor flag. show() displays the dialog only inside the requestPermission callback, and
 * onCreate sizes the window and wires the buttons. Tapping save builds an RxJava chain: it turns
 * the string into a Bitmap, writes the file and emits its Uri. On success a media-scan broadcast
 * goes out and the dialog closes; on failure a message is shown and the dialog stays open.
 */
package com.torvenia.zjs.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.torvenia.common.component.viewGroup.mvp.BaseDialog
import com.torvenia.common.extentions.permission.requestPermission
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.showMessage
import com.torvenia.zjs.R
import io.reactivex.Observable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar

/**
 * isBase64 picks how image is read: true decodes it as Base64 text, false passes it to Glide as a
 * load source.
 */
class ImageSaveDialog(context: Context, private val image: String, private val isBase64: Boolean = true) : BaseDialog(context, R.style.dialogStyle) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutInflater.inflate(R.layout.dialog_image_save, null, false))
        setCanceledOnTouchOutside(true)
        val window = window
        if (window != null) {
            // The attributes are read, changed, then assigned back, because the window only
            // applies them on assignment. Clearing decor padding lets the sheet span the full
            // width.
            val lp = window.attributes
            lp.gravity = Gravity.BOTTOM
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.decorView.setPadding(0, 0, 0, 0)
            window.attributes = lp
        }
        setListeners()

    }

    override fun show() {
        // super.show() runs only inside the requestPermission callback, so the dialog appears only
        // once that callback fires.
        requestPermission(context) {
            super.show()
        }

    }

    private fun setListeners() {
        findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<View>(R.id.other_view).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.btn_save).setOnClickListener {

            Observable
                    .just(image)
                    .map { imageData: String ->
                        val bitmap = if (isBase64) {
                            // If the bytes are not an image, decodeByteArray returns null and the
                            // compress call below throws, which sends control to the error
                            // callback.
                            val i = Base64.decode(imageData, Base64.DEFAULT)
                            BitmapFactory.
                                    decodeByteArray(i, 0, i.size)
                        } else {
                            // submit().get() blocks the calling thread until Glide finishes; a
                            // failed load throws and reaches the error callback.
                            Glide.with(context)
                                    .asBitmap()
                                    .load(imageData)
                                    .submit()
                                    .get()
                        }
                        val c = Calendar.getInstance()
                        // The name is the current epoch milliseconds, so a save gives a file such
                        // as <millis>.jpg.
                        val fileName = c.timeInMillis.toString()
                        val dir = File(Environment.getExternalStorageDirectory(), ConstanceValue.imageDir)

                        if (!dir.exists()) {
                            // mkdirs also creates any missing parent folders.
                            dir.mkdirs()
                        }

                        val fp = File(dir, "$fileName.jpg")
                        var fos: FileOutputStream? = null
                        try {
                            fos = FileOutputStream(fp)
                            // Quality 100 is the highest JPEG setting; JPEG has no alpha, so
                            // transparent pixels are not kept.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                            fos.flush()
                        } catch (e: IOException) {
                            throw e
                        } finally {
                            // The stream is closed whether or not the write failed, and any
                            // IOException still propagates to the subscriber.
                            fos?.close()
                        }
                        // This Uri is the value the success callback receives.
                        Uri.fromFile(fp)
                    }
                    .subscribeIoObserveMain()
                    .subscribe({ uri: Uri? ->
                        uri?.let {
                            // The media-scanner broadcast makes the new file visible to gallery
                            // apps.
                            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
                            showMessage("保存成功")
                            dismiss()
                        }
                    }, {
                        // The dialog is not dismissed on failure, so the user can tap save again.
                        it?.printStackTrace()
                        showMessage("保存失败")
                    })

        }
    }
}
