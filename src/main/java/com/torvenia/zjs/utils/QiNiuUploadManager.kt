/*
 * Keeps one shared Qiniu UploadManager, built by UploadManagerFactory on first access. Adds a put
 * overload that reads a content URI fully into memory before uploading.
 */
package com.torvenia.zjs.utils

import android.content.ContentResolver
import android.net.Uri
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions

class QiNiuUploadManager {
    companion object{
        /**
         * Default lazy is synchronized, so concurrent first reads still create only one manager.
         */
        val uploadManager: UploadManager by lazy(UploadManagerFactory)

        /**
         * Renamed for the JVM because the property's getter already takes the name
         * getUploadManager.
         */
        @JvmName("sharedUploadManager")
        fun getUploadManager(): UploadManager = uploadManager
    }
}

/** Uploads what the content uri holds (a picked video), read through the resolver. */
fun UploadManager.put(uri: Uri?, resolver: ContentResolver, key: String?, token: String,
                      handler: UpCompletionHandler, options: UploadOptions?) {
    // A null uri, or a null stream from the resolver, passes null bytes to put. use closes the
    // stream after reading.
    val bytes = uri?.let { resolver.openInputStream(it)?.use { input -> input.readBytes() } }
    put(bytes, key, token, handler, options)
}
