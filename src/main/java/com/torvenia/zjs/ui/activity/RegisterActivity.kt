/*
 * Hosts the registration flow as fragments swapped into fragment_container, driven by EventBus
 * messages rather than direct calls. It starts on RegisterBeginFragment and switches to
 * RegisterVCodeFragment when a VerifyCode event carries a code. On RegisterSucceed it loads the
 * new user's info and moves on to setting a password, while a FinishRegisterAndLogin event just
 * closes the screen. onCreate lays the window behind a transparent status bar, registers with
 * EventBus, then shows the first fragment, and onDestroy unregisters.
 */
package com.torvenia.zjs.ui.activity

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.torvenia.common.component.viewGroup.BaseSkinCompatActivity
import com.torvenia.common.utils.BaseApp
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.event.ForgetPwdEventMessage
import com.torvenia.zjs.event.RegisterEventMessage
import com.torvenia.zjs.ui.fragment.RegisterBeginFragment
import com.torvenia.zjs.ui.fragment.RegisterVCodeFragment
import com.torvenia.zjs.ui.view.Sneaker
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.getStatusBarHeight
import kotlinx.android.synthetic.main.activity_register.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.topPadding

class RegisterActivity : BaseSkinCompatActivity() {

    private fun showFragment(fragment: Fragment) {
        // Each call replaces whatever fragment is in the container. commitAllowingStateLoss avoids
        // the exception a plain commit throws after state is saved, at the cost of possibly losing
        // this change if the activity is restored.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .commitAllowingStateLoss()
    }

    private fun initView() {
        toolbar.title = ""
        // Padding by the status bar height offsets the toolbar from the transparent bar that
        // onCreate draws content behind.
        toolbar.topPadding = getStatusBarHeight()
        setSupportActionBar(toolbar)
        showFragment(RegisterBeginFragment.newInstance())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginAtOnce(msg: RegisterEventMessage.FinishRegisterAndLogin) {
        println(msg)
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun toVCode(msg: RegisterEventMessage.VerifyCode) {
        showFragment(RegisterVCodeFragment.newInstance(msg.code))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun next(msg: RegisterEventMessage.RegisterSucceed) {
        // The event's account value is what queryUserInfo receives as the token.
        val token = msg.account
        val act: Activity = this
        // All follow-up steps live in this callback, so nothing below happens and the activity
        // stays open unless queryUserInfo invokes it.
        UserUtils.queryUserInfo(token) {
            Sneaker.with(this)
                .show(getString(R.string.register_succeed), 10)
            // Posts FinishLoginPage so a subscribed login page can close before the password
            // screen opens.
            EventBus.getDefault().post(ForgetPwdEventMessage.FinishLoginPage())

            // The password screen gets the cached mobile, with null passed as an empty string, and
            // opens in SETTING mode.
            startActivity(
                ChangePasswordActivity.newIntent(
                    act,
                    ZJSApplication.getInstance().getUserInfo().mobile.orEmpty(),
                    SetPwdStatus.SETTING
                )
            )
            finish()
        }


    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            // Replaces all earlier visibility flags, and the light-bar bits are combined onto this
            // value just below, so that order must stay.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        //设置字体颜色
        val isLight = !BaseApp.INSTANCE.isNightMode()
        if (Build.VERSION.SDK_INT >= 23) {
            var flag = window.decorView.systemUiVisibility
            flag = if (isLight) {
                flag or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                flag and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
            window.decorView.systemUiVisibility = flag
        }
        EventBus.getDefault().register(this)
        initView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            else -> {

            }
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
