/*
 * Dialog button listener that closes the dialog and starts MobileChangeActivity for a result with
 * the change-mobile request code; activity must be assigned before any click.
 */
package com.torvenia.zjs.utils

import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.ui.activity.MobileChangeActivity
import org.jetbrains.anko.startActivityForResult

class ChangeMobileClickListener : DialogInterface.OnClickListener {
    lateinit var activity: FragmentActivity

    override fun onClick(di: DialogInterface?, i: Int) {
        di?.dismiss()
        activity.startActivityForResult<MobileChangeActivity>(ConstanceValue.CHANGE_MOBILE_REQUEST_CODE)
    }

}
