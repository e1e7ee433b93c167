/*
 * Shown once the login is lost. On creation it sends a logout request to the server and clears the
 * local login. It then offers two buttons: one just closes, the other closes and opens
 * LoginActivity.
 */
package com.torvenia.zjs.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.torvenia.common.component.viewGroup.BaseSkinCompatActivity
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.WebHelper
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.LogUtils
import com.torvenia.zjs.utils.UserUtils
import io.reactivex.rxkotlin.subscribeBy
import org.jetbrains.anko.startActivity

class LoseLoginDialogActivity : BaseSkinCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lose_login_dialog)
        // logout() builds its request from userId before UserUtils.logout is called.
        logout()
        UserUtils.logout(this)
        val btnCancel: Button
        val btnReLogin: Button
        btnCancel = findViewById(R.id.btn_cancel)
        btnCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })
        btnReLogin = findViewById(R.id.btn_re_login)
        btnReLogin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
                // onBackPressed finishes this screen, and LoginActivity is then started from it.
                startActivity<LoginActivity>()
            }
        })
    }

    private fun logout() {
        // client_secret is the MD5 of userId, APP_ID and the millisecond timestamp joined in that
        // order; the same three values are sent with it.
        val timestamp = System.currentTimeMillis().toString() + ""
        val client_secret = WebHelper.md5(ZJSApplication.instance.userId + ConstanceValue.APP_ID + timestamp)
        // Only failures are handled, by logging the message; a successful response is not used.
        Api.services
                .logout(ZJSApplication.instance.userId, ConstanceValue.APP_ID, timestamp, client_secret)
                .subscribeIoObserveMain()
                .subscribeBy(onError = { e ->
                    LogUtils.logError(e.message.toString())
                })
    }

}
