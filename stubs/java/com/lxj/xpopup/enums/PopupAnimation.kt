// Stand-in for XPopup (com.lxj.xpopup), not served by the registry: how a popup comes in.
package com.lxj.xpopup.enums

enum class PopupAnimation { ScaleAlphaFromCenter, TranslateFromBottom }
