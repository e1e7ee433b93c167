/*
 * Forwards connectivity-change broadcasts to a single NetEvent listener, passing the network type
 * computed by NetworkUtil.activeNetworkType.
 */
package com.torvenia.zjs.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.torvenia.common.utils.NetworkUtil;

/**
 * 网络变化广播
 */
public class NetTypeReceiver extends BroadcastReceiver {

    public NetEvent netEvent = null;

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setNetChangeListener(NetEvent e){
        netEvent = e;
    }

    public interface NetEvent{
        void onNetChangeListener(int netType);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts with any other action are ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            int netType = NetworkUtil.activeNetworkType(context);
            // Without a listener the event is dropped, not queued for later.
            if (netEvent != null) {
                netEvent.onNetChangeListener(netType);
            }
        }
    };

}
