/*
 * Lets the user pick a speaker type and a template for an AI video, then submits it. The create
 * parameters arrive as a Parcelable intent extra. The two choices are kept in the view model's
 * mediaType and sourceType and copied into the binding's ratio and mode. Saving chains image
 * compression, a token request, the upload and the create call through nested callbacks, and
 * saveResult or errorMessage then hides the loading overlay.
 */
package com.torvenia.zjs.ugc.ui.publish

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Observer
import com.torvenia.common.base.BaseVmActivity
import com.torvenia.common.utils.BaseApp
import com.torvenia.common.utils.showToast
import com.torvenia.common.utils.core.bus.Bus
import com.torvenia.zjs.R
import com.torvenia.zjs.databinding.ActivityAiVideoSettingBinding
import com.torvenia.zjs.ugc.model.bean.AIVideoCreateParam
import com.torvenia.common.utils.showAppToast

class AIVideoSettingActivity : BaseVmActivity<ActivityAiVideoSettingBinding, AddDynamicViewModel>() {

    companion object

    /**
     * Set on the binding so the layout can report the chosen option's position; the activity
     * stores it in the view model and mirrors it into the binding.
     */
    interface Callback {
        fun onSpeakerSelected(position: Int)
        fun onTemplateSelected(position: Int)
    }

    /**
     * Assigned in initData from the AIVideoCreateParam extra, which must be present and of that
     * type or the cast throws.
     */
    lateinit var aiVideoCreateParam: AIVideoCreateParam

    override fun getLayoutId(): Int {
        return R.layout.activity_ai_video_setting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setImmerseLayout()
    }

    /**
     * On Lollipop and later, draws the layout behind a transparent status bar; on KitKat, it uses
     * a translucent one instead. On Marshmallow and later, it then sets or clears the light status
     * and navigation bar flags so the bar icons follow the app's light or dark setting.
     */
    private fun setImmerseLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            val decorView = window.decorView
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        val islightStatusBar = !BaseApp.INSTANCE.isDark()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            var vis = decorView.systemUiVisibility
            vis = if (islightStatusBar) {
                vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                vis and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
            decorView.systemUiVisibility = vis
        }
    }

    override fun initView() {
        // Swallow clicks so the loading overlay blocks the views beneath it
        findViewById<View>(R.id.layout_loading).setOnClickListener {  }

        mBinding.back.setOnClickListener { finish() }
        mBinding.ugcAiCreate.setOnClickListener { save() }
        val callback = object : Callback {
            override fun onSpeakerSelected(position: Int) {
                mViewModel.mediaType = position
                mBinding.ratio = position
            }

            override fun onTemplateSelected(position: Int) {
                mViewModel.sourceType = position
                mBinding.mode = position
            }
        }
        mBinding.callback = callback
        // Seeds the binding with the view model's current values so the screen reflects them
        // before any selection is made.
        mBinding.ratio = mViewModel.mediaType
        mBinding.mode = mViewModel.sourceType
    }

    override fun initData() {
        aiVideoCreateParam = intent.getParcelableExtra<Parcelable>("AIVideoCreateParam") as AIVideoCreateParam
    }

    override fun observe() {
        // On success, posts the channel id as feed_refresh_single_channel so that channel's feed
        // can reload, and RESULT_OK tells the caller that creation went through.
        mViewModel.saveResult.observe(this, Observer {
            findViewById<View>(R.id.layout_loading).visibility = View.GONE
            showAppToast(
                this@AIVideoSettingActivity.getText(R.string.ugc_public_ai_video_success),
                5000
            )
            val channelId = aiVideoCreateParam.channelId
            Bus.post("feed_refresh_single_channel", channelId)
            setResult(Activity.RESULT_OK)
            finish()
        })
        mViewModel.errorMessage.observe(this, Observer {
            findViewById<View>(R.id.layout_loading).visibility = View.GONE
            enableCreateButton()
            // A null message closes the screen instead of showing a toast.
            if (it == null) finish() else showToast(it)
        })
    }

    private fun enableCreateButton() {
        mBinding.ugcAiCreate.isClickable = true
    }

    /**
     * Kept unclickable while the request chain runs, so a second tap cannot start another
     * submission.
     */
    private fun disableCreateButton() {
        mBinding.ugcAiCreate.isClickable = false
    }

    private fun save() {
        disableCreateButton()
        findViewById<View>(R.id.layout_loading).visibility = View.VISIBLE
        // Each step starts only inside the previous one's callback. The compressed images are
        // uploaded with the fetched token, and the returned list replaces imageUrls, together with
        // the two chosen types, before the create request.
        aiVideoCreateParam.imageUrls?.also {
            mViewModel.compressImages(it) { results ->
                mViewModel.getQiNiuUploadToken { token ->
                    mViewModel.upload2Qiniu(results, token) { result ->
                        aiVideoCreateParam.apply {
                            speakerType = mViewModel.mediaType
                            templateType = mViewModel.sourceType
                            imageUrls = result
                        }
                        mViewModel.aiVideoCreate(aiVideoCreateParam)
                    }
                }
            }
        }
    }
}
