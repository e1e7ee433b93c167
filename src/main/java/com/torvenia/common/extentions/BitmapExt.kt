/*
 * Bitmap helpers for saving, decoding, downsampling and composing images. A power-of-two sample
 * factor from calculateInSampleSize can feed compressFileWithSampleSize, which decodes a file
 * smaller and rewrites it as JPEG. The screenshot functions render adapter items or the header off
 * screen and paint them onto a fresh ARGB_8888 canvas, using one shared background rule.
 * combineBitmaps stacks finished bitmaps along a CombineDirection, centring each on the other
 * axis.
 */
@file:JvmName("BitmapExt")

package com.torvenia.common.extentions

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Environment
import android.util.Base64
import android.util.LruCache
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.common.utils.ConstanceValue
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

fun Bitmap.saveFile(name: String): Uri {
    // The folder under external storage is created on demand; if creating it fails, the failure
    // surfaces as the IOException caught below.
    val appDir = File(Environment.getExternalStorageDirectory(), ConstanceValue.saveDirName)
    if (!appDir.exists()) {
        appDir.mkdirs()
    }

    // 保存的文件名
    val file = File(appDir, "$name.jpg")

    var fos: FileOutputStream? = null
    try {
        // Writes JPEG at quality 100; an IOException is printed and the Uri of the target path is
        // returned either way.
        fos = FileOutputStream(file)
        compress(Bitmap.CompressFormat.JPEG, 100, fos)
        fos.flush()
    } catch (e: IOException) {
        e.printStackTrace()
    } finally {
        fos?.close()
    }
    return Uri.fromFile(file)
}

fun deleteFile(path: String) {
    val file = File(path)
    file.delete()
}

fun String.base64Decode(): Bitmap {
    val bytes = Base64.decode(this, Base64.DEFAULT)
    return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
}

/**
 * Expects options filled by a bounds-only decode. The factor doubles while both halved sides still
 * exceed the request. For example, 4000x3000 to 1000x1000 gives halves 2000 and 1500, so the
 * factor becomes 2; then 2000/2 is 1000, which is not above the request, so 2 is returned and the
 * image decodes at 2000x1500. A size within the request returns 1.
 */
fun calculateInSampleSize(
    options: BitmapFactory.Options,
    reqWidth: Int,
    reqHeight: Int
): Int {
    // 源图片的高度和宽度
    val height = options.outHeight
    val width = options.outWidth
    var inSampleSize = 1
    if (height > reqHeight || width > reqWidth) {
        val halfHeight = height / 2
        val halfWidth = width / 2
        // 不断翻倍采样率，直到缩小后的宽或高不再大于目标值
        while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
            inSampleSize *= 2
        }
    }
    return inSampleSize
}

fun compressFileWithSampleSize(
    filePath: String,
    file: File,
    inSampleSize: Int
): Boolean {
    // Pixels are really decoded here; an undecodable file returns false before the target is
    // touched.
    val options = BitmapFactory.Options()
    options.inJustDecodeBounds = false
    options.inSampleSize = inSampleSize // 默认是1，表示不缩放
    val bitmap = BitmapFactory.decodeFile(filePath, options) ?: return false
    // The whole JPEG is encoded into memory before the target is deleted, so filePath and file may
    // name the same file.
    val baos = ByteArrayOutputStream()
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
    try {
        if (file.exists()) {
            file.delete()
        } else {
            file.createNewFile()
        }
        FileOutputStream(file).use { fos ->
            // 把压缩后的数据存放到file中
            fos.write(baos.toByteArray())
            fos.flush()
        }
        return true
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return false
}

/**
 * Passes a fixed sample size of 5 on to the decoder.
 */
fun compressFile(
    filePath: String,
    file: File
): Boolean = compressFileWithSampleSize(filePath, file, 5)

// 根据RecyclerView构建Bitmap
@Suppress("UNCHECKED_CAST")
@JvmOverloads
fun BaseQuickAdapter<*, BaseViewHolder>.shotRecyclerView(
        recyclerView: RecyclerView,
        bgColor: Int? = null
): Bitmap {

    var adapter = this
    val size = adapter.itemCount
    var height = 0
    val paint = Paint()
    // Heap limit in KB, an eighth of which sizes the LruCache. With no sizeOf override each bitmap
    // counts as one entry, so a 256 MB heap allows 32768 item bitmaps.
    val maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()
    val cacheSize = maxMemory / 8

    val bitmapCache = LruCache<String, Bitmap>(cacheSize)
    var bitmap: Bitmap? = null
    for (i in 0 until size) {
        // Header positions reuse the adapter's headerLayout. Every other position gets a new view
        // holder, bound as the adapter would bind it, so no rows need to be on screen.
        val view = if (adapter.getItemViewType(i) == BaseQuickAdapter.HEADER_VIEW) {
            adapter.headerLayout
        } else {
            val holder =
                    adapter.createViewHolder(recyclerView, adapter.getItemViewType(i))
            adapter.onBindViewHolder(holder, i)
            holder.itemView
        }

        view?.let {
            // Exact RecyclerView width and unbounded height let each item take its full content
            // height before layout and the drawing cache.
            view.measure(View.MeasureSpec.makeMeasureSpec(recyclerView.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            view.layout(view.left, view.top, view.measuredWidth, view.measuredHeight)

            view.isDrawingCacheEnabled = true
            view.buildDrawingCache()
            bitmap = view.drawingCache

            // 截取header大小
            if (adapter.getItemViewType(i) == BaseQuickAdapter.HEADER_VIEW) {
                // The header bitmap is re-cut to the view's width, and its height is adjusted by
                // headerLayout.top, capped at the source bitmap height.
                bitmap = bitmap?.let { b ->
                    Bitmap.createBitmap(b, 0, 0, view.width, minOf(b.height, b.height + adapter.headerLayout.top), null, false)
                }
            }

            // Keyed by position so the second loop draws in adapter order; a null view is skipped
            // and adds no height.
            bitmap?.let { bmp -> bitmapCache.put(i.toString(), bmp) }
            height += view.measuredHeight
        }


    }
    // 最终Bitmap
    val bigBitmap = Bitmap.createBitmap(recyclerView.measuredWidth, height, Bitmap.Config.ARGB_8888)

    val canvas = Canvas(bigBitmap)

    val bgDrawble = recyclerView.background
    // White when there is neither bgColor nor a view background. Otherwise a ColorDrawable
    // background wins over bgColor, and failing that bgColor is drawn if given.
    if (bgColor == null && bgDrawble == null) canvas.drawColor(Color.WHITE)
    else if (bgDrawble is ColorDrawable) canvas.drawColor(bgDrawble.color)
    else {
        bgColor?.let {
            canvas.drawColor(it)
        }
    }



    var iHeight = 0f
    for (i in 0 until size) {
        // A position with no cached bitmap is skipped, and the next bitmap is drawn directly below
        // the previous one, offset by each bitmap's own height.
        bitmapCache.get(i.toString())?.let { bmp ->
            // 绘制每个小Bitmap
            canvas.drawBitmap(bmp, 0f, iHeight, paint)
            iHeight += bmp.height
        }
    }

    return bigBitmap
}

/**
 * headerLayout must already be measured with a nonzero size, since createBitmap rejects zero
 * dimensions. The background follows the shotRecyclerView rule before the header draws itself.
 */
@JvmOverloads
fun BaseQuickAdapter<*, BaseViewHolder>.shotRecyclerViewHeader(
        bgColor: Int? = null
): Bitmap {
    // 最终Bitmap
    val bigBitmap = Bitmap.createBitmap(headerLayout.measuredWidth, headerLayout.measuredHeight, Bitmap.Config.ARGB_8888)
    headerLayout?.let {
        val canvas = Canvas(bigBitmap)
        val bgDrawble = it.background
        if (bgColor == null && bgDrawble == null) canvas.drawColor(Color.WHITE)
        else if (bgDrawble is ColorDrawable) canvas.drawColor(bgDrawble.color)
        else {
            bgColor?.let {
                canvas.drawColor(it)
            }
        }
        it.draw(canvas)
    }

    return bigBitmap
}

/**
 * With Vertical, heights add up and width is the widest input unless specsize fixes it. For
 * example, 100x50 and 60x30 give 100x80, with the second drawn at x 20, y 50.
 */
fun combineBitmaps(bitmaps: Array<Bitmap>,
                   bgColor:Int? = null,
                   direction: CombineDirection = CombineDirection.Vertical,
                   specsize: Int? = null): Bitmap {
    var width = 0
    var height = 0
    bitmaps.forEach {
        when (direction) {
            CombineDirection.Horizontal -> {
                width += it.width
                if (specsize == null) {
                    // 算高
                    if (it.height > height) height = it.height
                }
            }
            CombineDirection.Vertical -> {
                height += it.height
                if (specsize == null) {
                    // 算宽
                    if (it.width > width) width = it.width
                }
            }
        }
    }
    // 校准高宽
    specsize?.let {
        when (direction) {
            CombineDirection.Horizontal -> {
                height = it
            }
            CombineDirection.Vertical -> {
                width = it
            }
        }
    }
    // An empty array leaves both sizes at 0, which createBitmap rejects; without bgColor the
    // canvas stays transparent.
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    bgColor?.let {
        canvas.drawColor(it)
    }
    var iHeight = 0f
    var iWidth = 0f
    bitmaps.forEach {
        when (direction) {
            CombineDirection.Horizontal -> {
                // Centred on the cross axis; with a specsize smaller than a bitmap the offset goes
                // negative and the overflow is clipped.
                canvas.drawBitmap(it, iWidth, 0.5f * (height - it.height), Paint())
                iWidth += it.width
            }
            CombineDirection.Vertical -> {
                canvas.drawBitmap(it, 0.5f * (width - it.width), iHeight, Paint())
                iHeight += it.height
            }
        }
    }
    return bitmap
}
