/*
 * Shows the last registration screen and logs the user in with the token that newInstance stores
 * in the fragment arguments. A tap on the login button saves the token and broadcasts a home
 * refresh. Once the user-info query calls back, it posts events that close the login page and end
 * registration.
 */
package com.torvenia.zjs.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.zjs.R
import com.torvenia.zjs.event.ForgetPwdEventMessage
import com.torvenia.zjs.event.RegisterEventMessage
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.showToast
import org.greenrobot.eventbus.EventBus

class RegisterFinishFragment : Fragment() {

    @Override
    override fun onDestroyView() {
        super.onDestroyView()
    }

    @Override
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    fun initView() {
        requireView().findViewById<Button>(R.id.btn_to_login).setOnClickListener {
            // Reads the same "register_token" key that newInstance writes. A fragment created
            // without that argument fails here.
            val token = arguments?.getString("register_token")!!
            UserUtils.saveToken(token)

            // The refresh is posted right after the token is saved, before the user-info query has
            // answered.
            LiveEventBus.get("home_channel_refresh", Boolean::class.javaObjectType).post(true)
            UserUtils.queryUserInfo(token) {
                showToast(R.string.login_succeed)
                // The toast and both events fire only inside queryUserInfo's callback, so they
                // wait for that query to complete.
                EventBus.getDefault().post(ForgetPwdEventMessage.FinishLoginPage())
                EventBus.getDefault().post(RegisterEventMessage.FinishRegisterAndLogin(token))
            }
        }
    }

    @Override
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_register_finish, container, false)
    }

    companion object {
        /**
         * Passing the token in the arguments Bundle keeps it available when the system recreates
         * the fragment.
         */
        fun newInstance(token: String): RegisterFinishFragment {
            val args = Bundle().apply {
                putString("register_token", token)
            }
            return RegisterFinishFragment().apply {
                arguments = args
            }
        }
    }
}
