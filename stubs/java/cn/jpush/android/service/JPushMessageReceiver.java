// Stand-in for JPush Android (cn.jpush.android), not served by the registry: the receiver that apps subclass.
// The push service here is whoever broadcasts JPushInterface.ACTION_NOTIFICATION_RECEIVED (a notification
// arrived) or ACTION_NOTIFICATION_OPENED (the user tapped it) to the app, with the title, text and extras.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationMessage message = new NotificationMessage();
        message.msgId = intent.getStringExtra(JPushInterface.EXTRA_MSG_ID);
        message.notificationTitle = intent.getStringExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        message.notificationContent = intent.getStringExtra(JPushInterface.EXTRA_ALERT);
        message.notificationExtras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            onNotifyMessageArrived(context, message);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            onNotifyMessageOpened(context, message);
        }
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }
}
