package com.torvenia.zjs.utils

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File

object FileUtils {
    /** Makes the folder and its parents; true when it is there afterwards. */
    @JvmStatic
    fun makeDirs(dir: File): Boolean = dir.isDirectory || dir.mkdirs()

    /** The file path behind a file: or content: uri, null when it has none. */
    @JvmStatic
    fun getRealPathFromUri(context: Context?, uri: Uri?): String? {
        if (uri == null) return null
        if (uri.scheme == null || uri.scheme == "file") return uri.path
        context?.contentResolver?.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            if (it.moveToFirst()) {
                val index = it.getColumnIndex(MediaStore.MediaColumns.DATA)
                if (index >= 0) return it.getString(index)
            }
        }
        return null
    }
}
