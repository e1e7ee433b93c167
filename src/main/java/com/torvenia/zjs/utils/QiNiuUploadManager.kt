package com.torvenia.zjs.utils

import com.qiniu.android.storage.UploadManager

class QiNiuUploadManager {
    companion object{
        /**
         * UploadManagerFactory builds this once, on first access, and every later read shares that
         * instance.
         */
        val uploadManager: UploadManager by lazy(UploadManagerFactory)

    }
}
