// Stand-in for XPopup (com.lxj.xpopup), not served by the registry: what a popup tells its owner.
package com.lxj.xpopup.interfaces

interface XPopupCallback {
    fun onCreated()
    fun beforeShow()
    fun onShow()
    fun beforeDismiss()
    fun onDismiss()
}
