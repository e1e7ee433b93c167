/*
 * Bottom sheet that offers saving a picture or sharing to one of four targets. onStart forces the
 * sheet fully expanded, not hideable, and sized to its content. Each option dismisses the sheet
 * first and then reports to the listener, and cancel only dismisses.
 */
package com.torvenia.zjs.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torvenia.common.component.viewGroup.mvp.BaseBottomDialog
import com.torvenia.zjs.R

class SharePosterDialog: BaseBottomDialog() {

    /**
     * When null, every option still closes the sheet but nothing else happens.
     */
    var listener: OnViewClick? = null

    override fun getLayoutId() = R.layout.bottom_fragment_share_poster


    override fun onStart() {
        super.onStart()

        // Assumes BaseBottomDialog creates a BottomSheetDialog; design_bottom_sheet is the
        // Material sheet container.
        val d = dialog as BottomSheetDialog
        val bottomSheet = d.findViewById<View>(R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            // Since it cannot be swiped away, the sheet closes only through an option, cancel, or
            // the dialog's own dismissal.
            behavior.isHideable=false
        }
        val view =view
        if(view!=null){
            val params=view.layoutParams
            // Overrides the layout height so the sheet wraps its content.
            params.height=ViewGroup.LayoutParams.WRAP_CONTENT
            view.layoutParams=params
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initClickListeners()
    }

    ///////////////////////////////////////////////////////////////////////////
    /// init
    ///////////////////////////////////////////////////////////////////////////

    private fun initClickListeners(){
        this.requireView().findViewById<LinearLayout>(R.id.ll_save_pic).setOnClickListener {
            dismiss()
            listener?.onSavePicture()
        }
        // Type codes sent here: moments 1, QQ 2, Weibo 3 and WeChat 0, matching the onShare
        // documentation.
        this.requireView().findViewById<LinearLayout>(R.id.share_moments).setOnClickListener {
            dismiss()
            listener?.onShare(1)
        }
        this.requireView().findViewById<LinearLayout>(R.id.share_qq).setOnClickListener {
            dismiss()
            listener?.onShare(2)

        }
        this.requireView().findViewById<LinearLayout>(R.id.share_weibo).setOnClickListener {
            dismiss()
            listener?.onShare(3)
        }
        this.requireView().findViewById<LinearLayout>(R.id.share_weixin).setOnClickListener {
            dismiss()
            listener?.onShare(0)
        }
        this.requireView().findViewById<FrameLayout>(R.id.cancel_layout).setOnClickListener { dismiss() }
    }


    interface OnViewClick {
        fun onSavePicture()
        /**
         * @param type 0：微信 1：朋友圈 2：QQ  3：微博
         */
        fun onShare(type: Int)
    }
}
