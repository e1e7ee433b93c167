/*
 * Replaces WebView's default JavaScript alert and confirm boxes with the app's
 * DefaultConfirmDialog, while prompt keeps the default handling. Returning true tells WebView the
 * app handles the dialog, so the page's script waits until confirm() or cancel() is called on the
 * JsResult.
 */
package com.torvenia.zjs.utils

import android.content.Context
import android.content.DialogInterface
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.torvenia.common.component.dialog.DefaultConfirmDialog
import com.torvenia.zjs.R

open class JsWebChromeClient(protected val context: Context) : WebChromeClient() {

    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        // The alert dialog has only a completion button, which confirms the JsResult.
        val dialog = DefaultConfirmDialog(context, R.layout.dialog_default_confirm_tip)
        dialog.setTitleText(message)
        dialog.setPositiveButton(R.string.btn_complete, DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            result?.confirm()
        })
        dialog.show()
        return true
    }

    override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        val dialog = DefaultConfirmDialog(context, R.layout.dialog_default_confirm_tip)
        dialog.setTitleText(message)
        dialog.setPositiveButton(R.string.btn_confirm, DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            // The positive button makes the page's confirm() return true, and the negative button
            // makes it return false.
            result?.confirm()
        })
        dialog.setNegativeButton(R.string.btn_cancel, DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            result?.cancel()
        })
        dialog.show()
        return true
    }

    override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
        // Delegating to super keeps WebView's built-in prompt handling.
        return super.onJsPrompt(view, url, message, defaultValue, result)
    }
}
