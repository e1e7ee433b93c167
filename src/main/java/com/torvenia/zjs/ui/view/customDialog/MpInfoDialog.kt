/*
 * Shows an MpInfo's portrait, name, read and follow counts and introduction in a fixed-width alert
 * dialog, built from an MpInfo passed through the fragment arguments. newInstance stores the
 * MpInfo and onCreate reads it back. onCreateDialog fills the layout and keeps the follow button
 * and count view, so the host can later update them through resetFollowButton, toggleFollowButton
 * and setFollowCount. Follow clicks are forwarded to the host activity rather than handled here.
 */
package com.torvenia.zjs.ui.view.customDialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.torvenia.common.component.view.FollowButton
import com.torvenia.common.component.viewGroup.mvp.BaseDialogFragment
import com.torvenia.common.extentions.formatTenThousandCount
import com.torvenia.zjs.R
import com.torvenia.zjs.model.MpInfo
import com.torvenia.zjs.ui.activity.NewsAccountHomeActivity
import com.torvenia.zjs.utils.DensityUtils

import kotlinx.android.synthetic.main.dialog_mp_info.view.*

class MpInfoDialog : BaseDialogFragment() {
    private var mpInfo: MpInfo? = null
    private var followButton: FollowButton? = null
    private var followCountView: TextView? = null


    fun showDialog(fm: FragmentManager) {
        show(fm, "mp_info_dialog")
    }

    companion object {
        /**
         * Passing the MpInfo as a parcelable argument lets the fragment get it back when the
         * system recreates the fragment, which a constructor parameter would not.
         */
        fun newInstance(mpInfo: MpInfo): MpInfoDialog {
            val bundle = Bundle().apply {
                putParcelable("mp_info", mpInfo)
            }
            return MpInfoDialog().apply {
                arguments = bundle
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mpInfo = it.getParcelable("mp_info")
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val rootView = View.inflate(activity, R.layout.dialog_mp_info, null)
        val options = RequestOptions()
                .placeholder( R.drawable.ic_user_head_default)
                .error(R.drawable.ic_user_head_default)

        // With no MpInfo the layout is shown unfilled, and the follow views stay null, so the
        // update methods do nothing.
        mpInfo?.let {
            val requestBuilder = Glide.with(this)
                    .load(it.portrait_url)
                    .apply(options)
            requestBuilder.into(rootView.img_head)

            rootView.tv_mp_name.text = it.name

            // The follow section is made visible only when is_show_person is 1; otherwise the
            // layout's own visibility stays.
            if (it.is_show_person == 1) {
                rootView.layout_follow.visibility = View.VISIBLE
                rootView.tv_follow_count.text = it.mp_concern_count.toString().formatTenThousandCount()
            }

            rootView.tv_read_count.text = it.browse_count.toString().formatTenThousandCount()
            rootView.tv_brief.text = it.introduction
            // Lets a long introduction scroll inside its TextView.
            rootView.tv_brief.movementMethod = ScrollingMovementMethod.getInstance()

            rootView.img_close.setOnClickListener {
                dismiss()
            }

            // Kept so that resetFollowButton, toggleFollowButton and setFollowCount can update the views
            // after creation. These stay null until onCreateDialog has run, and until then those
            // calls do nothing.
            followCountView = rootView.tv_follow_count
            followButton = rootView.tv_follow
            followButton?.applySelected(it.is_concern == 1)
            // The host must be a NewsAccountHomeActivity. A null activity skips the call, and any
            // other type makes the cast throw.
            followButton?.setOnClickListener {
                (activity as NewsAccountHomeActivity?)?.onFollowClick()
            }
        }

        return AlertDialog.Builder(requireActivity())
                .setView(rootView)
                .create()
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart, after the dialog exists: the window is 279 dp wide with content height,
        // and taps outside do not close it.
        dialog?.let {
            it.setCanceledOnTouchOutside(false)
            it.window?.run {
                setLayout(DensityUtils.dpToPx(279f).toInt(), FrameLayout.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    fun resetFollowButton(){
        followButton?.reset()
    }

    fun toggleFollowButton(){
        // Skipped once the fragment is detached from its activity.
        if (activity != null) {
            followButton?.toggleSelected()
        }
    }

    fun setFollowCount(count: Int?) {
        followCountView?.text = count.toString().formatTenThousandCount()
    }
}
