/*
 * Shows a centered dialog that the user cannot cancel, asking them to accept the UGC user
 * agreement, and reports their choice through a callback. newInstance builds the fragment and show
 * adds it under a fixed tag. onViewCreated turns off cancelling and wires the two buttons, and
 * onStart sizes the window. The agreement title inside the body text becomes a link that opens the
 * agreement page in BrowserActivity.
 */
package com.torvenia.zjs.ugc.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.FragmentManager

import com.torvenia.common.component.viewGroup.mvp.BaseDialogFragment
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.dp
import com.torvenia.zjs.R
import com.torvenia.zjs.ui.activity.BrowserActivity

class UgcEulaDialog : BaseDialogFragment() {
    /**
     * Receives the choice. Set it before a button is tapped, because a null callback silently
     * drops the result.
     */
    var eulaClick: EulaClick? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_ugc_eula_layout, container, false)
    }

    override fun onStart() {
        super.onStart()
        val window = dialog!!.window
        val layoutParams = window?.attributes
        window?.setWindowAnimations(R.style.Animation_Bottom_Rising)
        // A transparent window background, so only the inflated layout is drawn.
        window?.setBackgroundDrawable(ColorDrawable(0))
        // A fixed 320 by 472 dp window, converted to pixels for this context's density.
        layoutParams?.width = requireContext().dp(320)
        layoutParams?.height = requireContext().dp(472)
        layoutParams?.gravity = Gravity.CENTER
        window?.attributes = layoutParams
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setCanceledOnTouchOutside(false)
        // Outside touches and the back press both cannot cancel, so the dialog closes only through
        // one of the two buttons.
        isCancelable = false
        initViews()
    }

    fun initViews() {
        requireView().findViewById<AppCompatButton>(R.id.btn_negative).setOnClickListener {
            // Dismiss first, then report false. The positive button does the same with true.
            dismiss()
            eulaClick?.onResult(false)
        }
        requireView().findViewById<AppCompatButton>(R.id.btn_positive).setOnClickListener {
            dismiss()
            eulaClick?.onResult(true)
        }
        val eulaContent = getString(R.string.ugc_eula_content)
        val infoTextView = requireView().findViewById<TextView>(R.id.ugc_eula_content)
        setEulaContent(eulaContent, infoTextView)
    }

    fun show(manager: FragmentManager) {
        super.show(manager, "ugc_eula_fragment_dialog")
    }

    fun setEulaContent(text: String, view: TextView) {
        val spanStr = SpannableStringBuilder(text)
        // Only the first occurrence of the title gets the span. The text must contain the title,
        // because otherwise indexOf gives -1 and the span range starts below zero.
        var start = text.indexOf("《示例客户端用户协议》")
        var end = start + "《示例客户端用户协议》".length
        spanStr.setSpan(object : ClickableSpan() {

            // Opens ConstanceValue.agreementUrl in BrowserActivity, with R.string.user_copyright
            // as the page title.
            override fun onClick(view: View) {
                startActivity(
                    BrowserActivity.newIntent(
                        activity,
                        getString(R.string.user_copyright),
                        ConstanceValue.agreementUrl
                    )
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                // super applies the default link color and underline, and both are then replaced.
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#6CC21D")
                ds.isUnderlineText = false
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE

        )
        view.text = spanStr
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        view.movementMethod = LinkMovementMethod.getInstance()
    }

    fun interface EulaClick {
        fun onResult(isAgree: Boolean)
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(): UgcEulaDialog {
            // An empty arguments bundle, since the dialog reads no arguments.
            val bundle = Bundle()
            return UgcEulaDialog().apply {
                arguments = bundle
            }
        }
    }
}
