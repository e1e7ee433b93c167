/*
 * Drives the SMS verification-code step before an account logoff. On view creation it reads the
 * phone number, starts a 60-second resend countdown and asks the presenter to send an SMS. A fully
 * typed code is sent to the presenter for checking while a progress dialog shows. Once the code is
 * verified, a confirm dialog either calls the presenter's logoffAccount or posts true on the
 * LOGOFF_CODE_CANCEL event. The countdown subscription and the progress dialog are shared state,
 * released in onDestroyView.
 */
package com.torvenia.zjs.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.component.dialog.DefaultConfirmDialog
import com.torvenia.common.component.dialog.ProgressDialog
import com.torvenia.common.component.viewGroup.mvp.BaseFragment
import com.torvenia.common.extentions.formatTel
import com.torvenia.common.utils.Base64Utils
import com.torvenia.zjs.R
import com.torvenia.zjs.presenter.VCodeLogoffPresenter
import com.torvenia.zjs.ui.activity.MainActivity
import com.torvenia.zjs.ui.view.AutoCommitListener
import com.torvenia.zjs.utils.LogUtils
import com.torvenia.zjs.utils.RSAUtils
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.view.IVCodeLogoffView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.layout_common_accept_verify_vcode.*

import java.io.InputStream
import java.security.PublicKey
import java.util.concurrent.TimeUnit

class VCodeLogoffFragment :
    BaseFragment<IVCodeLogoffView, VCodeLogoffPresenter>(), IVCodeLogoffView {

    companion object {
        /**
         * The number is stored under the "tel" key, which onViewCreated reads back.
         */
        fun newInstance(tel: String): VCodeLogoffFragment {
            val fragment = VCodeLogoffFragment()
            val bundle = Bundle()
            bundle.putString("tel", tel)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Holds the running countdown so onDestroyView can dispose it and stop it from writing to
     * views that are gone.
     */
    private var countDownDisposable: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.layout_common_accept_verify_vcode
    }

    private lateinit var tel: String

    /**
     * Lazy, so the dialog is built on first use, once the fragment has a context.
     */
    private val confirmDialog: DefaultConfirmDialog by lazy {
        val dialog = DefaultConfirmDialog(requireContext())
        dialog.setPositiveButton(R.string.btn_confirm) { dialogInterface, i ->
            dialogInterface.dismiss()
            presenter.logoffAccount()
        }
        dialog.setNegativeButton(R.string.btn_cancel) { dialogInterface, i ->
            dialogInterface.dismiss()
            LiveEventBus.get<Boolean>("LOGOFF_CODE_CANCEL").post(true)
        }
        dialog.setTitleText(R.string.v_code_logoff_confirm)
        dialog
    }

    override fun onCodeVerified(phone: String, code: String) {
        // Calling onVerifyFailed here only closes the progress dialog before the confirm dialog
        // appears.
        onVerifyFailed()
        confirmDialog.show()
    }

    override fun showLogoffSuccess() {
        // Logout and navigation happen only while the fragment is attached to an activity.
        activity?.let {
            UserUtils.logout(it)
            startActivity(Intent(context, MainActivity::class.java))
        }
    }

    private val pDialog by lazy(LazyThreadSafetyMode.NONE) { ProgressDialog() }

    override fun onVerifyFailed() {
        closeProgressDialog()
    }

    override fun createPresenter(): VCodeLogoffPresenter {
        return VCodeLogoffPresenter(this)
    }

    private fun cancelCountDown() {
        countDownDisposable?.takeIf { !it.isDisposed }?.dispose()
    }

    private fun sendVCodeRequest() {
        verifyCodeCountDown()
        // If reading or parsing the asset fails, the error is logged and publicKey stays null when
        // passed to encryptData.
        var publicKey: PublicKey? = null
        try {
            val inputStream: InputStream = resources.assets.open("zjsapp.pem")
            publicKey = RSAUtils.loadPublicKey(inputStream)
        } catch (e: Exception) {
            LogUtils.logError(e.message)
        }
        // Type 16 matches the type that verifyCode sends at submit time.
        val jsonStr: String = "{'mobile':'$tel','type':'16'}"
        // The request body is RSA-encrypted with the bundled public key and sent Base64-encoded
        presenter.getSMS(Base64Utils.encode(RSAUtils.encryptData(jsonStr.toByteArray(), publicKey)))
    }

    private fun initViews() {
        tv_tel.text = tel.formatTel()
        btn_resend_vcode.setOnClickListener {
            sendVCodeRequest()
        }
        // onCommit receives the whole entered code, so verification starts without a separate
        // submit button.
        vcode_view.setAutoCommitListener(object : AutoCommitListener {
            override fun onCommit(inputText: String) {
                showProgressDialog()
                presenter.verifyCode(tel, inputText, 16)
            }
        })
    }

    private fun showProgressDialog() {
        activity?.supportFragmentManager?.let { pDialog.showProgress(it) }
    }

    private fun showResendButton() {
        btn_resend_vcode.visibility = View.VISIBLE
        layout_count_down.visibility = View.GONE
    }

    fun closeProgressDialog() {
        pDialog.run {
            // The isShowing check skips dismissing when the dialog was never shown or is already
            // closed.
            if (dialog?.isShowing == true) dismiss()
        }
    }

    private fun verifyCodeCountDown() {
        // take(61) lets interval emit 0 through 60, and the map turns these into 60 down to 0. The
        // label therefore counts from 60 to 0 over about a minute, and onComplete then brings back
        // the resend button.
        val countDown = 60
        countDownDisposable =
            Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(countDown + 1L)
                .map { countDown - it }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // These run at subscription, on the calling thread, so the resend button hides
                    // before the first tick arrives.
                    btn_resend_vcode.visibility = View.GONE
                    layout_count_down.visibility = View.VISIBLE
                }
                .subscribeBy(
                    onError = {
                        showResendButton()
                    },
                    onComplete = {
                        showResendButton()
                    },
                    onNext = {
                        tv_count_down.text = it.toString()
                    }
                )
    }

    override fun onDestroyView() {
        // The dialog is closed and the countdown disposed before super tears down the view, so no
        // tick updates a destroyed TextView.
        closeProgressDialog()
        cancelCountDown()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument becomes an empty string rather than leaving the lateinit field unset.
        tel = arguments?.getString("tel").orEmpty()
        initViews()
        sendVCodeRequest()
    }
}
