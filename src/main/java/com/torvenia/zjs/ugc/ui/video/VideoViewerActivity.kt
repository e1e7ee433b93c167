/*
 * Plays a Uri from the launching intent in a loop, with cancel closing the screen and next closing
 * it with RESULT_OK. getIntent stores the Uri under "uri" for url to read lazily. onCreate styles
 * the system bars, inflates the binding, wires the buttons, then calls showVideo, which needs the
 * binding.
 */
package com.torvenia.zjs.ugc.ui.video

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.torvenia.common.component.viewGroup.mvp.BaseSlideBackActivity
import com.torvenia.common.utils.BaseApp
import com.torvenia.zjs.R
import com.torvenia.zjs.databinding.FragmentVideoViewerBinding

class VideoViewerActivity : BaseSlideBackActivity() {

    companion object {

        /**
         * Callers launch with this intent; its "uri" extra is what url reads and what the next
         * button hands back.
         */
        fun getIntent(context: Context, uri: Uri): Intent {
            return Intent(context, VideoViewerActivity::class.java).also {
                it.putExtra("uri", uri)
            }
        }
    }

    val url: Uri? by lazy {
        intent.getParcelableExtra<Uri>("uri")
    }

    /**
     * Assigned in onCreate before showVideo runs; any earlier access throws.
     */
    lateinit var activityMainBinding: FragmentVideoViewerBinding

    // 展示视频的实现
    fun showVideo() {
        activityMainBinding.videoPlayer.setVideoURI(url)
        activityMainBinding.videoPlayer.requestFocus()
        // 设置监听回调
        activityMainBinding.videoPlayer.setOnPreparedListener {
            it.start()
            // 让视频循环播放
            it.isLooping = true
        }
        // 开始播放视频
        activityMainBinding.videoPlayer.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // Needed for statusBarColor on the next line to take effect; the layout flags let
            // content draw under the status bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            val decorView = window.decorView
            val option =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
        }
        // True in day mode, where the light-bar flags give dark icons; in night mode both flags
        // are cleared from the current value.
        val isDark = !BaseApp.INSTANCE.isNightMode()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decor = window.decorView
            var ui = decor.systemUiVisibility
            if (isDark) ui =
                ui or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR else ui =
                ui and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            decor.systemUiVisibility = ui
        }
        activityMainBinding = FragmentVideoViewerBinding.inflate(layoutInflater)
        setContentView(activityMainBinding.root)
        activityMainBinding.actionBarTitle.setText(R.string.camera_title)
        activityMainBinding.cancelButton.setOnClickListener {
            finish()
        }
        activityMainBinding.nextButton.setOnClickListener {
            // Returns the launch intent itself, so the caller gets back the same "uri" extra.
            setResult(RESULT_OK, intent)
            finish()
        }
        showVideo()
    }
}
