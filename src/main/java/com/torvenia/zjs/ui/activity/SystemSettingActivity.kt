package com.torvenia.zjs.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.torvenia.common.component.viewGroup.mvp.BaseSlideBackActivity
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.presenter.SystemSettingPresenter
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.ISystemSettingView
import kotlinx.android.synthetic.main.activity_system_setting.*

/**
 * The personal center's system settings, started for a result: logging out. The result's
 * "refresh_userinfo" extra tells the personal center that the user changed.
 */
class SystemSettingActivity : BaseSlideBackActivity(), ISystemSettingView {
    private val presenter by lazy { SystemSettingPresenter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_system_setting)
        toolbar.setNavigationOnClickListener { finish() }
        btn_logout.visibility = if (TextUtils.isEmpty(ZJSApplication.getInstance().getToken())) View.GONE else View.VISIBLE
        btn_logout.setOnClickListener {
            // The request is signed with the token, so it is sent before the token is cleared.
            presenter.logout()
            ZJSApplication.getInstance().logout()
            setResult(Activity.RESULT_OK, Intent().putExtra("refresh_userinfo", true))
            finish()
        }
    }

    override fun showSettingMessage(messageId: Int) = showToast(messageId)
}
