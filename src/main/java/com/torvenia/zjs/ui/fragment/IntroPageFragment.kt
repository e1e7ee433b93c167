/*
 * Builds one onboarding page per instance; the "position" argument picks one of six guide images,
 * 0 to 5. Only the last page, 5, reacts to a tap on its whole layout. That tap stores isFirstIn as
 * false, starts OriginActivity with any "jpush_open" bundle from the host activity's intent, and
 * finishes the host.
 */
package com.torvenia.zjs.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.torvenia.common.utils.SharedPreferencesMgr
import com.torvenia.zjs.R
import com.torvenia.zjs.ui.activity.OriginActivity

import kotlinx.android.synthetic.main.fragment_intro.*

/**
 * 启动引导页
 */
class IntroPageFragment : Fragment() {

    companion object{
        fun newInstance(position :Int) : IntroPageFragment{

            var bundle =Bundle()
            bundle.putInt("position",position)
            var fragment = IntroPageFragment()
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun onCreateView(
        inflater : LayoutInflater,
        container : ViewGroup?,
        savedInstanceState : Bundle?
    ): View? {
        return  inflater.inflate(R.layout.fragment_intro, container, false)
    }

    override fun onViewCreated(
        view : View,
        savedInstanceState : Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments give page 0, and values outside 0 to 5 leave the layout's own image in
        // place.
        val position = arguments?.getInt("position") ?: 0

        when (position) {
            0 -> {
                guide_img.setImageResource(R.drawable.ic_page_guide_0)
            }
            1 -> {
                guide_img.setImageResource(R.drawable.ic_page_guide_1)
            }
            2 -> {
                guide_img.setImageResource(R.drawable.ic_page_guide_2)
            }
            3 -> {
                guide_img.setImageResource(R.drawable.ic_page_guide_3)
            }
            4 -> {
                guide_img.setImageResource(R.drawable.ic_page_guide_4)
            }
            5 -> {
                guide_img.setImageResource(R.drawable.ic_page_guide_5)
            }
        }
        // The tap handler exists only on the final page, so earlier pages can't leave the intro
        // this way.
        if (position == 5) {
            layout_main.setOnClickListener {
                // The flag is written before navigation, so it is already stored when
                // OriginActivity starts.
                SharedPreferencesMgr.putBoolean2("isFirstIn", false)
                startOriginActivity(activity?.intent)
                // Finishing the host takes the intro off the back stack.
                activity?.finish()
            }
        }
    }

    private fun startOriginActivity(intent : Intent?) {
        val originIntent = Intent(activity, OriginActivity::class.java)
        // The bundle is copied only when present, so OriginActivity gets the extra only for
        // launches that carried it.
        if (intent?.getBundleExtra("jpush_open") != null) {
            originIntent.putExtra("jpush_open", intent?.getBundleExtra("jpush_open"))
        }
        startActivity(originIntent)
    }
}
