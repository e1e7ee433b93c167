/*
 * Makes Qiniu upload record keys as key, then "_._", then the file path; the File overload
 * reverses the path and the String overload does not.
 */
package com.torvenia.zjs.utils

import com.qiniu.android.storage.KeyGenerator

import java.io.File

class QiNiuKeyGenerator : KeyGenerator {
    override fun gen(key: String, file: File): String = (key + "_._" + StringBuffer(file.absolutePath).reverse())

    fun gen(key: String, path: String): String = key + "_._" + path
}
