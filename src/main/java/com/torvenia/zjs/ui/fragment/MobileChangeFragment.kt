/*
 * Lets the user enter a new mobile number, prefilled from the "mobile" argument. On the next step
 * it rejects a number equal to the account's current one or one that fails isPhoneNumber.
 * Otherwise it replaces itself in fragment_container with MobileChangeVCodeFragment. That call
 * passes mode 0 when the account has no mobile yet and 1 otherwise. The next button is enabled
 * only while the field holds non-blank text.
 */
package com.torvenia.zjs.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.torvenia.common.extentions.isPhoneNumber
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.utils.showToast

class MobileChangeFragment : Fragment() {

    companion object {
        fun newInstance(mobile:String):MobileChangeFragment {
            // The number is kept in the arguments, so a fragment the system recreates still has it.
            val fragment = MobileChangeFragment()
            val bundle = Bundle()
            bundle.putString("mobile", mobile)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Read from the arguments on every access, and a missing argument gives "" rather than null.
     */
    private val mobile: String
        get() = arguments?.getString("mobile").orEmpty()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return this.layoutInflater.inflate(R.layout.fragment_mobile_change,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        val editText = requireView().findViewById<EditText>(R.id.et_phone_number)
        editText.setText(mobile)
        // Captured once when the view is built, so the click handler compares against this value,
        // not a later one.
        val oldMobile = ZJSApplication.instance.userInfo.mobile
        val btn = requireView().findViewById<TextView>(R.id.btn_next_step)
        btn.setOnClickListener {
            val edit = requireView().findViewById<EditText>(R.id.et_phone_number)
            val inputMobile = edit.text.toString()
            // The same-number check applies only when the account already has a number. For
            // example, old "13800000000" and the same input shows toast_mobile_same and stops
            // before the format check.
            if(!TextUtils.isEmpty(oldMobile) && TextUtils.equals(inputMobile,oldMobile))
            {
                showToast(getString(R.string.toast_mobile_same))
                return@setOnClickListener
            }
            if(!inputMobile.isPhoneNumber())
            {
                showToast(getString(R.string.toast_mobile_invalid))
                return@setOnClickListener
            }
            openVCodeFragment()
        }
        val listener = object:TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
            override fun afterTextChanged(s: Editable?) {
                // The watcher is attached after setText, so the prefilled text does not run this.
                // The button keeps its layout state until the first edit.
                requireView().findViewById<TextView>(R.id.btn_next_step).isEnabled = requireView().findViewById<EditText>(R.id.et_phone_number).text.toString().isNotBlank()
            }
        }
        requireView().findViewById<EditText>(R.id.et_phone_number).addTextChangedListener(listener)
    }

    private fun openVCodeFragment() {
        val oldMobile = ZJSApplication.instance.userInfo.mobile
        val noOldMobile = oldMobile.isNullOrBlank()

        // The mode is 0 when oldMobile is null or blank, otherwise 1. The number passed on is read
        // again from the field at click time.
        replaceFragment(MobileChangeVCodeFragment.newInstance(requireView().findViewById<EditText>(R.id.et_phone_number).text.toString(), if (noOldMobile) 0 else 1))
    }

    private fun replaceFragment(fragment: Fragment)
    {
        // No back-stack entry is added, so Back does not return here. commitAllowingStateLoss lets
        // the commit run after state is saved, at the cost of losing it if the activity is
        // recreated.
        activity!!.supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_container,fragment)
            .commitAllowingStateLoss()
    }



}
