/*
 * Shows the screen that confirms a mobile binding. Its return button ends the hosting activity
 * with RESULT_OK and a "refresh_userinfo" extra set to true, so the caller that started it for a
 * result can reload user info.
 */
package com.torvenia.zjs.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.torvenia.zjs.R

class MobileBindSuccessFragment : Fragment() {

    companion object {
        fun newInstance() = MobileBindSuccessFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mobile_bind_success,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val returnBtn = requireView().findViewById<TextView>(R.id.btn_return)
        returnBtn.setOnClickListener {

            val intent = Intent()
            intent.putExtra("refresh_userinfo",true)
            // The activity!! calls throw if the fragment is detached when the click arrives.
            // setResult has to run before finish so that the result is delivered.
            activity!!.setResult(Activity.RESULT_OK,intent)
            activity!!.finish()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
