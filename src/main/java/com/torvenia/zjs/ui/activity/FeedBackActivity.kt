/*
 * Shows a FeedBackFragment under a title picked from the launch intent's addType extra. onCreate
 * first styles the status bar from the app's night setting, then inflates the layout, and only
 * then calls initViews, which needs those views to exist.
 */
package com.torvenia.zjs.ui.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.torvenia.common.component.viewGroup.mvp.BaseSlideBackActivity
import com.torvenia.common.utils.BaseApp
import com.torvenia.zjs.R
import com.torvenia.zjs.ui.fragment.FeedBackFragment

class FeedBackActivity: BaseSlideBackActivity() {
    fun initViews() {
        findViewById<ImageView>(R.id.return_ico).setOnClickListener {
            finish()
        }
        // A missing extra reads as 0. Values other than 0, 1 and 2 leave the layout's own title,
        // but the value still goes to the fragment: 5 keeps the default title and builds
        // FeedBackFragment.newInstance(5).
        val addType = intent.getIntExtra("addType", 0)
        when(addType){
            0-> {
                findViewById<TextView>(R.id.tv_title).text =getString(R.string.news_around_add_broke)
            }
            1-> {
                findViewById<TextView>(R.id.tv_title).text =getString(R.string.news_around_add_help)
            }
            2-> {
                findViewById<TextView>(R.id.tv_title).text =getString(R.string.advice_feed_back)
            }
        }
        // commitAllowingStateLoss does not throw if state was already saved, though the change may
        // then be lost on restore.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, FeedBackFragment.newInstance(addType), "FeedBackFragment")
                .commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            val decorView = window.decorView
            // This assignment replaces every earlier systemUiVisibility bit. The light-bar block
            // below must therefore run after it and OR its flags onto the value it reads back.
            val option = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            decorView.systemUiVisibility = option
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        }
        //改变状态栏字体颜色
        val flag = !BaseApp.INSTANCE.isNight
        // Day mode (isNight false) adds dark-icon flags for the status and navigation bars. Night
        // mode clears just those two bits and keeps the layout bits set above.
        if (Build.VERSION.SDK_INT >= 23) {//版本大于或等于6.0
            val decorView = window.decorView
            var vis = decorView.systemUiVisibility
            vis = if (flag) {
                vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                vis and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
            decorView.systemUiVisibility = vis
        }
        setContentView(R.layout.activity_feed_back)
        initViews()
    }

}
