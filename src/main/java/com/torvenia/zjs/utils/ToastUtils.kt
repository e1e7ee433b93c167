package com.torvenia.zjs.utils

import androidx.annotation.StringRes
import com.torvenia.common.utils.showAppToast

/**
 * Toasts through the application, so callers need no Context.
 */
object ToastUtils {
    @JvmStatic
    fun showToast(msg: CharSequence?) {
        if (!msg.isNullOrEmpty()) showAppToast(msg)
    }

    @JvmStatic
    fun showToast(@StringRes resId: Int) {
        showAppToast(resId)
    }

    @JvmStatic
    fun show(msg: CharSequence?) = showToast(msg)
}
