/*
 * Shows one image on a GPU filter view and saves the filtered result as a JPEG. newInstance stores
 * the image path in the arguments, and onViewCreated reads it back and posts loadImage. loadImage
 * decodes a downsampled bitmap, rotated when needed, into image_gl_surface. setFilterConfig and
 * setIntensity change the live preview. filterConfig is state shared by loadImage and
 * createResult. createResult either passes the original path through or writes the rendered bitmap
 * to external storage, and every method that touches image_gl_surface needs the view to exist.
 */
package com.torvenia.zjs.ugc.ui.publish

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.torvenia.common.extentions.calculateInSampleSize
import com.torvenia.common.extentions.formatTimestamp
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.readPictureDegree
import com.torvenia.zjs.R
import io.reactivex.Observable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.android.synthetic.main.fragment_image_filter_content.*
import org.wysaid.view.ImageGLSurfaceView

class FilterFragment : Fragment() {

    companion object {
        /**
         * The path is kept under the "path" key, which onViewCreated reads back; a missing key
         * becomes an empty path.
         */
        fun newInstance(path: String): FilterFragment {
            val args = Bundle()
            args.putString("path", path)
            val fragment = FilterFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Empty means no filter, and createResult then returns the original path without rendering.
     */
    private var filterConfig: String = ""
    private var path: String = ""
    /**
     * Kept so that loadImage can recycle the previous bitmap before it decodes again.
     */
    private var bitmap: Bitmap? = null

    // region Public API
    fun getFilterConfig(): String = filterConfig

    fun getPath(): String = path

    /**
     * 创建滤镜效果文件
     */
    fun createResult(index: Int): Observable<FilterResult> {
        // Emits one FilterResult and completes, or signals an error if writing the JPEG fails; the
        // index is passed through unchanged so the caller can match each result to its image.
        return Observable.create {
            //没有滤镜特效时，直接返回原图地址
            if (filterConfig.isBlank()) {
                val imageUri = Uri.parse(path)
                it.onNext(FilterResult(index, imageUri))
                it.onComplete()
            } else {
                val filterFile = "filter_" + System.currentTimeMillis().formatTimestamp()
                val glImage = image_gl_surface
                // The filtered bitmap arrives through a callback, so the emitter is finished
                // inside it rather than when getResultBitmap returns.
                glImage.getResultBitmap(object : ImageGLSurfaceView.QueryResultBitmapCallback {
                    override fun get(bitmap: Bitmap) {
                        val sdFile = File(Environment.getExternalStorageDirectory(), ConstanceValue.IMAGE_DIR)
                        if (!sdFile.exists()) {
                            sdFile.mkdirs()
                        }
                        val file = File(sdFile, "$filterFile.jpg")
                        var fos: FileOutputStream? = null
                        try {
                            fos = FileOutputStream(file)
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                            fos.flush()
                        } catch (e: IOException) {
                            e.printStackTrace()
                            it.onError(e)
                            // Returning here keeps onNext from following onError.
                            return
                        } finally {
                            // Runs on both the success path and the failure path, so the stream is
                            // closed either way.
                            fos?.close()
                        }
                        val imageUri = Uri.fromFile(file)
                        it.onNext(FilterResult(index, imageUri))
                        it.onComplete()
                    }

                })
            }
        }
    }

    /**
     * 设置滤镜强度
     */
    fun setIntensity(intensity: Int) {
        // Intensity is a percentage, so 0..100 maps to 0.0..1.0; for example, 50 becomes 0.5.
        image_gl_surface.setFilterIntensity(intensity / 100f)
    }

    /**
     * 设置滤镜配置， 如果传空字符串，则会恢复到原图
     */
    fun setFilterConfig(value: String) {
        filterConfig = value
        // Storing the config lets loadImage apply it again after a reload and tells createResult
        // whether to render.
        image_gl_surface.setFilterWithConfig(filterConfig)
    }
    // endregion

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_image_filter_content, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        path = arguments?.getString("path") ?: ""
        val imageView = image_gl_surface
        // Posting defers decoding until the view is attached, so getViewWidth and getViewHeight
        // can read its size.
        imageView.post {
            loadImage(path)
        }
    }

    private fun loadImage(path: String) {
        bitmap?.run {
            recycle()
            bitmap = null
        }

        if (path.readPictureDegree() != 0) {

            val reqWidth = getViewWidth()
            val reqHeight = getViewHeight()
            val opt1 = BitmapFactory.Options()
            // A bounds-only decode reads the dimensions without allocating pixels, so inSampleSize
            // can be chosen before the real decode.
            opt1.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, opt1)
            opt1.inSampleSize = calculateInSampleSize(opt1, reqWidth, reqHeight)
            opt1.inJustDecodeBounds = false
            val bitmap1 = BitmapFactory.decodeFile(path, opt1)
            if (bitmap1 != null) {
                val m = Matrix()
                m.postRotate(path.readPictureDegree().toFloat())
                // The matrix yields a rotated copy (a 90-degree turn swaps width and height),
                // after which the unrotated source is recycled.
                bitmap = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.width, bitmap1.height, m, true)
                bitmap1.recycle()
            }
        } else {
            val reqWidth = getViewWidth()
            val reqHeight = getViewHeight()
            val opt1 = BitmapFactory.Options()
            opt1.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, opt1)
            opt1.inSampleSize = calculateInSampleSize(opt1, reqWidth, reqHeight)
            opt1.inJustDecodeBounds = false
            bitmap = BitmapFactory.decodeFile(path, opt1)
        }
        bitmap?.let {
            val imageView = image_gl_surface
            imageView?.run {
                // Each load applies filterConfig again and resets the intensity to 1.0, so a value
                // set earlier through setIntensity is lost.
                setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT)
                setImageBitmap(it)
                setFilterWithConfig(filterConfig)
                setFilterIntensity(1.0f)
            }
        }
    }

    private fun getViewHeight(): Int {
        // With no view the fallback height is 1300, but an unmeasured view (height of 0 or less)
        // falls back to 1080.
        var height = view?.height ?: 1300
        if (height <= 0) {
            height = 1080
        }
        return height
    }

    private fun getViewWidth(): Int {
        // Both a missing view and an unmeasured one fall back to 1080.
        var width = view?.width ?: 1080
        if (width <= 0) {
            width = 1080
        }
        return width
    }
}
