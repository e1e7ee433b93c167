/*
 * Opens the phone dialer with the receiver string as the number, starting it from the application
 * instance as a new task.
 */
package com.torvenia.common.utils

import android.content.Intent
import android.net.Uri

/**
打开拨号界面并填入号码
 */
fun String.toCall() {
    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$this"))
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    BaseApp.INSTANCE.startActivity(intent)
}
