/*
 * Screen that shows the bound mobile number, opens MobileChangeActivity to change it, and
 * refreshes the number when that activity reports success. The number is kept in the fragment
 * arguments set by newInstance. onViewCreated must run before initView, because initView reads
 * views through requireView.
 */
package com.torvenia.zjs.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.StatusBarUtil
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.ui.activity.MobileChangeActivity

import java.text.MessageFormat

class MobileBindedFragment : Fragment() {
    companion object {
        /**
         * Use this factory so the arguments bundle exists; without it, the getter returns an empty
         * string and the setter does nothing.
         */
        fun newInstance(mobile:String): MobileBindedFragment {
            val fragment = MobileBindedFragment()
            val bundle = Bundle()
            bundle.putString("mobile", mobile)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The number lives in the arguments, so a fragment the system recreates still has it, and a
     * changed number is kept there too.
     */
    private var mobile: String
        get() = arguments?.getString("mobile").orEmpty()
        set(value) {
            arguments?.putString("mobile", value)
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mobile_bind, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val currentLayout = view?.findViewById<FrameLayout>(R.id.top_layout)
        // Top padding equal to the status bar height keeps the header below the status bar.
        currentLayout?.setPadding(0,StatusBarUtil.getStatusBarHeight(),0,0)
        initView()
    }

    /**
     * Only call this after the view exists, because requireView throws before onCreateView has
     * returned a view.
     */
    fun initView() {
        requireView().findViewById<TextView>(R.id.tv_mobile_bind).text =
            MessageFormat.format(context!!.getString(R.string.user_info_mobile_binded), mobile)
        requireView().findViewById<TextView>(R.id.btn_mobile_bind_change).text =
            Html.fromHtml(getString(R.string.mobile_change_with_under_line))
        requireView().findViewById<ImageView>(R.id.return_ico).setOnClickListener(ReturnClickListener)
        //手机号改绑
        requireView().findViewById<TextView>(R.id.btn_mobile_bind_change).setOnClickListener{
            val intent = Intent(activity, MobileChangeActivity::class.java)
            intent.putExtra("mobile", mobile)
            // The request is started from the fragment, so the result comes back to this
            // fragment's onActivityResult.
            startActivityForResult(intent, ConstanceValue.CHANGE_MOBILE_REQUEST_CODE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes, and cancelled or failed changes, leave the number shown as it is.
        if (requestCode == ConstanceValue.CHANGE_MOBILE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // After a successful change, the number is reread from the application's user info and
            // stored back into the arguments.
            mobile = ZJSApplication.getInstance().userInfo.mobile
            requireView().findViewById<TextView>(R.id.tv_mobile_bind).text =
                MessageFormat.format(context!!.getString(R.string.user_info_mobile_binded), mobile)
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
