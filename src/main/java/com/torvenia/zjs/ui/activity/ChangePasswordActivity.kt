/*
 * Passes the mobile and status extras that newIntent stores to a new ResetPasswordFragment placed
 * in content_layout.
 */
package com.torvenia.zjs.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.torvenia.common.component.viewGroup.mvp.BaseSlideBackActivity
import com.torvenia.zjs.R
import com.torvenia.zjs.ui.fragment.ResetPasswordFragment

/**
 * 设置或修改密码：承载 ResetPasswordFragment
 */
class ChangePasswordActivity : BaseSlideBackActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        // Only a fresh start adds the fragment. After recreation the fragment manager restores the
        // one already there, so it is not added twice.
        if (savedInstanceState == null) {
            // A missing status is passed on as null, and a missing mobile as an empty string.
            val status = intent.getSerializableExtra("status") as SetPwdStatus?
            supportFragmentManager.beginTransaction()
                .replace(R.id.content_layout, ResetPasswordFragment.newInstance(intent.getStringExtra("mobile").orEmpty(), null, status))
                .commit()
        }
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context?, mobile: String, status: SetPwdStatus): Intent =
            Intent(context, ChangePasswordActivity::class.java).putExtra("mobile", mobile).putExtra("status", status)
    }
}
