/*
 * Every helper here ends in the three-argument requestPermissions, which asks through
 * XXPermissions; the ones taking a block pass no permission names, so they ask for storage and
 * wrap block in whenAllGranted.
 */
package com.torvenia.common.extentions.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

/**
 * Asked for when the caller names no permission.
 */
private val storagePermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

/**
 * Asks for the permissions given, or for storage when none are given, and answers through callback.
 */
fun requestPermissions(context: Context, callback: OnPermissionCallback, vararg permissions: String) {
    XXPermissions.with(context).permission(*(if (permissions.isEmpty()) storagePermissions else permissions)).request(callback)
}

/** Runs block once storage is granted in full; a partial grant or a denial runs nothing. */
fun requestPermissions(context: Context, block: () -> Unit) = requestPermissions(context, whenAllGranted(block))

/**
 * Aliases follow: those taking a callback pass their permissions on, those taking a block ask for
 * storage.
 */
fun requestPermission(context: Context, callback: OnPermissionCallback, vararg permissions: String) =
    requestPermissions(context, callback, *permissions)

fun requestPermission(context: Context, block: () -> Unit) = requestPermissions(context, block)

fun Activity.requestPermission(callback: OnPermissionCallback, vararg permissions: String) =
    requestPermissions(this, callback, *permissions)

fun FragmentActivity.requestPermission(block: () -> Unit) = requestPermissions(this, block)

fun requestAppPermissions(context: Context, callback: OnPermissionCallback, vararg permissions: String) =
    requestPermissions(context, callback, *permissions)

fun FragmentActivity.checkPermission(block: () -> Unit) = requestPermissions(this, block)

fun runWithPermission(activity: Activity, block: () -> Unit) = requestPermissions(activity, block)

/**
 * The JVM name keeps this extension apart from the top-level runWithPermission(Activity, block),
 * whose JVM signature is the same.
 */
@JvmName("runWithPermissionOf")
fun Activity.runWithPermission(block: () -> Unit) = requestPermissions(this, block)

fun Activity.withPermission(block: () -> Unit) = requestPermissions(this, block)

fun addStoragePermissionCheck(activity: FragmentActivity, block: () -> Unit) = requestPermissions(activity, block)

/**
 * Denials reach onDenied, which this object does not override.
 */
private fun whenAllGranted(block: () -> Unit) = object : OnPermissionCallback {
    override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
        if (all) block()
    }
}
