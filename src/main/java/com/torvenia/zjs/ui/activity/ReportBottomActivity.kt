/*
 * A slide-up screen that collects report reasons and sends them to one of four server endpoints,
 * chosen by the "type" extra. startActivity passes the type and target id as intent extras.
 * onCreate styles the status bar, reads the logged-in user and those extras, then calls initView.
 * initView wires the text counter, the close button and the submit handler. Submit builds a
 * comma-joined reason list and a signature, then passes the chosen Observable to report(), which
 * acts on the response code and usually closes the screen.
 */
package com.torvenia.zjs.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.WindowManager

import com.alibaba.android.arouter.launcher.ARouter
import com.torvenia.common.component.viewGroup.mvp.BaseSlideBackActivity
import com.torvenia.common.extentions.Otherwise
import com.torvenia.common.extentions.WithData
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.BaseApp
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.WebHelper
import com.torvenia.common.utils.core.bus.Bus
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.ReportRequest
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.ugc.model.api.UgcApi
import com.torvenia.zjs.utils.ToastUtils
import com.torvenia.zjs.utils.showToast

import io.reactivex.Observable
import io.reactivex.observers.DisposableObserver

import kotlinx.android.synthetic.main.bottom_dialog_report.*

class ReportBottomActivity : BaseSlideBackActivity() {
    // Stays 0 when no login id is stored, and that 0 is still sent and signed.
    private var userId = 0L
    private var targetId = 0L
    // Read from the "type" extra. Values outside 0 to 3 make submit throw, and 3 also changes how
    // a success is announced.
    private var reportType = 0//0新闻 1评论 2回复 3个人主页
    private var userName = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fullscreen is cleared so the status bar shows. From Lollipop the bar is transparent with
        // content laid out behind it; KitKat gets the translucent flag instead.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        val isAppDark: Boolean = BaseApp.INSTANCE.isDarkMode()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            // The current flags are read first so only the two icon bits change: "and" with the
            // inverted mask clears them, "or" sets them, and all other flags are kept.
            val vis = decorView.systemUiVisibility
            // light status bar and navigation bar icons unless the app is in dark mode
            decorView.systemUiVisibility = if (isAppDark) vis and (0x2000 or 0x10).inv() else vis or 0x2000 or 0x10
        }
        // Must come before initView, because the synthetic view references resolve against this
        // layout.
        setContentView(R.layout.bottom_dialog_report)
        val userIdText = ZJSApplication.instance.getLoginUserId()
        // An empty id text maps to 0; non-numeric text would make toLong throw
        // NumberFormatException.
        userId = if (userIdText.isEmpty()) 0L else
            userIdText.toLong()
        userName = ZJSApplication.instance.getUserName()
        // Missing extras give type 0 (the first branch of the submit switch) and target id 0.
        reportType = intent.getIntExtra("type", 0)
        targetId = intent.getLongExtra("id", 0L)
        initView()
    }

    fun initView() {
        // Captured by the submit lambda and reset on every click, so text cleared since an earlier
        // attempt is not resent.
        var reason: String? = null
        et_msg.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Shows the current length through a format string; a null Editable would format
                // as "null".
                et_msg_count.text = getString(
                        R.string.et_report_text_count,
                        s?.length.toString()
                )
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        btn_close.setOnClickListener {
            finish()
        }
        btn_submit.setOnClickListener {
            // Submitting needs at least one of the seven boxes checked or some text; otherwise
            // only the toast below appears.
            if (cbx_1.isChecked || cbx_2.isChecked
                    || cbx_3.isChecked || cbx_4.isChecked
                    || cbx_5.isChecked || cbx_6.isChecked
                    || cbx_7.isChecked || et_msg.text.isNotEmpty()) {
                val list = ArrayList<String>()
                reason = null
                if (et_msg.text.isNotEmpty()) {
                    reason = et_msg.text.toString()
                }
                if (cbx_1.isChecked) {
                    // The WithData and Otherwise values are discarded and only list.add matters.
                    // Boxes are added in order, so checking boxes 5 and 2 yields "2,5".
                    WithData(list.add("1"))
                } else {
                    Otherwise
                }
                if (cbx_2.isChecked) {
                    WithData(list.add("2"))
                } else {
                    Otherwise
                }
                if (cbx_3.isChecked) {
                    WithData(list.add("3"))
                } else {
                    Otherwise
                }
                if (cbx_4.isChecked) {
                    WithData(list.add("4"))
                } else {
                    Otherwise
                }
                if (cbx_5.isChecked) {
                    WithData(list.add("5"))
                } else {
                    Otherwise
                }
                if (cbx_6.isChecked) {
                    WithData(list.add("6"))
                } else {
                    Otherwise
                }
                if (cbx_7.isChecked) {
                    WithData(list.add("7"))
                } else {
                    Otherwise
                }
                // With no box checked the type is null, for example a report made with text only.
                val type = if (list.isNotEmpty()) {
                    list.joinToString(separator = ",")
                } else null
                // Milliseconds as a string; the same value is sent and included in the signature.
                val _time = System.currentTimeMillis().toString()

                // Fields are concatenated as type, userId, targetId, reason, userName, key, time,
                // with nulls signed as empty strings while the nullable values themselves are
                // sent. For example, type "1,3", userId 42, targetId 7 and no reason give "1,3427"
                // followed by userName, key and time.
                val sign = WebHelper.md5((type ?: "") + userId + targetId + (reason ?: "")
                        + userName + ConstanceValue.signKey + _time)
                // Types 0 to 2 send the signed field set through Api.services. Type 3 sends a
                // ReportRequest with only type, target and text.
                when (reportType) {
                    0 -> {
                        //新闻
                        Api.services.reportNews(type, userId,
                                targetId, reason, userName,
                                ConstanceValue.signKey, _time, sign).report()
                    }
                    1 -> {
                        //评论
                        Api.services.reportComment(type, userId,
                                targetId, reason, userName,
                                ConstanceValue.signKey, _time, sign).report()
                    }
                    2 -> {
                        //回复
                        Api.services.reportReply(type, userId,
                                targetId, reason, userName,
                                ConstanceValue.signKey, _time, sign).report()
                    }
                    // The unchecked cast only changes the static type so report() can be called;
                    // generic types are erased, so nothing is checked at run time.
                    3 -> {
                        //个人主页
                        @Suppress("UNCHECKED_CAST")
                        (UgcApi.saveUserReport(
                                ReportRequest(
                                        reportType = type,
                                        dynamicId = targetId,
                                        content = reason
                                )) as Observable<ResultResponse<Any>>).report()
                    }
                    else -> {
                        // Thrown from inside the click listener; nothing here catches it.
                        throw IllegalArgumentException("type不正确")
                    }
                }
            } else {
                ToastUtils.show("请至少选择一个理由或者填写其它说明")
            }
        }
    }

    // Declared as a member extension so the observer can read reportType and call finish() on this
    // activity.
    fun Observable<ResultResponse<Any>>.report() {
        subscribeIoObserveMain().subscribe(object :
                DisposableObserver<ResultResponse<Any>>() {
            override fun onNext(t: ResultResponse<Any>) {
                when (t.code) {
                    ConstanceValue.typeOne -> {
                        val number = t.data
                        // A profile report signals success through a Bus event instead of a toast;
                        // both paths then close the screen.
                        if (reportType == 3) {
                            Bus.post("user_report_success", "")
                        } else {
                            "举报成功".showToast()
                        }
                        finish()
                    }
                    // Shows the server message but leaves the screen open, so the user can change
                    // the input and submit again.
                    ConstanceValue.typeTwo -> {
                        val msg = t.msg
                        msg.showToast()
                    }
                    // Clears the stored login, resets user info, broadcasts a logged-out state,
                    // opens the login route, then closes.
                    ConstanceValue.errorCodeLogin -> {
                        ZJSApplication.instance.clearLoginInfo()
                        ZJSApplication.instance.setUserInfo(UserInfo())
                        Bus.post("user_login_state_changed", false)
                        ARouter.getInstance().build("/login/Login").navigation()
                        finish()
                    }
                    // Closes without any message.
                    ConstanceValue.errorCodeToken -> {
                        finish()
                    }
                    else -> {
                        // Any other code shows its message if present, then closes.
                        t.msg?.showToast()
                        finish()
                    }
                }
            }

            override fun onError(e: Throwable) {
                Log.e("NewsObserver", "${e.message}")
                // The error display is posted to the main looper, while finish() runs right away
                // and does not wait for it.
                Handler(Looper.getMainLooper()).post {
                    e.showError()
                }
                finish()
            }
            override fun onComplete() {
            }
        })
    }

    companion object {
        @JvmStatic
        fun startActivity(content: Context, type: Int, id: Long) {
            val intent = Intent(content, ReportBottomActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("id", id)
            content.startActivity(intent)
        }
    }
}
