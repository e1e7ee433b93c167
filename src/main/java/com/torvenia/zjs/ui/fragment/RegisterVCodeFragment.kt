/*
 * Runs the SMS-code step of phone registration, reading the number from the fragment arguments and
 * sending an RSA-encrypted, Base64-encoded SMS request through the presenter. Each request also
 * starts a countdown that hides the resend button. When the code input auto-commits, a progress
 * dialog opens and the presenter verifies the code. onCodeVerified then asks for registration, and
 * onTokenReceived saves the token, posts a refresh on a LiveEventBus channel and posts
 * RegisterSucceed on EventBus. countDownDisposable is shared between verifyCodeCountDown and
 * onDestroy.
 */
package com.torvenia.zjs.ui.fragment

import android.os.Bundle
import android.view.View
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.component.dialog.ProgressDialog
import com.torvenia.common.component.viewGroup.mvp.BaseFragment
import com.torvenia.common.extentions.Otherwise
import com.torvenia.common.extentions.WithData
import com.torvenia.common.extentions.formatTel
import com.torvenia.common.utils.Base64Utils
import com.torvenia.zjs.R
import com.torvenia.zjs.event.RegisterEventMessage
import com.torvenia.zjs.model.Token
import com.torvenia.zjs.presenter.RegisterVCodePresenter
import com.torvenia.zjs.ui.view.AutoCommitListener
import com.torvenia.zjs.utils.LogUtils
import com.torvenia.zjs.utils.RSAUtils
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.view.IRegisterVCodeView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.security.PublicKey
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import kotlinx.android.synthetic.main.layout_common_accept_verify_vcode.*
import org.greenrobot.eventbus.EventBus

class RegisterVCodeFragment : BaseFragment<IRegisterVCodeView, RegisterVCodePresenter>(),
  IRegisterVCodeView {
  /**
   * Set in onViewCreated from the "tel" argument, or an empty string if it is missing, before
   * setupViews and requestVCode read it.
   */
  private lateinit var tel: String
  private var countDownDisposable: Disposable? = null

  companion object {
    /**
     * The number goes under "tel", the key onViewCreated reads back.
     */
    fun newInstance(tel: String): RegisterVCodeFragment {
      val fragment = RegisterVCodeFragment()
      val bundle = Bundle()
      bundle.putString("tel", tel)
      fragment.arguments = bundle
      return fragment
    }
  }

  override fun getLayoutId(): Int = R.layout.layout_common_accept_verify_vcode

  override fun createPresenter(): RegisterVCodePresenter = RegisterVCodePresenter(this)

  override fun onDestroy() {
    // Disposing the countdown here stops its callbacks from touching the views after the fragment
    // is gone.
    cancelCountDown()
    super.onDestroy()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    tel = arguments?.getString("tel")?:""
    setupViews()
    // Requesting right away sends the first SMS as soon as the view exists, without a button
    // press.
    requestVCode()
  }

  private fun setupViews() {
    tv_tel.text = tel.formatTel()
    btn_resend_vcode.setOnClickListener {
      requestVCode()
    }
    vcode_view.setAutoCommitListener(object : AutoCommitListener {
      override fun onCommit(inputText: String) {
        showProgressDialog()
        presenter.verifyCode(tel, inputText, 1)
      }
    })
  }

  private fun verifyCodeCountDown() {
    val countDownTime = 60
    // interval emits 0, 1, 2… each second and take(61) keeps 0..60, so the map shows 60 first and
    // 0 last; then onComplete brings back the resend button.
    countDownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
      .take(countDownTime + 1L)
      .map {
        countDownTime - it
      }
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .doOnSubscribe {
        btn_resend_vcode.visibility = View.GONE
        layout_count_down.visibility = View.VISIBLE
      }.subscribeBy(onError = {
        showResendButton()
      }, onComplete = {
        showResendButton()
      }, onNext = {
        tv_count_down.text = it.toString()
      })
  }

  private fun requestVCode() {
    // The countdown starts before the key is loaded, so the resend button is hidden even when
    // loading fails.
    verifyCodeCountDown()
    var pubKey:PublicKey? = null
    try {
      val pubKeyStream =
              resources.assets.open("zjsapp.pem")
      pubKey = RSAUtils.loadPublicKey(pubKeyStream)
    } catch (e: Exception) {
      LogUtils.logError(e.message)
    }
    // The payload carries tel and type '1'; it is encrypted with pubKey and then Base64-encoded
    // before the presenter sends it.
    presenter.getSMS(Base64Utils.encode(RSAUtils.encrypt("{'mobile':'$tel','type':'1'}".toByteArray(),pubKey)))

  }

  private fun cancelCountDown() {
    // The value from let is not used; the call only disposes a subscription that is still active.
    countDownDisposable?.let { disposable ->
      if (disposable.isDisposed) {
        Otherwise
      } else {
        disposable.dispose()
        WithData(Unit)
      }
    }
  }

  private fun showResendButton() {
    btn_resend_vcode.visibility = View.VISIBLE
    layout_count_down.visibility = View.GONE
  }

  /**
   * The dialog is created lazily without locking on first use, which may come from
   * closeProgressDialog.
   */
  private val pDialog: ProgressDialog by lazy(LazyThreadSafetyMode.NONE) { ProgressDialog() }
  private fun showProgressDialog() {
    // Nothing is shown when the fragment has no activity.
    activity?.supportFragmentManager?.let {
      pDialog.showProgress(it)
    }
  }

  fun closeProgressDialog() {
    // It dismisses only a dialog that exists and is showing, so repeated calls do nothing.
    if (pDialog.dialog?.isShowing == true) {
      pDialog.dismiss()
    }
  }

  override fun onRegisterFailed() {
    closeProgressDialog()
  }

  override fun onTokenReceived(token: Token) {
    UserUtils.saveToken(token.token)
    LiveEventBus.get("home_channel_refresh", Boolean::class.java)
      .post(true)
    closeProgressDialog()
    EventBus.getDefault().post(RegisterEventMessage.RegisterSucceed(token.token))
  }

  override fun onCodeVerified(phone: String, code: String) {
    // Registration uses the fragment's tel, not the phone parameter, passing 0 and 1 as they
    // stand.
    presenter.register(tel, 0, code, 1)
  }
}
