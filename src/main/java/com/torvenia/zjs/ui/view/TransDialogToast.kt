/*
 * Adds a Context extension that shows a short toast with the given text in the transparent layout,
 * placed from the top of the screen.
 */
package com.torvenia.zjs.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Toast
import com.torvenia.zjs.R
import com.torvenia.common.utils.getScreenHeight
import kotlinx.android.synthetic.main.toast_transparent.view.*

@SuppressLint("InflateParams")
fun Context.showTransToast(text: String) {
    val toastView = LayoutInflater.from(this).inflate(R.layout.toast_transparent, null)
    toastView.tv_message.apply { this.text = text }
    val toast = Toast(this).apply {
        // The offset is a third of the screen height, for example 800 px below the top on a screen
        // 2400 px high.
        setGravity(Gravity.TOP, 0, this@showTransToast.getScreenHeight() / 3)
        duration = Toast.LENGTH_SHORT
        view = toastView
    }
    toast.show()
}
