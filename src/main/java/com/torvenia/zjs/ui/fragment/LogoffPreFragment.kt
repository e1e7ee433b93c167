/*
 * Shows the pre-logoff notice and, when the has_read view is tapped, posts true on the
 * LiveEventBus channel keyed by Bus.LOGOFF_CODE. Whatever observes that channel decides the next
 * step, and the fragment itself holds no state.
 */
package com.torvenia.zjs.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.utils.core.bus.Bus
import com.torvenia.zjs.R

class LogoffPreFragment : Fragment() {

    companion object {
        fun newInstance() = LogoffPreFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return this.layoutInflater.inflate(R.layout.fragment_logoffpre,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }
    private fun initView()
    {
        val btn = requireView().findViewById<TextView>(R.id.has_read)
        btn.setOnClickListener{
            LiveEventBus.get<Boolean>(Bus.LOGOFF_CODE).post(true)
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
