/*
 * Hosts the user-info screens in one container, swapping between the main UserInfoFragment and the
 * nickname editor. Fragments ask for a switch by posting UserInfoModifyMessage events. The
 * activity handles them on the main thread between its register call in onCreate and its
 * unregister call in onDestroy. Every switch goes through replaceFragment, which records
 * currentFragment, so the back handler knows which screen is showing.
 */
package com.torvenia.zjs.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.torvenia.common.component.viewGroup.mvp.BaseSlideBackActivity
import com.torvenia.common.utils.BaseApp
import com.torvenia.zjs.R
import com.torvenia.zjs.event.UserInfoModifyMessage
import com.torvenia.zjs.ui.fragment.UserInfoFragment
import com.torvenia.zjs.ui.fragment.UserNickNameModifyFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserInfoActivity : BaseSlideBackActivity() {

    /**
     * Always set in onCreate through initView, so onBackPressed can read it safely after that.
     */
    lateinit var currentFragment: Fragment

    fun replaceFragment(fragment: Fragment, tag: String) {
        val fm = supportFragmentManager
        currentFragment = fragment
        // Replaces without a back stack entry, and commitAllowingStateLoss lets the switch run
        // even after the state is saved, at the cost of losing it on restore.
        fm.beginTransaction().replace(R.id.fragment_container, fragment, tag).commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this@UserInfoActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = this.window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility = option
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val window = this.window
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        var nightMode = false
        if (!BaseApp.INSTANCE.isNightMode()) {
            nightMode = true
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = this.window.decorView
            var option = decorView.systemUiVisibility
            if (nightMode) {
                option = option or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                option = option and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
            decorView.systemUiVisibility = option
        }

        setContentView(R.layout.activity_blank)
        // Registers before initView, so events posted by the first fragment are received.
        EventBus.getDefault().register(this)
        initView()
    }

    fun initView() {
        replaceFragment(UserInfoFragment.newInstance(), "main")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openNickNameFragment(msg: UserInfoModifyMessage.OpenNickNameFragment) {
        replaceFragment(UserNickNameModifyFragment.newInstance(msg.nickName), "nickName")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun modifyNickNameEnd(msg: UserInfoModifyMessage.ModifyNickNameSuccess) {
        val fragment = UserInfoFragment.newInstance()
        replaceFragment(fragment, "main")
        // Runs the pending replace at once, so the new fragment is added before showNickname is
        // called on it.
        supportFragmentManager.executePendingTransactions()
        fragment.showNickname(msg.nickName)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun returnToFirstFragment(msg: UserInfoModifyMessage.ReturnToFirstFragment) {
        replaceFragment(UserInfoFragment.newInstance(), "main")
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back from the main screen closes the activity. From any other screen it returns to the
        // main fragment, since the replacements keep no back stack.
        if (currentFragment is UserInfoFragment) {
            finish()
        } else {
            replaceFragment(UserInfoFragment.newInstance(), "main")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.let {
            // Passes the result on as RESULT_OK only when the extra is present, so the activity's
            // own caller gets the refresh data when this activity finishes.
            if (it.hasExtra("refresh_userinfo")) {
                setResult(Activity.RESULT_OK, data)
            }
        }
    }

}
