/*
 * Shows a bottom sheet of four share icons and a close button; tapping an icon runs the caller's
 * share action for it and then dismisses. The caller must register all four actions through the
 * setters before the user can tap, since each is a lateinit lambda and an unset one throws when
 * invoked. onCreateDialog builds the view, onStart styles the window, and onDestroyView drops the
 * view reference.
 */
package com.torvenia.zjs.ui.view.customDialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.torvenia.common.component.viewGroup.mvp.BaseDialogFragment
import com.torvenia.zjs.R
import com.torvenia.common.utils.getScreenWidth

class ScrawlShareBottomDialog : BaseDialogFragment() {
    private var contentView: View? = null
    private lateinit var shareQQ: () -> Unit
    private lateinit var shareMoments: () -> Unit
    private lateinit var shareWeixin: () -> Unit
    private lateinit var shareWeibo: () -> Unit

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Requires the fragment to be attached, since activity!! throws otherwise.
        val dialog = Dialog(activity!!)

        contentView = LayoutInflater.from(context)
                .inflate(R.layout.bottom_dialog_scrawl_share, null)
        contentView?.findViewById<TextView>(R.id.btn_close)
                ?.setOnClickListener {
                    dismiss()
                }

        contentView?.findViewById<ImageView>(R.id.img_weibo)
                ?.setOnClickListener {
                    // The share action runs first and the dialog is dismissed after it, on the
                    // same tap.
                    shareWeibo()
                    dismiss()
                }

        contentView?.findViewById<ImageView>(R.id.img_weixin)
                ?.setOnClickListener {
                    shareWeixin()
                    dismiss()
                }

        contentView?.findViewById<ImageView>(R.id.img_moments)
                ?.setOnClickListener {
                    shareMoments()
                    dismiss()
                }

        contentView?.findViewById<ImageView>(R.id.img_qq)
                ?.setOnClickListener {
                    shareQQ()
                    dismiss()
                }

        dialog.setContentView(contentView!!)

        return dialog
    }

    /**
     * Clears the inflated view so the fragment holds no reference to it once its views are gone.
     */
    override fun onDestroyView() {
        contentView = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog!!
        val window = dialog.window!!

        val attributes = window.attributes

        // Full screen width, bottom gravity and a transparent background let the layout sit flush
        // at the bottom edge, entering with the rising animation.
        window.setWindowAnimations(R.style.Animation_Bottom_Rising)

        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        attributes.width = requireActivity().getScreenWidth()
        attributes.gravity = Gravity.BOTTOM
        window.attributes = attributes
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both outside taps and the back key close this dialog.
        dialog?.setCanceledOnTouchOutside(true)
        isCancelable = true
    }

    fun setWeiboShareAction(action: () -> Unit) {
        shareWeibo = action
    }

    fun setWeixinShareAction(action: () -> Unit) {
        shareWeixin = action
    }

    fun setMomentsShareAction(action: () -> Unit) {
        shareMoments = action
    }

    fun setQqShareAction(action: () -> Unit) {
        shareQQ = action
    }
}
