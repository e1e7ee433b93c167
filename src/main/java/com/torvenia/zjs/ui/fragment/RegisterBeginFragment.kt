/*
 * Runs the phone-entry step of registration. The next button checks two things in order: the
 * agreement checkbox must be ticked, then the number must pass isPhoneNumber. When both pass, the
 * button shows a progress dialog and asks the presenter whether that user already exists. The
 * presenter reports back through the IRegisterBeginView methods. Those close the dialog or post
 * EventBus messages (VerifyCode, RegisterSucceed) so a subscriber can move the flow on. The
 * protocol text gets two clickable ranges that open the agreement and privacy pages in
 * BrowserActivity.
 */
package com.torvenia.zjs.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.torvenia.common.component.dialog.ProgressDialog
import com.torvenia.common.component.viewGroup.mvp.BaseFragment
import com.torvenia.common.extentions.isPhoneNumber
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.R
import com.torvenia.zjs.event.RegisterEventMessage
import com.torvenia.zjs.presenter.RegisterBeginPresenter
import com.torvenia.zjs.ui.activity.BrowserActivity
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IRegisterBeginView
import org.greenrobot.eventbus.EventBus

class RegisterBeginFragment : BaseFragment<IRegisterBeginView, RegisterBeginPresenter>(), IRegisterBeginView {

    /**
     * One dialog instance is reused on every tap, so showing and dismissing it must stay paired
     * through closeProgressDialog.
     */
    private val progressDialog: ProgressDialog = ProgressDialog()

    fun initViews() {
        val text = getString(R.string.copyright_hint)
        val tvProtocol: TextView = requireView().findViewById(R.id.tv_protocol)
        highlightLinks(text, tvProtocol)
        // An unticked checkbox takes priority, so a valid number with the box unticked still only
        // shows the confirm-protocol toast.
        requireView().findViewById<TextView>(R.id.btn_next_step).setOnClickListener {
            if (requireView().findViewById<CheckBox>(R.id.cbx_protocol).isChecked) {
                val phoneText: EditText = requireView().findViewById(R.id.et_phone_number)
                if (phoneText.text.toString().isPhoneNumber()) {
                    progressDialog.showProgress(fragmentManager!!)
                    // The dialog stays visible until closeProgressDialog is called back through
                    // the view interface.
                    presenter.checkUserIsExist(requireView().findViewById<EditText>(R.id.et_phone_number).text.toString())
                } else {
                    showToast(R.string.phone_number_illegal)
                }
            } else {
                val string = getString(R.string.please_confirm_protocol)
                showToast(string)
            }
        }
        requireView().findViewById<EditText>(R.id.et_phone_number).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
            override fun afterTextChanged(s: Editable?) {
                // The button is enabled whenever the field holds any non-blank text, and the
                // format is only checked on click. For example, "12" enables the button, but
                // tapping it shows the phone_number_illegal toast.
                requireView().findViewById<TextView>(R.id.btn_next_step).isEnabled = requireView().findViewById<EditText>(R.id.et_phone_number).text.toString().isNotBlank()
            }
        })
    }

    /**
     * Wraps the text in a SpannableStringBuilder, attaches one ClickableSpan per marker and
     * assigns the result to tvProtocol.
     */
    fun highlightLinks(text: String, tvProtocol: TextView) {
        val ssb = SpannableStringBuilder(text)
        val startIndex1 = text.indexOf("\u300a\u7528\u6237\u534f\u8bae\u300b")
        // Six is the length of the searched literal, so the span covers exactly the matched
        // characters.
        val endIndex1 = startIndex1 + 6
        ssb.setSpan(object: ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(BrowserActivity.newIntent(activity, getString(R.string.user_copyright), ConstanceValue.agreementUrl))
            }

            // Keeps the default link styling from super, then swaps the colour for zjs_green and
            // drops the underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.zjs_green)
                ds.isUnderlineText = false
            }
        }, startIndex1, endIndex1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val startIndex2 = text.indexOf("\u300a\u9690\u79c1\u653f\u7b56\u300b")
        // The same six-character length rule applies to the second literal.
        val endIndex2 = startIndex2 + 6
        ssb.setSpan(object: ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(BrowserActivity.newIntent(activity, getString(R.string.user_privacy_h5_title), ConstanceValue.privacyUrl))
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.zjs_green)
                ds.isUnderlineText = false
            }
        }, startIndex2, endIndex2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvProtocol.text = ssb
        // Without LinkMovementMethod the spans would still be drawn in green, but taps would never
        // reach their onClick.
        tvProtocol.movementMethod = LinkMovementMethod.getInstance()
    }

    @Override
    override fun closeProgressDialog() {
        // Dismisses only when a dialog exists and is showing, so a call before showProgress or a
        // repeated call does nothing.
        if (progressDialog.dialog != null && progressDialog.dialog!!.isShowing) {
            progressDialog.dismiss()
        }
    }

    @Override
    override fun navigateToVCode(mobile: String) {
        // This only posts the mobile number in a VerifyCode event; the actual screen change is
        // left to whoever subscribes.
        EventBus.getDefault().post(RegisterEventMessage.VerifyCode(mobile))
    }

    @Override
    override fun onPhoneCheckFailed() {

    }

    @Override
    override fun onRegistered(token: String) {
        // The new token travels in the RegisterSucceed event for the flow's subscriber to use.
        EventBus.getDefault().post(RegisterEventMessage.RegisterSucceed(token))
    }

    @Override
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    @Override
    override fun getLayoutId(): Int {
        return R.layout.fragment_common_enter_phone
    }

    @Override
    override fun createPresenter(): RegisterBeginPresenter {
        // The presenter receives this fragment as its view, which is how the callbacks above get
        // invoked.
        return RegisterBeginPresenter(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): RegisterBeginFragment {
            return RegisterBeginFragment()
        }
    }
}
