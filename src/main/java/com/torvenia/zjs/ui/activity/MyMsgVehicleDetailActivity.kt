/*
 * Shows the time and text of one push message passed as JSON in the "message" intent extra.
 * onCreate sets up transparent system bars and inflates the layout. It then pads the root content
 * view by the status bar height, wires the back icon, and fills the views from the parsed message.
 */
package com.torvenia.zjs.ui.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.google.gson.Gson
import com.torvenia.common.component.viewGroup.mvp.BaseSlideBackActivity
import com.torvenia.common.utils.BaseApp
import com.torvenia.zjs.R
import com.torvenia.zjs.model.PushMessage
import com.torvenia.zjs.utils.DateUtils
import com.torvenia.zjs.utils.getStatusBarHeight
import kotlinx.android.synthetic.main.activity_my_message_vehicle_detail.*

class MyMsgVehicleDetailActivity : BaseSlideBackActivity() {


    /**
     * 解析传入的推送消息并显示
     * */
    fun initData() {
        // Gson returns null for a null or empty string, so a missing extra leaves both text views
        // as the layout defines them.
        val pushMessage = Gson().fromJson(
            intent.getStringExtra("message"),
            PushMessage::class.java
        )

        if (pushMessage != null) {
            // push_time is formatted as year-month-day with 24-hour time to the second.
            tv_msg_time.text = DateUtils.format("yyyy-MM-dd HH:mm:ss",pushMessage.push_time)
            tv_msg_content.text = pushMessage.content
        }
    }

    fun initView() {
        with(return_ico) {
            setOnClickListener {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 退出全屏
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // 向窗口装饰视图添加背景色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.apply {
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = Color.TRANSPARENT
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

            }
        } else {
            // 使用透明状态栏
            val fullScreen = Build.VERSION.SDK_INT >= 19
            if (fullScreen) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
        }

        val dark = !BaseApp.INSTANCE.isNightMode()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 根据主题设置状态栏和导航栏中字体的颜色
            val decorView = window.decorView
            var ui = decorView.systemUiVisibility
            // Sets dark bar icons outside night mode and clears them in night mode, leaving the
            // other visibility bits untouched.
            ui = if (dark) {
                ui or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                ui and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }

            decorView.systemUiVisibility = ui
        }
        // This layout has no top_layout reference, so the first child of the content frame gets
        // the status-bar padding; nothing happens if the cast fails or that child is absent.
        setContentView(R.layout.activity_my_message_vehicle_detail)
        (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)?.setPadding(
            0,
            getStatusBarHeight(),
            0,
            0
        )
        initView()
        // Runs after setContentView because it writes into the synthetic view references.
        initData()

    }
}
