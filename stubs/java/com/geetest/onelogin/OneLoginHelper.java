// Stand-in for the carrier one-tap login SDK (Geetest OneLogin), which the registry doesn't serve and which needs a
// carrier's network to recognise the SIM: here the phone's own TelephonyManager stands for the carrier's gateway.
// A SIM ready on a mainland carrier (operator code 460xx) can take a token; the token (its process id and the SIM's
// number, URL-safe Base64) is what the stand-in server's sms/checkPhone checks, as the app's server asks the carrier.
package com.geetest.onelogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.json.JSONObject;

public final class OneLoginHelper {

    public interface PreGetTokenCallback {
        void onResult(boolean ready);
    }

    public interface TokenListener {
        /** The carrier's page (the masked number and its button) is on screen. */
        void onAuthActivityCreate(Activity activity);

        /** status 200 with process_id, token and authcode; any other status with error_msg. */
        void onResult(JSONObject result);
    }

    static TokenListener listener;

    private OneLoginHelper() {
    }

    /** Whether the carrier can recognise this SIM, answered on the main thread. */
    public static void preGetToken(Context context, PreGetTokenCallback callback) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephony == null ? null : telephony.getSimOperator();
        boolean ready = telephony != null && telephony.getSimState() == TelephonyManager.SIM_STATE_READY
                && operator != null && operator.startsWith("460");
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(ready));
    }

    /** Opens the carrier's page; its button answers with a token for the SIM's number (READ_PHONE_STATE needed). */
    public static void requestToken(Activity activity, String buttonText, TokenListener tokenListener) {
        listener = tokenListener;
        activity.startActivity(new Intent(activity, OneLoginActivity.class).putExtra(OneLoginActivity.BUTTON, buttonText));
    }
}
