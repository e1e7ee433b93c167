/*
 * Two-outcome result of a permission request, passed to checkPermissions.
 */
package com.torvenia.common.extentions

interface PermissionCallBack {

    //允许
    fun onGranted()

    //拒绝
    fun onDenied()

}
