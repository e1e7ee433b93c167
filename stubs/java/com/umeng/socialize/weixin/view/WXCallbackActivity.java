// Stand-in for Umeng U-Share (com.umeng.socialize), not served by the registry: the activity WeChat calls back into; WeChat is not
// installed here, so it has nothing to handle and closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
