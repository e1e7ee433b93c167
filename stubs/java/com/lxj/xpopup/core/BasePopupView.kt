// Stand-in for XPopup (com.lxj.xpopup), not served by the registry: a popup view, shown in a dialog of its activity.
// Its layout (getImplLayoutId) is inflated and onCreate runs the first time it is shown.
package com.lxj.xpopup.core

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import com.lxj.xpopup.interfaces.XPopupCallback

abstract class BasePopupView(context: Context) : FrameLayout(context) {
    internal var callback: XPopupCallback? = null
    internal var enableDrag = true
    private var dialog: Dialog? = null
    private var created = false

    protected abstract fun getImplLayoutId(): Int

    protected open fun onCreate() {}

    /** Where the popup sits in its window. */
    protected open val popupGravity: Int = Gravity.CENTER

    val isShow: Boolean get() = dialog?.isShowing == true

    fun show(): BasePopupView {
        if (!created) {
            LayoutInflater.from(context).inflate(getImplLayoutId(), this, true)
            created = true
            onCreate()
            callback?.onCreated()
        }
        callback?.beforeShow()
        val d = dialog ?: Dialog(context).also { d ->
            d.requestWindowFeature(Window.FEATURE_NO_TITLE)
            d.setContentView(this)
            d.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            d.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            d.window?.setGravity(popupGravity)
            d.setOnDismissListener { callback?.onDismiss() }
            dialog = d
        }
        d.show()
        callback?.onShow()
        return this
    }

    fun dismiss() {
        callback?.beforeDismiss()
        dialog?.dismiss()
    }
}
