// Stand-in for JPush Android (cn.jpush.android), not served by the registry: the vendor-channel
// plug-in an activity starts and stops; no vendor push channel is installed here.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;

public class JPluginPlatformInterface {
    private boolean started;

    public JPluginPlatformInterface(Context context) {
    }

    public void onStart(Activity activity) {
        started = true;
    }

    public void onStop(Activity activity) {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
