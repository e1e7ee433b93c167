package com.torvenia.zjs.utils

import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.ZJSApplication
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

        val config = Configuration.Builder().recorder(recorder, keyGen).build()

        return UploadManager(config)
    }

}

/** Uploads go to the host that ConstanceValue.QINIU_UPLOAD_URL names (Qiniu's upload host, a setting). */
fun qiniuConfiguration(): Configuration = ConstanceValue.QINIU_UPLOAD_URL.let { url ->
    Configuration.Builder().zone(FixedZone(arrayOf(url.substringAfter("://").trimEnd('/')))).useHttps(url.startsWith("https")).build()
}
