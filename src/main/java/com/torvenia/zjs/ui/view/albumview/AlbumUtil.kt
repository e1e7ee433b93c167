/*
 * Opens the Matisse image picker once storage and camera permissions are granted, and reads back
 * the chosen file paths. open wraps the launch in a closure. requestStoragePermission runs that
 * closure only when every requested permission is granted. configure applies the shared picker
 * settings and starts the picker for a result. getSelectedPaths extracts the paths from the
 * returned intent.
 */
package com.torvenia.zjs.ui.view.albumview

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.hjq.permissions.OnPermissionCallback
import com.torvenia.common.extentions.permission.requestPermissions
import com.torvenia.common.utils.CustomGlideEngine
import com.torvenia.zjs.utils.LogUtils
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

object AlbumUtil {

    /**
     * This is only the fallback for configure's maxSelectable; open always passes its own count.
     */
    var maxSelectable = 9


    /**
     * 调起图片选择器
     *
     * @param start Activity 或者 Fragment
     * @param maxSelectable 可选择图片的数量
     * @param onActivityResultCode 调用完成后接受数据的返回码
     *
     */
    fun open(context: Context, start: Any, maxSelectable: Int, onActivityResultCode: Int) {

        // The launch is deferred into a closure so that it runs from the permission callback, not
        // straight away.
        val function: () -> Unit = {
            when (start) {
                is Activity -> {
                    Matisse.from(start).configure(maxSelectable = maxSelectable, onActivityResultCode = onActivityResultCode)
                }
                is Fragment -> {
                    // A Fragment start makes the picker result return through that Fragment.
                    Matisse.from(start).configure(maxSelectable = maxSelectable, onActivityResultCode = onActivityResultCode)
                }
                else -> {
                    LogUtils.logError("Context 只能是 Activity 或者 Fragment")
                }
            }
        }

        requestStoragePermission(context, function)
    }

    fun requestStoragePermission(context: Context, function: () -> Unit) {
        requestPermissions(context, object : OnPermissionCallback {
            override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                // A partial grant does nothing, so the picker stays closed.
                if (all) {
                    function()
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    }

    /**
     * 公用的相册配置
     */
    fun Matisse.configure(authority: String = "com.torvenia.zjs.fileProvider", maxSelectable: Int = this@AlbumUtil.maxSelectable, onActivityResultCode: Int = 34, mCriticalRatio: Float = 0.85f){
        // JPEG and PNG only, numbered selection, camera capture saved through the given file
        // provider authority, and the result sent to the caller's onActivityResult under
        // onActivityResultCode.
        this.choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(true)
                .capture(true)
                .captureStrategy(CaptureStrategy(false, authority))
                .maxSelectable(maxSelectable)
                .restrictOrientation(1)
                .thumbnailScale(mCriticalRatio)
                .imageEngine(CustomGlideEngine())
                .forResult(onActivityResultCode)
    }

    /**
     * Pass the intent received in onActivityResult for the picker's request code.
     */
    fun getSelectedPaths(data: Intent?): List<String>? {
        return Matisse.obtainPathResult(data)
    }
}
