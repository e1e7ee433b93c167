/*
 * Collects a new password, checks it, and sends its MD5 hash with a signed request through
 * Api.services.lossPwd. On success it saves the returned token and shows a confirmation dialog,
 * whose button refreshes user info, posts a FinishLoginPage event and finishes the host activity.
 * onCreate reads the phone, optional verify code and optional status from the arguments that
 * newInstance writes. Whether a verify code is present picks between two request forms. The
 * request subscription and the progress dialog are shared with onStop, which cancels the request
 * and hides the dialog.
 */
package com.torvenia.zjs.ui.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.launcher.ARouter
import com.torvenia.common.component.dialog.DefaultConfirmDialog
import com.torvenia.common.component.dialog.ProgressDialog
import com.torvenia.common.extentions.isPwd
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.WebHelper
import com.torvenia.common.utils.core.bus.Bus
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.event.ForgetPwdEventMessage
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.Token
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.ui.activity.SetPwdStatus
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.showToast

import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver

import org.greenrobot.eventbus.EventBus

class ResetPasswordFragment: Fragment() {


    /**
     * Set only in onCreate and only when arguments exist, so reading it on a fragment built
     * without newInstance throws UninitializedPropertyAccessException.
     */
    private lateinit var phone: String
    /**
     * Non-null selects request type 0 with login type 3 and the code in the signature; null
     * selects type 1 with neither.
     */
    private var verifyCode: String? = null
    /**
     * Holds the latest lossPwd subscription so onStop can dispose it.
     */
    private var disposable: Disposable? = null
    /**
     * Defaults to FIND when no status argument is given; SETTING only changes the hint text in
     * initListeners.
     */
    private var status: SetPwdStatus=SetPwdStatus.FIND

    companion object {

        /**
         * Optional values that are null are left out of the bundle, so onCreate keeps the field
         * defaults; the key strings must match those read in onCreate.
         */
        fun newInstance(phone: String, verifyCode: String? = null, setting: SetPwdStatus? = null): ResetPasswordFragment{

            val  args = Bundle()
            args.putString("phone_number", phone)
            verifyCode?.let { args.putString("verify_code", it) }
            setting?.let { args.putSerializable("is_setting", it)}

            val  f = ResetPasswordFragment()
            f.arguments = args

            return  f
        }
    }

    /**
     * Shown before each request and dismissed in every onNext branch, in onError and in onStop.
     */
    private var progressDialog = ProgressDialog()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The !! throws if "phone_number" is missing; newInstance always puts it.
            phone = it.getString("phone_number")!!
            verifyCode = it.getString("verify_code")
            // The cast fails if anything other than a SetPwdStatus is stored under "is_setting".
            it.getSerializable("is_setting")?.let { setting -> status = setting as SetPwdStatus }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_reset_pwd, container, false)
    }

    /**
     * Disposing here stops response callbacks from reaching the stopped fragment, so the progress
     * dialog is dismissed here because no callback will do it.
     */
    override fun onStop() {
        disposable?.dispose()
        progressDialog.dialog?.let { if (it.isShowing) it.dismiss() }
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListeners()
    }

    ///////////////////////////////////////////////////////////////////////////
    /// init
    ///////////////////////////////////////////////////////////////////////////

    private fun initListeners(){
        if (status == SetPwdStatus.SETTING) {
            this.requireView().findViewById<TextView>(R.id.tv_hint).text=getString(R.string.set_pwd)
       }
        this.requireView().findViewById<TextView>(R.id.btn_next_step).setOnClickListener {
            // The text is read at click time, not when the listener is set.
            val pwd = this.requireView().findViewById<EditText>(R.id.et_new_password).text
            pwd.apply {
                // The empty check comes first so an empty field gets its own message; only text
                // that passes isPwd is submitted.
                when {
                    isEmpty() -> showToast(R.string.pwd_is_empty)
                    !pwd.toString().isPwd() -> showToast(getString(R.string.pwd_limit))
                    else -> submitNewPassword(pwd.toString())
                }
            }
        }

        // Keeps the clear button and the next button in step with the text. Empty text hides clear
        // and disables next; otherwise next is enabled only for lengths 6 to 16. For example, 5
        // characters leaves it disabled, 16 enables it and 17 disables it again.
        this.requireView().findViewById<EditText>(R.id.et_new_password).addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isEmpty()) {
                    this@ResetPasswordFragment.requireView().findViewById<ImageView>(R.id.btn_clear).visibility = View.GONE
                    this@ResetPasswordFragment.requireView().findViewById<TextView>(R.id.btn_next_step).isEnabled = false
                } else {
                    this@ResetPasswordFragment.requireView().findViewById<ImageView>(
                        R.id.btn_clear
                    ).visibility = View.VISIBLE
                    this@ResetPasswordFragment.requireView().findViewById<TextView>(
                        R.id.btn_next_step
                    ).isEnabled = s.toString().length in 6..16
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        this.requireView().findViewById<ImageView>(R.id.btn_clear).setOnClickListener {
            // Setting empty text fires afterTextChanged, which hides this button and disables the
            // next button.
            this.requireView().findViewById<EditText>(R.id.et_new_password).setText("")
        }
    }

    /// 忘记密码/设置密码请求
    private fun requestLossPwd(type: Int, pwdMd5: String, verifyCode: String?, loginType: Int?,   time: String, sign: String) {
        // fragmentManager!! throws if the fragment is not attached when the request starts.
        progressDialog.showProgress(fragmentManager!!)
        // The field order in the signed string built by submitNewPassword follows this argument
        // order, skipping the null verify code and login type.
        disposable =    Api.services.lossPwd(phone, type, pwdMd5, verifyCode, loginType,ConstanceValue.APP_ID,time,sign)
            .subscribeIoObserveMain().subscribeWith(object : DisposableObserver<ResultResponse<Token>>() {
                override fun onNext(response: ResultResponse<Token>) {
                    //请求成功
                    if (response.code == ConstanceValue.typeOne) {
                        response.data?.let {
                            if ((this@ResetPasswordFragment.progressDialog.dialog!=null)) {
                                if (this@ResetPasswordFragment.progressDialog.dialog!!.isShowing) {
                                    this@ResetPasswordFragment.progressDialog.dismiss()
                                }
                            }
                            saveTokenAndShowSuccess(it)
                        } ?: run {
                            if ((this@ResetPasswordFragment.progressDialog.dialog!=null)) {
                                if (this@ResetPasswordFragment.progressDialog.dialog!!.isShowing) {
                                    this@ResetPasswordFragment.progressDialog.dismiss()
                                }
                            }
                        }

                        //失败
                    }else if(response.code==ConstanceValue.typeTwo){
                        // Unlike the final else branch, msg is passed here without a null check.
                        showToast(response.msg)
                        if ((this@ResetPasswordFragment.progressDialog.dialog!=null)) {
                            if (this@ResetPasswordFragment.progressDialog.dialog!!.isShowing) {
                                this@ResetPasswordFragment.progressDialog.dismiss()
                            }
                        }
                        //身份已过期，请重新登录  退出 跳转登录界面
                    }else if(response.code== ConstanceValue.errorCodeLogin){
                        // Resets the local session before sending the user to the login route:
                        // clears user info, stores an empty UserInfo and posts a false login state
                        // on the bus.
                        ZJSApplication.getInstance().clearUserInfo()
                        ZJSApplication.getInstance().setUserInfo(UserInfo())
                        Bus.toPostMain("user_login_state_changed",false)
                        ARouter.getInstance().build("/login/Login").navigation()
                        if ((this@ResetPasswordFragment.progressDialog.dialog!=null)) {
                            if (this@ResetPasswordFragment.progressDialog.dialog!!.isShowing) {
                                this@ResetPasswordFragment.progressDialog.dismiss()
                            }
                        }

                    }else if(response.code==ConstanceValue.errorCodeToken){
                        // This code only hides the progress dialog; the user sees no message.
                        if ((this@ResetPasswordFragment.progressDialog.dialog!=null)) {
                            if (this@ResetPasswordFragment.progressDialog.dialog!!.isShowing) {
                                this@ResetPasswordFragment.progressDialog.dismiss()
                            }
                        }
                    } else {
                        // Any other code shows the server message only when it is non-null.
                        response.msg?.let { it -> showToast(it) }
                        if ((this@ResetPasswordFragment.progressDialog.dialog!=null)) {
                            if (this@ResetPasswordFragment.progressDialog.dialog!!.isShowing) {
                                this@ResetPasswordFragment.progressDialog.dismiss()
                            }
                        }
                    }

                }

                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    // showError is posted to the main looper rather than called directly.
                    Handler(Looper.getMainLooper()).post { showError(e) }
                    if ((this@ResetPasswordFragment.progressDialog.dialog!=null)) {
                        if (this@ResetPasswordFragment.progressDialog.dialog!!.isShowing) {
                            this@ResetPasswordFragment.progressDialog.dismiss()
                        }
                    }
                }

                override fun onComplete() {
                }
            })


    }


    ///////////////////////////////////////////////////////////////////////////
    /// other
    ///////////////////////////////////////////////////////////////////////////

    private fun submitNewPassword(password: String) {
        // Only this hash, not the plain password, is passed on to requestLossPwd.
        val md5String = WebHelper.md5(password)
        val timestamp =  System.currentTimeMillis().toString()

        // With a verify code the signed string is phone, type, hash, code, login type, APP_ID and
        // timestamp. For example, phone "p" and code "c" give "p0" + hash + "c3" + APP_ID +
        // timestamp, which is then hashed again. Without a code it is "p1" + hash + APP_ID +
        // timestamp.
        verifyCode?.let {
            val type=0
            val loginType=3
            val sign="$phone$type$md5String$it$loginType${ConstanceValue.APP_ID}$timestamp"
            val signMd5= WebHelper.md5(sign)
            requestLossPwd(type, md5String, it,loginType ,timestamp,signMd5)
        } ?: run {
            val type=1
            val sign="$phone$type$md5String${ConstanceValue.APP_ID}$timestamp"
            val signMd5=WebHelper.md5(sign)
            requestLossPwd(type, md5String, null,null ,timestamp,signMd5)
        }
    }

    private fun saveTokenAndShowSuccess(token: Token) {
        // The token is stored before the dialog appears, so it is saved even if the dialog is
        // never confirmed.
        UserUtils.saveToken(token.token)
        // The isShowing check prevents showing the same dialog twice if another success arrives
        // while it is open.
        if (!successDialog.isShowing) {
            successDialog.show()
        }
    }





    /**
     * Built on first access, which needs the fragment attached because of requireContext; NONE
     * skips synchronization, so it must only be touched from one thread.
     */
    private  val successDialog: DefaultConfirmDialog by lazy(LazyThreadSafetyMode.NONE) {
        DefaultConfirmDialog(requireContext(), R.layout.dialog_default_confirm_tip).apply {
            this.setTitleText(R.string.pwd_set_succeed)
            this.setPositiveButton(R.string.btn_complete, object: DialogInterface.OnClickListener{
                override fun onClick(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()

                     // The activity finishes only inside the queryUserInfo callback, after the
                     // FinishLoginPage event is posted, so the event goes out before this page
                     // closes.
                     UserUtils.queryUserInfo(ZJSApplication.getInstance().getSessionToken()){
                           //密码设置弹窗，点击完成后，通知忘记密码页，和登录页关闭页面
                           EventBus.getDefault().post(ForgetPwdEventMessage.FinishLoginPage())
                          activity?.finish()
                     }
                    }

            })
        }
    }

}
