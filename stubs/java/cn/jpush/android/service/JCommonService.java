// Stand-in for JPush Android (cn.jpush.android), not served by the registry: the SDK's service that
// apps subclass; with no push server here it binds to nothing.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
