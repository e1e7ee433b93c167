/*
 * Verifies a mobile number by SMS code. When the view is created it reads the number and a mode
 * from the arguments, starts a 60-second resend countdown and asks the presenter to send an SMS
 * using an RSA-encrypted, Base64-encoded request. When the code input auto-commits, mode 0 passes
 * the plain number and code to the presenter's binding update. Any other mode sends an encrypted
 * body that carries the current user id. The presenter answers through onChangeFailed or
 * showNewMobile, and both close the progress dialog. The countdown subscription is the shared
 * state, and onDestroy disposes it.
 */
package com.torvenia.zjs.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.torvenia.common.component.dialog.ProgressDialog
import com.torvenia.common.component.viewGroup.mvp.BaseFragment
import com.torvenia.common.extentions.formatTel
import com.torvenia.common.utils.Base64Utils
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.presenter.MobileChangePresenter
import com.torvenia.zjs.ui.view.AutoCommitListener
import com.torvenia.zjs.utils.LogUtils
import com.torvenia.zjs.utils.RSAUtils
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IMobileChangeView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.layout_common_accept_verify_vcode.*
import java.security.PublicKey
import java.util.concurrent.TimeUnit

class MobileChangeVCodeFragment : BaseFragment<IMobileChangeView, MobileChangePresenter>(), IMobileChangeView {
    private lateinit var tel: String
    private var type: Int = 0
    /**
     * Created on first use, then reused for every request in this fragment.
     */
    private val pDialog by lazy(LazyThreadSafetyMode.NONE) { ProgressDialog() }
    /**
     * Holds the countdown subscription. Each verifyCodeCountDown call replaces it, and
     * cancelCountDown disposes it.
     */
    private var subscription: Disposable? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read before initViews and requestVCode, which both use tel. A missing bundle yields an
        // empty number and type 0.
        tel = arguments?.getString(tel_str) ?: ""
        type = arguments?.getInt(type_str) ?: 0

        initViews()
        requestVCode()
    }


    override fun createPresenter(): MobileChangePresenter {
        return MobileChangePresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_common_accept_verify_vcode
    }


    override fun onDestroy() {
        // Stops the timer before teardown so its main-thread callbacks stop updating this
        // fragment's views.
        cancelCountDown()
        super.onDestroy()
    }

    private fun initViews() {
        tv_tel.text = tel.formatTel()
        btn_resend_vcode.setOnClickListener { requestVCode() }
        vcode_view.setAutoCommitListener(object : AutoCommitListener {
            override fun onCommit(inputText: String) {
                // The dialog stays up until a presenter callback closes it.
                showProgressDialog()
                // The typed code checks the new mobile (verifyGeetest 0).
                if (type == 0) {
                    presenter.updateBindingMobile(0, tel, inputText)
                } else {
                    presenter.changeBindingMobile(buildEncryptedBody(0, tel, inputText), tel)
                }
            }
        })
    }


    private fun cancelCountDown() {
        subscription?.takeUnless { it.isDisposed }?.let {
            it.dispose()
        }
    }

    /**
     * 倒计时
     */
    private fun verifyCodeCountDown() {
        val countDown = 60
        // The interval emits 0 through 60, one per second with the first at once, and these map to
        // 60 down to 0. Completion after the 0 tick brings back the resend button.
        subscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(countDown + 1L)
                .map { countDown - it }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // Runs on subscription, so the resend button is hidden before the first tick
                    // appears.
                    btn_resend_vcode.visibility = View.GONE
                    layout_count_down.visibility = View.VISIBLE
                }
                .subscribeBy(onNext = {
                    tv_count_down.text = "$it"
                }, onError = {
                    showResendButton()
                }, onComplete = {
                    showResendButton()
                })
    }

    private fun showResendButton() {
        btn_resend_vcode.visibility = View.VISIBLE
        layout_count_down.visibility = View.GONE
    }

    fun closeProgressDialog() {
        // Dismisses only when the dialog exists and is showing, so calling this when nothing is
        // shown does nothing.
        pDialog.dialog?.takeIf {
            it.isShowing
        }?.let {
            pDialog.dismiss()
        }
    }

    private fun showProgressDialog() {
        activity?.run {
            supportFragmentManager?.let {
                pDialog.showProgress(it)
            }
        }
    }

    private fun requestVCode() {
        // The countdown starts before the key is loaded, so it runs even if the steps below throw.
        verifyCodeCountDown()
        var pubKey: PublicKey? = null
        try {
            pubKey = RSAUtils.loadPublicKey(resources.assets.open("zjsapp.pem"))
        } catch (e: Exception) {
            LogUtils.logError(e.message)
        }
        // The number and type 4 are encrypted with the public key loaded from the bundled asset,
        // then sent Base64-encoded.
        val bodyStr = "{'mobile':'$tel','type':'4'}"
        val base64Data = RSAUtils.encrypt(bodyStr.toByteArray(), pubKey)
        presenter.getSMS(Base64Utils.encode(base64Data))
    }

    companion object {
        private const val tel_str = "tel"
        private const val type_str = "type"
        /**
         * type defaults to 0, the binding mode. Any other value selects the encrypted change
         * request.
         */
        fun newInstance(tel: String, type: Int = 0): MobileChangeVCodeFragment {
            val fragment = MobileChangeVCodeFragment()
            val bundle = Bundle()
            bundle.putString(tel_str, tel)
            bundle.putInt(type_str, type)
            fragment.arguments = bundle
            return fragment
        }
    }


    fun buildEncryptedBody(codeType: Int, phone: String, code: String): String {
        var pubKey: PublicKey? = null
        try {
            pubKey = RSAUtils.loadPublicKey(activity!!.assets.open("zjsapp.pem"))
        } catch (e: Exception) {
            LogUtils.logError(e.message)
        }
        val user_id = ZJSApplication.getInstance().getUserInfo().user_id
        // codeType 1 builds a body without a code. Any other value includes it; for example, code
        // "1234" adds "code":"1234" next to verifyGeetest 0.
        val bodyStr = when (codeType) {
            1 -> {
                "{\"user_id\":$user_id,\"verifyGeetest\":1,\"mobile\":\"$phone\",\"type\":4}"
            }

            else -> {
                "{\"user_id\":$user_id,\"verifyGeetest\":0,\"mobile\":\"$phone\",\"code\":\"$code" +
                        "\",\"type\":4}"
            }
        }

        val base64Data = RSAUtils.encrypt(bodyStr.toByteArray(), pubKey)
        return Base64Utils.encode(base64Data)
    }

    /**
     * On failure this only closes the progress dialog, and the fragment stays open.
     */
    override fun onChangeFailed() {
        closeProgressDialog()
    }

    override fun showNewMobile(mobile: String) {
        closeProgressDialog()
        // The toast, the OK result with refresh_userinfo and success, and finishing the activity
        // all wait for the user-info query callback.
        UserUtils.queryUserInfo(ZJSApplication.getInstance().getSessionToken()) {
            showToast(if (type == 0) {
                String.format(getString(R.string.bind_succeed), mobile)
            } else {
                getString(R.string.mobile_change_success)
            })
            val intent = Intent()
            intent.putExtra("refresh_userinfo", true)
            intent.putExtra("success", true)
            requireActivity().setResult(Activity.RESULT_OK, intent)
            requireActivity().finish()
        }
    }
}
