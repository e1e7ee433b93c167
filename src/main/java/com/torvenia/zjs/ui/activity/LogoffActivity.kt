/*
 * Hosts the account-logoff flow in one fragment container, starting with the logoff notice
 * fragment under a notice title. Two LiveEventBus keys switch the container: "LOGOFF_CODE" shows
 * the code-entry fragment for the stored user's mobile with an empty title, and
 * "LOGOFF_CODE_CANCEL" returns to the notice fragment and its title. A FinishRegisterAndLogin
 * event delivered through EventBus closes the activity.
 */
package com.torvenia.zjs.ui.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.component.viewGroup.BaseSkinCompatActivity
import com.torvenia.common.utils.BaseApp
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.event.RegisterEventMessage
import com.torvenia.zjs.ui.fragment.LogoffPreFragment
import com.torvenia.zjs.ui.fragment.VCodeLogoffFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LogoffActivity : BaseSkinCompatActivity() {

    companion object {

    }

    /**
     * Replaces whatever fragment the container holds; commitAllowingStateLoss lets the switch
     * happen even after state is saved, at the cost that it may not be restored.
     */
    fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container,
                fragment)
                .commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logoff)
        val window = window
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //5.0
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        // Day mode sets dark bar icons, night mode clears both light flags, leaving the other
        // visibility bits as set above.
        val lightStatusBar = !BaseApp.INSTANCE.isNightMode()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            var flag = decorView.systemUiVisibility
            flag = if (lightStatusBar)
                flag or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                        View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            else
                flag and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and
                        View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            decorView.systemUiVisibility = flag
        }

        initView()
        observeEvents()
    }

    /**
     * Runs on the main thread for each FinishRegisterAndLogin event; the message is only printed
     * before the screen closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginAtOnce(msg: RegisterEventMessage.FinishRegisterAndLogin) {
        println(msg)
        finish()
    }

    private fun observeEvents() {
        // Both observers are tied to this activity's lifecycle, and the Boolean payload is
        // ignored, so only the arrival of an event matters.
        LiveEventBus.get<Boolean>("LOGOFF_CODE", Boolean::class.java).observe(this, {
            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            toolbar.title = ""
            // The mobile comes from the application's stored user info, not from an intent extra.
            val userLoginInfo = ZJSApplication.instance.userInfo
            showFragment(VCodeLogoffFragment.newInstance(userLoginInfo.mobile))
        })

        LiveEventBus.get<Boolean>("LOGOFF_CODE_CANCEL", Boolean::class.java).observe(this, {
            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            toolbar.title = getString(R.string.logoff_notice)
            showFragment(LogoffPreFragment.newInstance())
        })
    }

    private fun initView() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.logoff_notice)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        // The notice fragment is shown first; the two events then switch away from it and back.
        showFragment(LogoffPreFragment.newInstance())
    }


}
