/*
 * Bottom-sheet dialog that lets a logged-in user report a target by ticking up to seven reason
 * boxes and/or typing a note. onCreate captures the user id and token, and showReport records what
 * is being reported. A submit click turns the selections into a comma-joined reason string, picks
 * one of four request calls by type and hands the resulting observable to subscribeReport.
 * subscribeReport maps the server's result code to a toast, a bus event, a logout-and-login
 * redirect or a silent close. onStart sizes the window to the screen width and pins it to the
 * bottom.
 */
package com.torvenia.zjs.ui.view.customDialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.alibaba.android.arouter.launcher.ARouter
import com.torvenia.common.component.viewGroup.mvp.BaseDialogFragment
import com.torvenia.common.extentions.Otherwise
import com.torvenia.common.extentions.WithData
import com.torvenia.common.extentions.applySchedulers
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
import com.torvenia.zjs.utils.getScreenWidth
import com.torvenia.zjs.utils.showToast

import io.reactivex.Observable
import io.reactivex.observers.DisposableObserver

class ReportBottomDialog:BaseDialogFragment(){
    private var userId:Long = 0L
    private var targetId:Long=0L
    private var type:Int = 0//0资讯，1评论,2 回复，3、用户
    private var token:String=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An empty login id becomes 0; any other value goes through toLong, which throws
        // NumberFormatException if it is not numeric.
        userId= ZJSApplication.getInstance().getLoginUserId().let { if(it.isEmpty()) 0L else it.toLong() }
        token=ZJSApplication.getInstance().getToken()
    }


    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity!!)
        val view = LayoutInflater.from(context).inflate(R.layout.bottom_dialog_report, null)
        val closeBtn = view.findViewById<Button>(org.quaterel.cfda.R.id.btn_close)
        val cbx_1 = view.findViewById<CheckBox>(R.id.cbx_1)
        val cbx_2 = view.findViewById<CheckBox>(R.id.cbx_2)
        val cbx_3 = view.findViewById<CheckBox>(R.id.cbx_3)
        val cbx_4 = view.findViewById<CheckBox>(R.id.cbx_4)
        val cbx_5 = view.findViewById<CheckBox>(R.id.cbx_5)
        val cbx_6 = view.findViewById<CheckBox>(R.id.cbx_6)
        val cbx_7 = view.findViewById<CheckBox>(R.id.cbx_7)
        val etMsg = view.findViewById<EditText>(R.id.et_msg)
        val btnSubmit = view.findViewById<TextView>(R.id.btn_submit)
        // Declared outside the click handler and set again on each submit click from the current
        // text, or null when the field is empty.
        var source:String? = null
        btnSubmit.setOnClickListener {
            var showErrorMsg = false
            // Submission needs at least one ticked box or a non-empty note; otherwise only the
            // flag is set and the toast below fires.
            if (cbx_1.isChecked || cbx_2.isChecked || cbx_3.isChecked || cbx_4.isChecked ||cbx_5.isChecked || cbx_6.isChecked || cbx_7.isChecked || etMsg.length()>0) {
                val list = ArrayList<String>()
                source = if(etMsg.length()>0) etMsg.text.toString() else null
                // Each checked box appends its own code, so the list keeps box order; e.g. boxes 1
                // and 3 give ["1","3"]. Only the add matters here, since the value of the if
                // expression is discarded.
                if (cbx_1.isChecked) WithData(list.add("1")) else Otherwise

                if (cbx_2.isChecked) WithData(list.add("2")) else Otherwise
                if (cbx_3.isChecked) WithData(list.add("3")) else Otherwise
                if (cbx_4.isChecked) WithData(list.add("4")) else Otherwise
                if (cbx_5.isChecked) WithData(list.add("5")) else Otherwise
                if (cbx_6.isChecked) WithData(list.add("6")) else Otherwise
                if (cbx_7.isChecked) WithData(list.add("7")) else Otherwise

                // Joins the codes with commas, giving "1,3" in that example, or null when only a
                // note was entered.
                val reportType = if(list.isNotEmpty()) list.joinToString (",") else null

                val timestamp = System.currentTimeMillis().toString()
                // The signed string concatenates reason codes, user id, target id, note, token,
                // app id and timestamp in this order, with a null reason string or note written as
                // empty text; e.g. reasons "1,3" with no note give "1,3" + userId + targetId +
                // token + app id + timestamp. The same values are passed as request arguments.
                val mSign = WebHelper.getSign("${reportType ?:""}$userId$targetId${source ?:""}$token${ConstanceValue.APP_ID}${timestamp}")
                // Types 0 to 2 send the signed parameters to separate endpoints, while type 3 goes
                // through UgcApi with only reasons, target and note. Any other type throws from
                // inside the click handler.
                when (type) {
                    0 -> {
                        val reportObservable= Api.services.reportNews(reportType, userId,targetId, source, token, ConstanceValue.APP_ID, timestamp, mSign)
                        subscribeReport(reportObservable)
                    }
                    1 -> {
                        val reportObservable= Api.services.reportComment(reportType,userId,targetId, source, token, ConstanceValue.APP_ID, timestamp, mSign)
                        subscribeReport(reportObservable)
                    }
                    2 -> {
                        val reportObservable= Api.services.reportReply(reportType,userId,targetId, source, token, ConstanceValue.APP_ID, timestamp, mSign)
                        subscribeReport(reportObservable)
                    }
                    3->{
                        val reportObservable= UgcApi.saveUserReport(ReportRequest(reportType,targetId,source))
                        subscribeReport(reportObservable)
                    }
                    else -> throw IllegalArgumentException("type不正确")
                }
            } else {
                showErrorMsg = true
            }
            if (showErrorMsg) {
                ToastUtils.show("请至少选择一个理由或者填写其它说明")
            }
        }

        closeBtn.setOnClickListener {
            dismiss()
        }
        dialog.setContentView(view)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        val window = dialog!!.window
        val wlp = window.attributes
        //设置窗口进入和退出动画的样式
        window.setWindowAnimations(R.style.Animation_Bottom_Rising) //底部进入和退出的动画
        //设置dialog的宽度是全屏
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        // Full screen width plus bottom gravity makes the dialog sit along the bottom edge; the
        // transparent background lets only the inflated layout show.
        wlp.width = activity!!.getScreenWidth()
        wlp.gravity = Gravity.BOTTOM
        window.attributes = wlp
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE) //去掉标题
        dialog!!.setCanceledOnTouchOutside(true) //点击Dialog外部时关闭Dialog
        this.isCancelable = true
    }

    /**
     * show only schedules the fragment transaction, so type and targetId are assigned before the
     * dialog is built and before any submit click reads them.
     */
    fun showReport(manager: FragmentManager,type:Int, targetId:Long) {
        super.show(manager, "report_bottom_dialog")
        this.type = type
        this.targetId = targetId
    }

    fun subscribeReport(reportObservable:Observable<ResultResponse<Any?>>){
        reportObservable.applySchedulers().subscribe(object : DisposableObserver<ResultResponse<Any?>>() {
            override fun onNext(t: ResultResponse<Any?>) {
                // On success the dialog shows a toast and closes, except that type 3 sends a
                // "user_report_success" bus event instead of the toast. An error-message code only
                // shows the message and keeps the dialog open for another try. An invalid token
                // logs out, clears user info, broadcasts the logged-out state, opens the login
                // route and closes. A silent code just closes, and any other code shows the
                // message and closes.
                when (t.code) {
                    ConstanceValue.RESPONSE_SUCCESS -> {
                        val data = t.data
                        if(type == 3) {
                            Bus.send("user_report_success", "")
                        }else{
                            "举报成功".showToast()
                        }
                        this@ReportBottomDialog.dismiss()
                    }
                    ConstanceValue.RESPONSE_ERROR_MESSAGE -> {
                        t.msg.showToast()
                    }
                    ConstanceValue.RESPONSE_TOKEN_INVALID -> {
                        ZJSApplication.getInstance().logout()
                        ZJSApplication.getInstance().userInfo = UserInfo()
                        Bus.send("user_login_state_changed", false)
                        ARouter.getInstance().build("/login/Login").navigation()
                        this@ReportBottomDialog.dismiss()
                    }
                    ConstanceValue.RESPONSE_SILENT -> {
                        this@ReportBottomDialog.dismiss()
                    }
                    else -> {
                        t.msg.showToast()
                        this@ReportBottomDialog.dismiss()
                    }
                }
            }


            // Stream failures are logged, reported through showError posted to the main looper,
            // and the dialog is closed.
            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
               Handler(Looper.getMainLooper()).post {
                   e.showError()
               }
                this@ReportBottomDialog.dismiss()
            }

            override fun onComplete() {

            }
        })
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }




    /**
     * newInstance returns a bare dialog; callers then use showReport so that type and targetId get
     * set.
     */
    companion object{

        @JvmStatic
        fun newInstance(): ReportBottomDialog{
            return ReportBottomDialog()
        }
    }
}
