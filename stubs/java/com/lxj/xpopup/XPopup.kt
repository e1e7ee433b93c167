// Stand-in for XPopup (com.lxj.xpopup), not served by the registry: builds a popup around a custom popup view.
package com.lxj.xpopup

import android.content.Context
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.interfaces.XPopupCallback

class XPopup {
    class Builder(private val context: Context) {
        private var animation: PopupAnimation? = null
        private var callback: XPopupCallback? = null
        private var enableDrag = true

        fun popupAnimation(animation: PopupAnimation) = apply { this.animation = animation }
        fun setPopupCallback(callback: XPopupCallback) = apply { this.callback = callback }

        /** Whether the popup follows the finger (a bottom popup is dragged down to close). */
        fun enableDrag(enableDrag: Boolean) = apply { this.enableDrag = enableDrag }

        fun asCustom(popupView: BasePopupView): BasePopupView = popupView.also {
            it.callback = callback
            it.enableDrag = enableDrag
        }
    }
}
