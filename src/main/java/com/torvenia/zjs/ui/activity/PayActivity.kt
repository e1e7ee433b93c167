/*
 * Checkout screen for one order passed in as a PayModel, where the user picks Alipay or WeChat
 * Pay. Confirming asks PayPresenter for a server order, and the presenter replies through IPayView
 * with launchAlipay or launchWeixinPay. Alipay reports its outcome through startAliPay callbacks.
 * WeChat reports later as a WXPayEvent on EventBus, so the activity registers in onCreate and
 * unregisters in onDestroy. On success or failure the result intent carries "code" 200 or -1, and
 * on cancel no result is set, so the caller sees the default canceled result.
 */
package com.torvenia.zjs.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager

import com.google.android.material.snackbar.Snackbar
import com.torvenia.common.component.viewGroup.mvp.BaseActivity
import com.torvenia.common.utils.BaseApp
import com.torvenia.zjs.R
import com.torvenia.zjs.event.WXPayEvent
import com.torvenia.zjs.model.PayModel
import com.torvenia.zjs.model.WeixinPayOrder
import com.torvenia.zjs.presenter.PayPresenter
import com.torvenia.zjs.utils.startAliPay
import com.torvenia.zjs.utils.getStatusBarHeight
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IPayView
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.activity_pay.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.topPadding

class PayActivity:BaseActivity<IPayView,PayPresenter>(),IPayView {

    companion object {
        /**
         * The "pay" key must match the one read back in onCreate.
         */
        fun newIntent(context: Context,pay:PayModel):Intent{
            val intent = Intent(context,PayActivity::class.java)
            intent.putExtra("pay",pay)
            return intent
        }
    }

    /**
     * This stays null if the activity is started without the extra, and then the confirm button
     * requests nothing.
     */
    private var payModel:PayModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        payModel = intent.getParcelableExtra("pay")

        EventBus.getDefault().register(this)

        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // From Lollipop the status bar is transparent and content is laid out beneath it; on
        // KitKat the translucent flag gives a similar effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.decorView.systemUiVisibility = option
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        //设置状态栏图标黑色或白色
        val night = !BaseApp.INSTANCE.isNightMode()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            var vis = decorView.systemUiVisibility
            if (night) {
                vis = vis or (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
            } else {
                // Each light flag is cleared with AND and its inverse, which keeps the layout
                // flags set above.
                vis = vis and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                vis = vis and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
            decorView.systemUiVisibility = vis
        }

        toolbar.title = ""
        // The padding pushes the toolbar below the status bar, since content now draws behind it.
        toolbar.topPadding = getStatusBarHeight()
        setSupportActionBar(toolbar)
        cbx_alipay.isChecked = true
        tv_order_id.text = String.format(getString(R.string.order_id),payModel?.tradeNo)
        tv_confirm_pay.text = String.format(getString(R.string.confirm_pay),payModel?.totalAmount)
        tv_good_title.text = payModel?.body
        tv_fee.text = payModel?.totalAmount

        //选择支付宝支付
        layout_alipay.setOnClickListener {
            // performClick toggles the checkbox and runs its own listener, so the two options stay
            // exclusive.
            cbx_alipay.performClick()
        }
        //微信支付
        layout_wxpay.setOnClickListener {
            cbx_wxpay.performClick()
        }

        //支付宝选择
        cbx_alipay.setOnClickListener {
            // Checking one method unchecks the other. Unchecking leaves both off, which the
            // confirm handler rejects with a snackbar.
            if (cbx_alipay.isChecked){
                if (cbx_wxpay.isChecked){
                    cbx_wxpay.isChecked = false
                }
            }
        }

        cbx_wxpay.setOnClickListener {
            if (cbx_wxpay.isChecked){
                if (cbx_alipay.isChecked){
                    cbx_alipay.isChecked = false
                }
            }
        }

        tv_confirm_pay.setOnClickListener {
            if ((!cbx_alipay.isChecked) && (!cbx_wxpay.isChecked)){
                Snackbar.make(tv_confirm_pay,R.string.choice_pay_way,Snackbar.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (cbx_wxpay.isChecked) {//微信
                payModel?.let {
                    presenter.getWeixinOrder(it.body,it.tradeNo,it.totalAmount)
                }
            } else if (cbx_alipay.isChecked) {//支付宝
                requestAliPayOrder()
            }
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item?.itemId){
            android.R.id.home->{
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * An empty message falls back to the generic Alipay failure text.
     */
    override fun showPayError(msg: String) = showToast(msg.ifEmpty { getString(R.string.alipay_fail) })

    override fun getWeixinOrderFailed() = showToast(R.string.pay_failed)

    override fun launchAlipay(orderInfo: String) {
        // The callbacks are, in order, success, failure with a message, and cancel. Only the first
        // two set a result code before closing.
        startAliPay(this,orderInfo,{
            showToast(R.string.alipay_success)
            val intent = Intent()
            intent.putExtra("code",200)
            setResult(Activity.RESULT_OK,intent)
            onBackPressed()
        },{msg->
            showToast(msg)
            val intent = Intent()
            intent.putExtra("code",-1)
            setResult(Activity.RESULT_OK,intent)
            onBackPressed()
        }, {
            showToast(R.string.cancel_pay)
            onBackPressed()
        })
    }

    //微信支付结果回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun wxPayCallBack(msg: WXPayEvent) {
        val intent = Intent()
        when(msg.errCode){
            0 -> {
                intent.putExtra("code",200)
                setResult(Activity.RESULT_OK,intent)
                onBackPressed()
            }
            -1 -> {
                intent.putExtra("code",-1)
                setResult(Activity.RESULT_OK,intent)
                onBackPressed()
            }
            -2 ->{
                onBackPressed()
            }

        }

    }


    /**
     * 启动支付宝
     */
    private fun requestAliPayOrder(){
        // Nothing is requested when the model is null.
        payModel?.let {
              presenter.requestAlipay(it.tradeNo,it.subject,it.totalAmount,it.body,it.timeoutExpress)
        }
    }

    override fun onPayCancel() {
        showToast(R.string.order_failed)
    }



    override fun onPaySuccess() {

        showToast(R.string.alipay_success)

    }

    override fun createPresenter(): PayPresenter = PayPresenter(this)

    override fun launchWeixinPay(order: WeixinPayOrder) {
            // The API object is registered with the app id before sendReq. The sign comes from the
            // server order and is not computed here.
            val api = WXAPIFactory.createWXAPI(this, null)
            api.registerApp("YOUR_WECHAT_APP_ID")

            var req = PayReq()
            req.appId = "YOUR_WECHAT_APP_ID"
            req.partnerId = order.partnerid
            req.prepayId = order.prepayid
            // WeChat Pay expects this fixed package value.
            req.packageValue = "Sign=WXPay"
            req.nonceStr = order.noncestr
            req.timeStamp = order.timestamp
            val signText="appid=${req.appId}&noncestr=${req.nonceStr}&package=${req.packageValue}&partnerid=${req.partnerId}&prepayid=${req.prepayId}&timestamp=${req.timeStamp}"
            println(signText)
            req.sign = order.sign
            api.sendReq(req)

    }

    override fun getLayoutId(): Int = R.layout.activity_pay
}
