/*
 * Activity that receives WeChat SDK callbacks and reports payment outcomes. Each intent, whether
 * at creation or on arrival as a new intent, goes to the API object, which calls back onResp. For
 * pay responses, the error code selects a toast and an EventBus WXPayEvent that carries the same
 * code. The activity then finishes whether or not the response was a pay response.
 */
package com.torvenia.zjs.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.torvenia.zjs.R;
import com.torvenia.zjs.ZJSApplication;
import com.torvenia.zjs.event.WXPayEvent;
import com.torvenia.zjs.ui.view.TransDialogToastKt;
import com.torvenia.zjs.utils.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final String TAG = "SDKSample.WXPayEntry";
    public IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set here, because onNewIntent calls handleIntent on api as well.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() matched to the newest intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests coming from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                // Success is shown with the transient dialog toast through the application
                // context, while the failure and cancel cases use ToastUtils.
                case 0:
                    TransDialogToastKt.showTransToast(ZJSApplication.getShared(), getString(R.string.pay_succeed));
                    EventBus.getDefault().post(new WXPayEvent(0));
                    break;
                case -1:
                    ToastUtils.showToast(getString(R.string.pay_failed));
                    EventBus.getDefault().post(new WXPayEvent(-1));
                    break;
                case -2:
                    ToastUtils.showToast(getString(R.string.cancel_pay));
                    EventBus.getDefault().post(new WXPayEvent(-2));
                    break;
                // Any other code shows no toast and posts no event.
                default:
                    break;
            }
        }
        // Runs for every response, so the activity closes even when the type is not a pay command.
        finish();
    }
}
