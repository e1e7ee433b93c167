package com.torvenia.zjs.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.torvenia.common.component.viewGroup.mvp.BaseSlideBackActivity
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.SharedPreferencesMgr
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.presenter.SystemSettingPresenter
import com.torvenia.zjs.ugc.ui.blacklist.BlacklistActivity
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.ISystemSettingView
import kotlinx.android.synthetic.main.activity_system_setting.*

/**
 * The personal center's system settings, started for a result: the text size (its own screen), the blacklist,
 * closing the account and logging out. The result's "refresh_userinfo" extra tells the personal center that the
 * user changed.
 */
class SystemSettingActivity : BaseSlideBackActivity(), ISystemSettingView {
    private val presenter by lazy { SystemSettingPresenter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_system_setting)
        toolbar.setNavigationOnClickListener { finish() }
        item_text_size.setOnClickListener { startActivity(TextSizeSettingActivity.newIntent(this)) }
        item_blacklist.setOnClickListener {
            if (Utils.checkLogin(this)) startActivity(Intent(this, BlacklistActivity::class.java))
        }
        item_logoff.setOnClickListener {
            if (Utils.checkLogin(this)) startActivity(Intent(this, LogoffActivity::class.java))
        }
        btn_logout.setOnClickListener {
            // The request is signed with the token, so it is sent before the token is cleared.
            presenter.logout()
            ZJSApplication.getInstance().logout()
            setResult(Activity.RESULT_OK, Intent().putExtra("refresh_userinfo", true))
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // The size chosen on its screen, and the rows that need a login, as they are now.
        val size = SharedPreferencesMgr.getInt(ConstanceValue.textSizeKey, ConstanceValue.defaultTextSize)
        presenter.getTextSizeRes(size).takeIf { it != 0 }?.let { item_text_size.setValueStr(getString(it)) }
        val loggedIn = !TextUtils.isEmpty(ZJSApplication.getInstance().getToken())
        btn_logout.visibility = if (loggedIn) View.VISIBLE else View.GONE
        item_logoff.visibility = btn_logout.visibility
    }

    override fun showSettingMessage(messageId: Int) = showToast(messageId)
}
