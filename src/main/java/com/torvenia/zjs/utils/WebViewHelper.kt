/*
 * WebView and Context helpers. One opens DoImageDialog for the image found by the WebView's latest
 * hit test. The other maps a few string resource ids to page names for tracing.
 */
package com.torvenia.zjs.utils

import android.content.Context
import android.webkit.WebView
import androidx.annotation.StringRes
import com.torvenia.zjs.R
import com.torvenia.zjs.ui.view.customDialog.DoImageDialog

fun WebView.addQRCodeScan(context: Context) {
    // A null hit result or a hit that is not an image does nothing; for IMAGE_TYPE, extra holds
    // the image URL.
    hitTestResult?.let {
        when (it.type) {
            WebView.HitTestResult.IMAGE_TYPE -> {
                DoImageDialog.create(context, it.extra).show()
            }
        }
    }
}


fun Context.getTracePageName(@StringRes resId: Int): String {
        // Only the five listed ids resolve to their own text, and any other id gives an empty
        // string.
        return when (resId) {
            R.string.flow_recharge -> {
                getString(R.string.flow_recharge)
            }
            R.string.mobile_recharge -> {
                getString(R.string.mobile_recharge)
            }
            R.string.payment -> {
                getString(R.string.payment)
            }
            R.string.personal_center_benefits_center -> {
                getString(R.string.personal_center_benefits_center)
            }
            R.string.reward_points_center -> {
                getString(R.string.reward_points_center)
            }
            else -> {
                ""
            }
        }
    }
