/*
 * Dialog button handler that dismisses the clicked dialog and opens the mobile-change screen for a
 * result, tagged with the change-mobile request code.
 */
package com.torvenia.zjs.ui.activity

import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import com.torvenia.common.utils.ConstanceValue
import org.jetbrains.anko.startActivityForResult

class CheckUserStateAndPhoneListener : DialogInterface.OnClickListener {

    /**
     * Must be assigned before the first click, or onClick throws because this lateinit property is
     * still uninitialized.
     */
    lateinit var activity: FragmentActivity

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
        activity.startActivityForResult<MobileChangeActivity>(ConstanceValue.CHANGE_MOBILE_REQUEST_CODE)
    }
}
