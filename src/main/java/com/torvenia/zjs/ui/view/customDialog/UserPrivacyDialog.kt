/*
 * Shows a privacy consent dialog that cannot be cancelled; its text contains two tappable titles
 * that open pages in BrowserActivity, and the user's choice goes to an optional OnClick listener.
 * The view is inflated in onCreateView and wired in onViewCreated through initViews, and onStart
 * sizes and centres the window. The user can only leave through the two buttons. dismiss runs
 * before the result is reported, and with no listener set the choice is dropped.
 */
package com.torvenia.zjs.ui.view.customDialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.FragmentManager

import com.torvenia.common.component.viewGroup.mvp.BaseDialogFragment
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.dpToPx
import com.torvenia.zjs.R
import com.torvenia.zjs.ui.activity.BrowserActivity

class UserPrivacyDialog : BaseDialogFragment() {
    private var clickListener: OnClick? = null

    /**
     * Receives true for the positive button and false for the negative one.
     */
    interface OnClick {
        fun onResult(result: Boolean)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_user_privacy_layout, container, false)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog!!
        val window = dialog.window!!
        val attributes = window.attributes
        window.setWindowAnimations(R.style.Animation_Bottom_Rising)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The window gets a fixed 320 dp width and content height and is centred, with a
        // transparent background so the layout's own shape shows.
        attributes.width = requireContext().dpToPx(320)
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        attributes.gravity = Gravity.CENTER
        window.attributes = attributes
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setCanceledOnTouchOutside(false)
        // Touches outside and the back key are both ignored, so only the two buttons close the
        // dialog.
        isCancelable = false
        initViews()
    }

    fun getClickListener(): OnClick? {
        return this.clickListener
    }

    /**
     * Must run after the view exists, since each view!! throws before onCreateView has returned a
     * view.
     */
    fun initViews() {
        view!!.findViewById<AppCompatButton>(R.id.btn_negative)
                .setOnClickListener {
                    dismiss()
                    getClickListener()?.onResult(false)
                }
        view!!.findViewById<AppCompatButton>(R.id.btn_positive)
                .setOnClickListener {
                    dismiss()
                    getClickListener()?.onResult(true)
                }
        val content = getString(R.string.user_privacy_content)
        val tvContent = view!!.findViewById<TextView>(R.id.user_privacy_content)
        applyClickableLinks(content, tvContent)
    }

    fun showDialog(manager: FragmentManager) {
        super.show(manager, "user_privacy_fragment_dialog")
    }

    fun setClickListener(listener: OnClick?) {
        this.clickListener = listener
    }

    /**
     * Each span end is its title's length including the brackets: 6 characters for the first title
     * and 8 for the second, so a first title at index 10 gets the span 10 to 16. The text must
     * contain both titles exactly; if one is missing, indexOf gives -1 and setSpan throws.
     */
    fun applyClickableLinks(spanText: String, rtvMessage: TextView) {
        val spannableStringBuilder = SpannableStringBuilder(spanText)
        val privacyStart = spanText.indexOf("《隐私政策》")
        val agreementStart = spanText.indexOf("《用户使用协议》")
        spannableStringBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(BrowserActivity.newIntent(activity, getString(R.string.user_privacy_h5_title), ConstanceValue.privacyUrl))
            }

            // Draws the title in a fixed colour with no underline instead of the default link
            // style.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#6CC21D")
                ds.isUnderlineText = false
            }
        }, privacyStart, privacyStart + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(BrowserActivity.newIntent(activity, getString(R.string.user_copyright), ConstanceValue.agreementUrl))
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#6CC21D")
                ds.isUnderlineText = false
            }
        }, agreementStart, agreementStart + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        rtvMessage.text = spannableStringBuilder
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        rtvMessage.movementMethod = LinkMovementMethod.getInstance()
    }

    companion object {

        /**
         * Gives the fragment an empty arguments bundle, since no options are passed in.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(): UserPrivacyDialog = UserPrivacyDialog().apply {
            arguments = Bundle()
        }
    }
}
