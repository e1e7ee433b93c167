// Stand-in for XPopup (com.lxj.xpopup), not served by the registry: a popup callback to override in parts.
package com.lxj.xpopup.interfaces

open class SimpleCallback : XPopupCallback {
    override fun onCreated() {}
    override fun beforeShow() {}
    override fun onShow() {}
    override fun beforeDismiss() {}
    override fun onDismiss() {}
}
