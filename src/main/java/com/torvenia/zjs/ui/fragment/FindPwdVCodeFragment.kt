/*
 * Drives the SMS-code step of password recovery, taking the phone number from its arguments.
 * `onViewCreated` reads `tel`, wires the views and at once sends an encrypted code request while a
 * 60-second countdown hides the resend button. A code entered in `vcode_view` goes to the
 * presenter with a progress dialog up. The presenter answers through `onCodeVerified` or
 * `onVerifyFailed`, and success posts an EventBus message carrying a `ResetPasswordFragment` built
 * from the phone and code.
 */
package com.torvenia.zjs.ui.fragment

import android.os.Bundle
import android.view.View
import com.torvenia.common.component.dialog.ProgressDialog
import com.torvenia.common.component.viewGroup.mvp.BaseFragment
import com.torvenia.common.extentions.formatTel
import com.torvenia.common.utils.Base64Utils
import com.torvenia.zjs.R
import com.torvenia.zjs.event.ForgetPwdEventMessage
import com.torvenia.zjs.presenter.FindPwdVCodePresenter
import com.torvenia.zjs.ui.view.AutoCommitListener
import com.torvenia.zjs.utils.LogUtils
import com.torvenia.zjs.utils.RSAUtils
import com.torvenia.zjs.view.IFindPwdVCodeView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.layout_common_accept_verify_vcode.*
import org.greenrobot.eventbus.EventBus
import java.security.PublicKey
import java.util.concurrent.TimeUnit

class FindPwdVCodeFragment : BaseFragment<IFindPwdVCodeView,FindPwdVCodePresenter>(),IFindPwdVCodeView {

    /**
     * Created on first use, so calling `closeProgressDialog` before any show also builds it;
     * creation is unsynchronized.
     */
    private val pDialog by lazy(LazyThreadSafetyMode.NONE) { ProgressDialog() }
    /**
     * Holds the latest countdown subscription so `onDestroy` can stop the timer; each resend
     * replaces it.
     */
    private var countDownDisposable: Disposable? = null
    /**
     * Assigned in `onViewCreated` before `initViews` and `requestVCode` read it; any earlier
     * access throws.
     */
    private lateinit var tel: String
    override fun getLayoutId(): Int {
        return R.layout.layout_common_accept_verify_vcode
    }

    companion object {
        /**
         * The number is stored under the key "tel", which `onViewCreated` reads back.
         */
        fun newInstance(tel:String):FindPwdVCodeFragment{
             return FindPwdVCodeFragment().apply {
                 arguments = Bundle().apply {
                     putString("tel",tel)
                 }
             }
        }
    }

    override fun createPresenter(): FindPwdVCodePresenter {
        return FindPwdVCodePresenter(this)
    }

    private fun cancelCountDown() {
        countDownDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    /**
     * Nothing is shown when the fragment has no activity.
     */
    private fun showProgressDialog() {
        activity?.supportFragmentManager?.let { fragmentManager ->
            pDialog.showProgress(fragmentManager)
        }
    }
    /**
     * Dismisses only a dialog that exists and is showing, so it can be called when nothing is up.
     */
    fun closeProgressDialog() {
        pDialog.dialog?.let {
            if (it.isShowing) {
                pDialog.dismiss()
            }
        }
    }

    /**
     * The countdown starts before the key is loaded, so the resend button hides even if the
     * request cannot be built.
     */
    private fun requestVCode() {
        startCountDown()
        // The request body is RSA-encrypted with the bundled public key, then Base64-encoded
        val publicKey:PublicKey? = try {
            val open = resources.assets.open("zjsapp.pem")
            RSAUtils.loadPublicKey(open)
        }catch (e : Exception){
            // A key-loading failure is only logged; the request still goes ahead with a null key.
            LogUtils.logError(e.message)
            null
        }

        // Type '3' here matches the type 3 passed to `verifyCode`.
        presenter.getSMS(Base64Utils.encode(RSAUtils.encrypt("{'mobile':'$tel','type':'3'}".toByteArray(),publicKey)))
    }

    private fun initViews() {
        tv_tel.text = tel.formatTel()
        btn_resend_vcode.setOnClickListener {
            requestVCode()
        }
        vcode_view.setAutoCommitListener(object : AutoCommitListener {
            // Fires with the full entered code; the dialog stays up until one of the presenter
            // callbacks closes it.
            override fun onCommit(inputText: String) {
                showProgressDialog()
                presenter.verifyCode(tel,inputText,3)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Counts down from 60 seconds, hiding the resend button until it finishes
    private fun startCountDown() {
        // Ticks 0 to 60 arrive one second apart and map to 60 down to 0, so the label shows "60"
        // at once and "0" at about 60 seconds, then completion restores the button.
        countDownDisposable = Observable
            .interval(0, 1, TimeUnit.SECONDS)
            .take(61)
            .map { 60 - it }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                btn_resend_vcode.visibility = View.GONE
                layout_count_down.visibility = View.VISIBLE
            }
            .subscribeBy(
                onError = {
                    btn_resend_vcode.visibility = View.VISIBLE
                    layout_count_down.visibility  = View.GONE
                },
                onComplete = {
                    btn_resend_vcode.visibility = View.VISIBLE
                    layout_count_down.visibility  = View.GONE
                },
                onNext = {
                    tv_count_down.text = "$it"
                }
            )
    }

    override fun onDestroy() {
        cancelCountDown()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument becomes an empty number rather than a crash.
        tel = arguments?.getString("tel") ?: ""
        initViews()
        requestVCode()
    }

    override fun onCodeVerified(phone: String, verifyCode: String) {
        closeProgressDialog()
        EventBus.getDefault().post(ForgetPwdEventMessage.NextStepFindPwd(ResetPasswordFragment.newInstance(phone,verifyCode)))
    }

    /**
     * Only the dialog closes; the entered code stays for another try.
     */
    override fun onVerifyFailed() {
        closeProgressDialog()
    }


}
