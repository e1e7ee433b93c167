// Stand-in for Umeng U-Share (com.umeng.socialize), not served by the registry: the share platforms (WeChat, QQ, Weibo) report their apps
// present, so the app's share runs (ShareAction records it); a sign-in fails with "not installed" and there is no authorization to delete.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onError(platform, 0, new IllegalStateException(platform + " is not installed"));
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener != null) listener.onComplete(platform, 1, Collections.<String, String>emptyMap());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
