/*
 * Wraps AndPermission runtime requests behind PermissionCallBack. checkPermissions makes the
 * request and sorts a denial into three cases: granted after all, permanently denied, or plainly
 * denied. For the permanent case, showPermissionDialog offers the system settings page, and
 * applyStoragePermissions is a storage-only shortcut.
 */
package com.torvenia.common.extentions

import android.Manifest
import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.torvenia.common.R
import com.yanzhenjie.permission.AndPermission

fun Context.applyStoragePermissions(callback: (() -> Unit)?) {
    val tips = getString(R.string.storage_tips)
    this.checkPermissions(tips, object : PermissionCallBack {
        override fun onGranted() {
            callback?.invoke()
        }

        override fun onDenied() {
        }
    }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
}

/**
 * 显示权限设置的提示
 */
private fun Context.showPermissionDialog(message: String?, back: PermissionCallBack?) {
    // The dialog cannot be cancelled, so the user must pick a button. Both buttons report
    // onDenied, even after the settings page is opened, so the caller never waits for a settings
    // result.
    AlertDialog.Builder(this).setCancelable(false).setMessage(message).setPositiveButton(R.string.btn_confirm) { _, _ ->
        AndPermission.with(this).runtime().setting().start(1025)
        back?.onDenied()
    }.setNegativeButton(R.string.btn_cancel) { _, _ ->
        back?.onDenied()
    }.show()
}

fun Context.checkPermissions(tips: String, callback: PermissionCallBack?, vararg permissions: String) {
    AndPermission.with(this).runtime().permission(*permissions).onGranted(object : com.yanzhenjie.permission.Action<List<String>> {
        override fun onAction(data: List<String>?) {
            callback?.onGranted()
        }

    }).onDenied(object : com.yanzhenjie.permission.Action<List<String>> {
        override fun onAction(data: List<String>?) {
            // Re-checks all requested permissions, so a denial callback where everything is in
            // fact granted still counts as success.
            if (AndPermission.hasPermissions(this@checkPermissions, *permissions)) {
                //权限已全部授予
                callback?.onGranted()
            } else {
                //永远拒绝,用户勾选了不再提醒，弹出提示框让用户自己去权限管理设置页面设置。
                if (AndPermission.hasAlwaysDeniedPermission(this@checkPermissions, *permissions)) {
                    this@checkPermissions.showPermissionDialog(tips, callback)
                } else {
                    callback?.onDenied()
                }
            }
        }
    }).start()
}
