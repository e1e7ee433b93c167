package com.torvenia.zjs.utils

import com.torvenia.zjs.ZJSApplication
import com.torvenia.common.utils.ConstanceValue
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.persistent.FileRecorder
import com.qiniu.android.storage.UploadManager

object UploadManagerFactory : () -> UploadManager {
    override fun invoke(): UploadManager {
        var recorder: FileRecorder? = null
        // If the external cache dir is null or FileRecorder throws, recorder stays null and the
        // manager is still built.
        try {
            recorder = FileRecorder(ZJSApplication.instance.applicationContext.externalCacheDir?.absolutePath)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val keyGen = QiNiuKeyGenerator()

        val config = Configuration.Builder().recorder(recorder, keyGen).apply {
            // A set upload host is used as it is; otherwise the SDK looks up the token's zone.
            ConstanceValue.qiniuUploadHost?.let { zone(FixedZone(arrayOf(it))) }
        }.build()

        return UploadManager(config)
    }

}
