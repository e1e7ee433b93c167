/*
 * Runs a callback only after a network check: with a network it runs at once; without one, a
 * confirm dialog asks first unless the user already accepted, which the shared showWifiDialog flag
 * records.
 */
package com.torvenia.zjs.utils

import android.app.Activity
import com.torvenia.common.component.dialog.DefaultConfirmDialog
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication

object WifiDialogUtils {

    private var showWifiDialog: Boolean = true

    fun setShowWifiDialog(showWifiDialog: Boolean) {
        this.showWifiDialog = showWifiDialog
    }

    fun wifiInvalidDialog(activity: Activity, valid: () -> Unit) {
        val confrimDialog = DefaultConfirmDialog(activity, R.layout.dialog_default_confirm_tip).apply {
            setTitleText(R.string.no_wifi_tips_live)
            setPositiveButton(R.string.text_confirm_yes) { dialog, which ->
                dialog.dismiss()
                // Once accepted, later checks run valid without prompting until the flag is set
                // back to true.
                showWifiDialog = false
                valid()
            }
            setNegativeButton(R.string.text_confirm_no) { dialog, which ->
                dialog.dismiss()
                // Declining re-arms the prompt and closes the calling activity.
                showWifiDialog = true
                //返回前一个页面
                activity.finish()
            }
        }
        confrimDialog.show()
    }

    /**
     *  Wifi环境是否可用 是 执行接下来操作  否 显示提示框
     *  @param valid Wifi环境可用执行方法
     */
    fun checkWifiValid(context: Activity, valid: () -> Unit) {
        when {
            ZJSApplication.instance.isNetworkAvailable() -> valid()
            //此处增加是否显示wifi非强提醒
            showWifiDialog -> wifiInvalidDialog(context, valid)
            else -> valid()
        }
    }


}
