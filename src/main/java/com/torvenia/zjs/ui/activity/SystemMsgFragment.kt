/*
 * Fragment that inflates activity_system_msg and calls initData once its view exists. initData has
 * an empty body, so the fragment shows only the static layout.
 */
package com.torvenia.zjs.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.torvenia.zjs.R

class SystemMsgFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_system_msg, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun initData() {
    }

    companion object {
        /**
         * Returns a plain instance with no arguments bundle.
         */
        fun newInstance(): SystemMsgFragment {
            return SystemMsgFragment()
        }
    }
}
