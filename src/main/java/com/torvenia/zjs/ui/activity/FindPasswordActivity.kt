/*
 * Runs the find-password flow as a chain of fragments in one container, driven by EventBus
 * messages. onCreate inflates the layout, registers for events and styles the status bar; then
 * initView shows FindPwdBeginFragment. Later steps arrive as NextStepFindPwd, which carries the
 * next fragment, or VerifyCode, which carries a code for FindPwdVCodeFragment. FinishAlterPwd
 * closes the screen. Registration in onCreate is paired with unregistration in onDestroy.
 */
package com.torvenia.zjs.ui.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.torvenia.common.component.viewGroup.BaseSkinCompatActivity
import com.torvenia.common.utils.BaseApp
import com.torvenia.zjs.R
import com.torvenia.zjs.event.ForgetPwdEventMessage
import com.torvenia.zjs.ui.fragment.FindPwdBeginFragment
import com.torvenia.zjs.ui.fragment.FindPwdVCodeFragment
import com.torvenia.zjs.utils.getStatusBarHeight

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.topPadding

class FindPasswordActivity : BaseSkinCompatActivity() {

    /**
     * No back stack entry is added, so each step replaces the previous fragment instead of
     * stacking on top of it.
     */
    internal fun replaceFragment(fragment: Fragment) {
        val fragmentManager = supportFragmentManager
        fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find_password)
        // Registering before initView shows the first fragment means events that fragment posts
        // already reach this activity.
        EventBus.getDefault().register(this)
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            val decorView = window.decorView
            val option = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            decorView.systemUiVisibility = option
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        //改变状态栏字体颜色
        val flag = !BaseApp.INSTANCE.isNight
        if (Build.VERSION.SDK_INT >= 23) { //版本大于或等于6.0
            val decorView = window.decorView
            var vis = decorView.systemUiVisibility
            vis = if (flag) {
                vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                        View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                vis and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and
                        View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
            decorView.systemUiVisibility = vis
        }
        initView()
    }

    /**
     * MAIN mode delivers on the UI thread, where fragment transactions must run, even when the
     * event is posted from another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun next(msg: ForgetPwdEventMessage.NextStepFindPwd) {
        replaceFragment(msg.fragment)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun toVCode(msg: ForgetPwdEventMessage.VerifyCode) {
        replaceFragment(FindPwdVCodeFragment.newInstance(msg.code))
    }

    fun initView() {
        // The top padding moves the toolbar below the transparent status bar, since the layout
        // flags set in onCreate let content draw under it.
        findViewById<Toolbar>(R.id.toolbar).title = ""
        findViewById<Toolbar>(R.id.toolbar).topPadding = getStatusBarHeight()
        setSupportActionBar(findViewById(R.id.toolbar))
        replaceFragment(FindPwdBeginFragment.newInstance())
    }

    /**
     * This overload takes the event and calls the no-argument Activity.finish, so it does not call
     * itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finish(msg: ForgetPwdEventMessage.FinishAlterPwd) {
        println(msg)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // After handling home, the method still returns the result of super rather than true.
            android.R.id.home ->
                //点击返回图标事件
                onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops further events from reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
