// Stand-in for the carrier one-tap login SDK's page (see OneLoginHelper): the SIM's masked number and one button.
package com.geetest.onelogin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class OneLoginActivity extends Activity {
    static final String BUTTON = "button";
    private String number;
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String line = null;
        try {
            line = telephony.getLine1Number();
        } catch (SecurityException e) {
            // READ_PHONE_STATE not granted: the number stays unknown
        }
        number = line == null ? null : line.replaceAll("^\\+?86", "").replaceAll("\\D", "");
        // The carrier SDK learns the number from the carrier's network, but this stub needs the
        // SIM to report it through getLine1Number. The page ends with status 500 if the SIM
        // reports no number, or if the number is not eleven digits starting with 1 once a +86
        // prefix and non-digits are dropped.
        if (number == null || !number.matches("1\\d{10}")) {
            answer(500, "无法获取本机号码", null);
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView masked = new TextView(this);
        masked.setText(number.substring(0, 3) + "****" + number.substring(7));
        masked.setTextSize(24);
        masked.setGravity(Gravity.CENTER);
        Button login = new Button(this);
        login.setText(getIntent().getStringExtra(BUTTON));
        login.setOnClickListener(v -> {
            String processId = UUID.randomUUID().toString().replace("-", "");
            String token = Base64.encodeToString((processId + ":" + number).getBytes(StandardCharsets.UTF_8),
                    Base64.URL_SAFE | Base64.NO_WRAP);
            answer(200, null, new String[]{processId, token, UUID.randomUUID().toString()});
            finish();
        });
        layout.addView(masked);
        layout.addView(login);
        setContentView(layout);
        if (OneLoginHelper.listener != null) {
            OneLoginHelper.listener.onAuthActivityCreate(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Left without the button: the user cancelled.
        answer(-20301, "用户取消", null);
        super.onDestroy();
    }

    private void answer(int status, String error, String[] token) {
        OneLoginHelper.TokenListener listener = OneLoginHelper.listener;
        if (answered || listener == null) {
            return;
        }
        answered = true;
        OneLoginHelper.listener = null;
        JSONObject result = new JSONObject();
        try {
            result.put("status", status);
            if (token != null) {
                result.put("process_id", token[0]).put("token", token[1]).put("authcode", token[2]);
            } else {
                result.put("error_msg", error);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onResult(result);
    }
}
