// Stand-in for Umeng U-Share (com.umeng.socialize), not served by the registry: the host apps (WeChat, QQ, Weibo) can't be had.
// The share platforms report their apps present, so the app's share runs (ShareAction records it); a sign-in (getPlatformInfo)
// answers as the platform would for this device's user: a profile made from the platform and the device (its uid and openid),
// so the app's own login runs. There is no authorization to delete.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import android.provider.Settings;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    /** The action a profile answer reports. */
    private static final int ACTION_GET_INFO = 2;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        String device = Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String uid = platform.name().toLowerCase(Locale.ROOT) + "-" + (device == null ? "device" : device);
        Map<String, String> profile = new HashMap<>();
        profile.put("uid", uid);
        profile.put("openid", uid);
        profile.put("name", platform.name().toLowerCase(Locale.ROOT) + "用户");
        listener.onComplete(platform, ACTION_GET_INFO, profile);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener != null) listener.onComplete(platform, 1, Collections.<String, String>emptyMap());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
