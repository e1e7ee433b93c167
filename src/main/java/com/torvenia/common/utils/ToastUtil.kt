/*
 * Toast helpers: Context and Fragment extensions that show text or a string resource, and app-wide
 * functions that use BaseApp.INSTANCE, so no caller context is needed. The resource variants
 * resolve the string first and pass it to the text variants. showToastAboveView places a custom
 * view at the vertical centre of another view.
 */
package com.torvenia.common.utils

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

@SuppressLint("ShowToast")
fun Context.showToast(text: CharSequence) {
    // Built on applicationContext, not on the receiver itself.
    val mt = Toast.makeText(applicationContext, text, Toast.LENGTH_SHORT)
    mt.setText(text)
    mt.show()
}


fun showMessage(msg: CharSequence) {
    showAppToast(msg)
}


fun Context.showToast(@StringRes resid: Int) {
    val text = getString(resid)
    showToast(text)
}

/**
 * JvmName avoids a JVM clash with the Context.showToast extension, which compiles to a static
 * method with the same signature.
 */
@JvmName("showToastOf")
fun showToast(context: Context, text: CharSequence) = context.showToast(text)

fun showToastRes(context: Context, @StringRes resid: Int) = context.showToast(resid)


@SuppressLint("ShowToast")
fun <T : Fragment> T.showFragmentToast(text: CharSequence) {
    // Nothing is shown while the fragment has no context.
    context?.showToast(text)
}

fun <T : Fragment> T.showFragmentToast(@StringRes resid: Int) {
    context?.let {
        val text = getString(resid)
        it.showToast(text)
    }
}

//toast
fun showAppToast(@StringRes resid: Int) {
    showAppToast(BaseApp.INSTANCE.getString(resid))
}

fun showAppToast(value: CharSequence?) {
    Toast.makeText(BaseApp.INSTANCE, value, Toast.LENGTH_SHORT).show()
}

fun showAppToast(value: CharSequence?, duration: Int) {
    // Created with empty text, then filled by setText.
    val toast: Toast = Toast.makeText(BaseApp.INSTANCE, "", duration)
    toast.setText(value)
    toast.show()
}

fun showToastAboveView(view: View, centerView: View) {
    // Posting defers the work until centerView is laid out, so its screen position and height are
    // known.
    centerView.post {
        val location = IntArray(2)
        centerView.getLocationOnScreen(location)
        println(
            " location =" + location[0] + "   " + location[1]
        )
        val toast = Toast(BaseApp.INSTANCE)
        // Offset is the centre of centerView minus half of 72 dp; e.g. y 400, height 200 and
        // dpToPx(72) = 216 give 400 + 100 - 108 = 392.
        toast.setGravity(Gravity.TOP, 0, location[1] + centerView.height / 2 - dpToPx(72) / 2)
        toast.view = view
        toast.show()
    }
}
