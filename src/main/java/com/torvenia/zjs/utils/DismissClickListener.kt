package com.torvenia.zjs.utils

import android.content.DialogInterface

/**
 * One shared stateless instance, so any dialog button can use it.
 */
object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        di?.dismiss()
    }

}

/** The "talk later" button of the bind-phone dialogs: it only dismisses. */
val TalkLaterListener: DialogInterface.OnClickListener = DismissClickListener
