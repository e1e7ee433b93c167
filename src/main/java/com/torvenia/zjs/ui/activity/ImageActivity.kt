/*
 * Displays one remote image full-screen under a transparent status bar and can save it to external
 * storage. The URL arrives in the "image_url" extra that newIntent sets, and the screen width is
 * appended to it as a query suffix before display, before the long-press dialog and before
 * download. Tapping the image closes the screen. downloadImage fetches a bitmap synchronously
 * inside an Observable, writes it as a JPEG and emits the file Uri. The subscriber then asks the
 * media scanner to index the file and shows a toast.
 */
package com.torvenia.zjs.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import com.bumptech.glide.Glide
import com.torvenia.common.component.viewGroup.BaseSkinCompatActivity
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.BaseApp
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.R
import com.torvenia.zjs.ui.view.customDialog.DoImageDialog
import com.torvenia.common.utils.getScreenWidth
import com.torvenia.common.utils.getStatusBarHeight
import com.torvenia.common.utils.showToast
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_image.*
import org.jetbrains.anko.topPadding

/**
 * 图片详情页
 */
class ImageActivity : BaseSkinCompatActivity() {
    /**
     * Holds the URL as received, without the width suffix, because downloadImage appends the
     * suffix itself.
     */
    var imageUrl: String? = null

    companion object {
        /**
         * The "image_url" key must match the key read in onCreate.
         */
        fun newIntent(context: Context, url: String): Intent {
            val intent = Intent(context, ImageActivity::class.java)
            intent.putExtra("image_url", url)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image)


        // On Lollipop and above, the content is drawn behind a transparent status bar. KitKat uses
        // the translucent flag instead, and older versions are left unchanged.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.statusBarColor = Color.TRANSPARENT
            val decorView: View = window.decorView
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Outside night mode this sets the LIGHT flags, which give dark bar icons. In night mode
        // only those two bits are cleared, and the other visibility bits stay as set above.
        val isDarkMode = !BaseApp.INSTANCE.isNightMode()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView: View = window.decorView

            var option: Int = decorView.systemUiVisibility
            option = if (isDarkMode) {
                option or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                option and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }

            decorView.systemUiVisibility = option
        }
        // The layout now extends under the status bar, so the toolbar is padded down by its
        // height.
        toolbar.topPadding = getStatusBarHeight()
        toolbar.title = ""
        setSupportActionBar(toolbar)

        imageUrl = intent?.getStringExtra("image_url")
        // For example, a screen width of 1080 gives imageUrl + "?imageView2/2/w/1080".
        val image = imageUrl + "?imageView2/2/w/" + getScreenWidth()

        Glide.with(this).load(image).into(photo_view)
        photo_view.setOnClickListener {
            finish()
        }
        photo_view.setOnLongClickListener {
            DoImageDialog.create(this, image).show()
            true
        }
        store_picture?.setOnClickListener {
            // Passes the unsuffixed URL, since downloadImage adds the suffix.
            downloadImage(imageUrl)
        }

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        // After finish() for home, the item is still passed to super.
        return super.onOptionsItemSelected(item)
    }

    /**
     * submit().get() blocks until the bitmap loads, so this block must not run on the main thread.
     */
    fun downloadImage(url: String?) {
        val observable = Observable.create<Uri> {
            val futureTarget = Glide
                    .with(this)
                    .asBitmap()
                    .load(url + "?imageView2/2/w/" + getScreenWidth())
                    .submit()
            val bitmap = futureTarget.get()
            val date = Calendar.getInstance()
            // The current time in milliseconds keeps successive saves from overwriting each other.
            val fileName = "zjsNews" + date.timeInMillis
            val saveDir = File(Environment.getExternalStorageDirectory(), ConstanceValue.R)
            // The mkdirs result is not checked. If the directory is missing, opening the stream
            // throws and the error reaches onError.
            if (!saveDir.exists()) {
                saveDir.mkdirs()
            }
            val file = File(saveDir, "$fileName.jpg")
            var fos: FileOutputStream? = null
            try {
                fos = FileOutputStream(file)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
            } catch (e: IOException) {
                e.printStackTrace()
                // Rethrowing routes the failure to onError, which shows the failure toast. The
                // finally block closes the stream on both paths.
                throw e
            } finally {
                fos?.close()
            }
            val uri = Uri.fromFile(file)
            // Only reached after a successful write, so onNext always refers to a complete file.
            it.onNext(uri)
            it.onComplete()
        }

        // Any load or write error shows store_failed. On success, the scan broadcast makes the
        // saved file visible to the media scanner before the success toast appears.
        observable.subscribeIoObserveMain().subscribeBy(
                onError = {
                    showToast(R.string.store_failed)
                },
                onNext = {
                    val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, it)
                    sendBroadcast(intent)
                    showToast(R.string.store_succeed)
                }

        )
    }
}
