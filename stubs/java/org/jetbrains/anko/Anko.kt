// Stand-in for Anko (org.jetbrains.anko: commons, sdk27 and support-v4 commons), not served by the
// registry: the helpers the app calls, on Android's own classes.
@file:JvmName("AnkoKt")

package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.view.View
import android.view.WindowManager

val Context.windowManager: WindowManager
    get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager

var View.backgroundDrawable: Drawable?
    get() = background
    set(value) {
        background = value
    }

/** The dialog that an `alert { }` block describes: a message and a positive button, shown as an AlertDialog. */
class AlertBuilder<out D : DialogInterface>(val ctx: Context) {
    private val builder = AlertDialog.Builder(ctx)

    var message: CharSequence = ""
        set(value) {
            field = value
            builder.setMessage(value)
        }

    fun positiveButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) =
        positiveButton(ctx.getString(buttonTextResource), onClicked)

    @Suppress("UNCHECKED_CAST")
    fun show(): D = builder.show() as D
}

fun Context.alert(init: AlertBuilder<DialogInterface>.() -> Unit) = AlertBuilder<DialogInterface>(this).apply(init)
