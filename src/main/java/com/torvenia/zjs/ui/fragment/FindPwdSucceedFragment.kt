/*
 * Shows the result screen at the end of a password flow and acts according to a SetPwdStatus.
 * newInstance stores a token and an optional status in the arguments. onCreate reads the status,
 * falling back to FIND, and initView saves the token and adjusts the layout for FIND, SETTING or
 * CHANGE. Only the CHANGE path starts a six-second countdown that finishes the activity. The login
 * button posts EventBus messages to close the surrounding flow.
 */
package com.torvenia.zjs.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.event.ForgetPwdEventMessage
import com.torvenia.zjs.ui.activity.LoginActivity
import com.torvenia.zjs.ui.activity.SetPwdStatus
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.showToast

import org.greenrobot.eventbus.EventBus

class FindPwdSucceedFragment : Fragment() {

    /**
     * Assigned in initView, so it must be created by onViewCreated before the cancel calls in
     * onDestroyView and onDetach run.
     */
    private lateinit var countDownTimer: CountDownTimer

    /**
     * Stays FIND unless the arguments carry an "is_setting" entry.
     */
    var status = SetPwdStatus.FIND

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            // "is_setting" is only present when a status was passed to newInstance
            bundle.getSerializable("is_setting")?.let {
                status = it as SetPwdStatus
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_find_pwd_succeed, container,  false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling here stops onTick from calling requireView() after the view is gone. The
        // timer is also cancelled again in onDetach.
        countDownTimer.cancel()
    }

    override fun onDetach() {
        countDownTimer.cancel()
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    companion object {
        /**
         * A null isSetting leaves "is_setting" out of the bundle, so the fragment falls back to
         * FIND.
         */
        fun newInstance(token: String, isSetting: SetPwdStatus? = null): FindPwdSucceedFragment {
            val bundle = Bundle()
            bundle.putString("register_token", token)
            isSetting?.let {
                bundle.putSerializable("is_setting", it)
            }
            return FindPwdSucceedFragment().apply {
                arguments = bundle
            }
        }
    }

    private fun initView() {
        // Counts down 6000 ms in 1000 ms steps. It only runs if the CHANGE branch starts it.
        countDownTimer = object : CountDownTimer(6000, 1000) {
            override fun onFinish() {
                activity?.finish()
            }

            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 5400 ms left shows 5 and the final partial second
                // can show 0.
                requireView().findViewById<TextView>(R.id.tv_countdown_return).text = (millisUntilFinished / 1000).toString() + "秒后返回"
            }
        }

        val token = arguments?.getString("register_token")
        // Without a token, nothing is saved and no status branch runs, but the login button
        // listener below is still attached.
        token?.let {
            UserUtils.saveToken(it)
            when (status) {
                // For FIND, the login button becomes visible only inside the callback given to
                // queryUserInfo.
                SetPwdStatus.FIND -> UserUtils.queryUserInfo(it) {
                    requireView().findViewById<Button>(R.id.btn_to_login).visibility = View.VISIBLE
                }
                SetPwdStatus.SETTING -> {
                    requireView().findViewById<Button>(R.id.btn_to_login).visibility = View.GONE
                    // Marks the in-memory user info as having a password, since SETTING has just
                    // created one.
                    ZJSApplication.getInstance().getUserInfo().is_have_pwd = 1
                    requireView().findViewById<TextView>(R.id.tv_flag).text = getString(R.string.pwd_set_succeed)
                }
                SetPwdStatus.CHANGE -> {
                    requireView().findViewById<Button>(R.id.btn_to_login).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_return).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_to_login).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_countdown_return).visibility = View.VISIBLE


                    requireView().findViewById<TextView>(R.id.tv_return).setOnClickListener {
                        activity?.finish()
                    }

                    // Logs out the current user before opening LoginActivity, then returns
                    // RESULT_OK to the caller and finishes.
                    requireView().findViewById<TextView>(R.id.tv_to_login).setOnClickListener{
                        activity?.let {
                            UserUtils.logout(it)
                        }
                        startActivity(Intent(activity, LoginActivity::class.java))
                        activity?.setResult(Activity.RESULT_OK)
                        activity?.finish()
                    }

                    countDownTimer.start()
                    requireView().findViewById<TextView>(R.id.tv_flag).text = getString(R.string.pwd_reset_succeed)

                }
            }
        }

        // Posts FinishAlterPwd with the token, which may be null, before FinishLoginPage.
        requireView().findViewById<Button>(R.id.btn_to_login).setOnClickListener {
            showToast(R.string.login_succeed)
            EventBus.getDefault().post(ForgetPwdEventMessage.FinishAlterPwd(token))
            EventBus.getDefault().post(ForgetPwdEventMessage.FinishLoginPage())

        }
    }


}
