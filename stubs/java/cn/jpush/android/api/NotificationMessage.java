// Stand-in for JPush Android (cn.jpush.android), not served by the registry: a notification as the push service
// hands it to the app's receiver (its title, its text and the sender's extras as JSON).
package cn.jpush.android.api;

public class NotificationMessage {
    public String msgId;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;
}
