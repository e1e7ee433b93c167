// Stand-in for XPopup (com.lxj.xpopup), not served by the registry: a popup that rises from the screen's bottom.
package com.lxj.xpopup.core

import android.content.Context
import android.view.Gravity

abstract class BottomPopupView(context: Context) : BasePopupView(context) {
    override val popupGravity: Int = Gravity.BOTTOM
}
