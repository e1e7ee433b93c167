/*
 * Collects a phone number to start password recovery and checks it before anything is sent to the
 * presenter. The next-step button first requires the protocol checkbox and then a valid phone
 * number, shows the progress dialog, and asks FindPwdBeginPresenter whether the user exists. The
 * IFindPwdBeginView callbacks close the dialog and, on success, post the number on EventBus
 * instead of navigating from this fragment. The agreement text under the form gets two clickable
 * spans that open BrowserActivity.
 */
package com.torvenia.zjs.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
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
import com.torvenia.common.extentions.elsee
import com.torvenia.common.extentions.ifHasIt
import com.torvenia.common.extentions.isPhoneNumber
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.R
import com.torvenia.zjs.event.ForgetPwdEventMessage
import com.torvenia.zjs.presenter.FindPwdBeginPresenter
import com.torvenia.zjs.ui.activity.BrowserActivity
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IFindPwdBeginView

import org.greenrobot.eventbus.EventBus

class FindPwdBeginFragment : BaseFragment<IFindPwdBeginView, FindPwdBeginPresenter>(), IFindPwdBeginView {

    /**
     * A single dialog instance is shared by the click handler, which shows it, and
     * closeProgressDialog, which hides it, so repeated taps reuse the same object.
     */
    private val progressDialog = ProgressDialog()

    override fun getLayoutId(): Int {
        return R.layout.fragment_common_enter_phone
    }

    override fun createPresenter(): FindPwdBeginPresenter {
        return FindPwdBeginPresenter(this)
    }

    companion object {
        fun newInstance(): FindPwdBeginFragment {
            return FindPwdBeginFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Requires the fragment's view to exist, since every lookup goes through requireView(), so it
     * is only called from onViewCreated.
     */
    private fun initView() {
        val str = getString(R.string.copyright_hint)
        val tv = requireView().findViewById<TextView>(R.id.tv_protocol)
        setAgreementText(str, tv)

        // The phone-format check sits inside the checkbox branch, so an unchecked box always
        // produces the protocol toast, even when the number is invalid.
        requireView().findViewById<TextView>(R.id.btn_next_step).setOnClickListener {
            requireView().findViewById<CheckBox>(R.id.cbx_protocol).isChecked ifHasIt {
                requireView().findViewById<EditText>(R.id.et_phone_number).text.toString().isPhoneNumber() ifHasIt {
                    // The dialog is shown before checkUserExists is called, so it covers the whole
                    // request until closeProgressDialog runs.
                    progressDialog.showProgress(fragmentManager!!)
                    presenter.checkUserExists(requireView().findViewById<EditText>(R.id.et_phone_number).text.toString())
                } elsee {
                    showToast(R.string.phone_number_illegal)
                }
            } elsee {
                showToast(getString(R.string.please_confirm_protocol))
            }
        }

        // Keeps the next-step button disabled while the field is empty or holds only whitespace,
        // because isNotBlank treats "   " as blank; full phone validation waits until the click.
        requireView().findViewById<EditText>(R.id.et_phone_number).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<TextView>(R.id.btn_next_step).isEnabled = requireView().findViewById<EditText>(R.id.et_phone_number).text.toString().isNotBlank()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    override fun onPhoneCheckFailed() {
    }

    /**
     * Dismisses only when the inner dialog exists and is showing, so a call before showProgress or
     * a second call after closing does nothing.
     */
    override fun closeProgressDialog() {
        if (progressDialog.dialog != null && progressDialog.dialog!!.isShowing) {
            progressDialog.dismiss()
        }
    }

    /**
     * Hands the checked number to EventBus subscribers as a VerifyCode message; moving to the next
     * step is left to whoever receives it.
     */
    override fun onPhoneChecked(mobile: String) {
        EventBus.getDefault().post(ForgetPwdEventMessage.VerifyCode(mobile))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Turns the two bracketed titles in str into green, non-underlined links: the first opens the
     * agreement URL and the second opens the privacy URL in BrowserActivity.
     */
    private fun setAgreementText(str: String, tv: TextView) {
        val spanStr = SpannableStringBuilder(str)
        val startIndexCopyRight = str.indexOf("《用户协议》")
        val endIndexCopyRight = startIndexCopyRight + 6
        val privacyIndex = str.indexOf("《隐私政策》")
        val endIndexPrivacy = privacyIndex + 6
        spanStr.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(BrowserActivity.newIntent(activity, getString(R.string.user_copyright), ConstanceValue.agreementUrl))
            }

            // Runs after the default link styling, so the colour and underline set here replace
            // the default link appearance.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.zjs_green)
                ds.isUnderlineText = false
            }
        }, startIndexCopyRight, endIndexCopyRight, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanStr.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(BrowserActivity.newIntent(activity, getString(R.string.user_privacy_h5_title), ConstanceValue.privacyUrl))
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.zjs_green)
                ds.isUnderlineText = false
            }
        }, privacyIndex, endIndexPrivacy, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        tv.text = spanStr
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans, and
        // the links would show but do nothing.
        tv.movementMethod = LinkMovementMethod.getInstance()
    }

}
