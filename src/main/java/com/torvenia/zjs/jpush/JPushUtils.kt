/*
 * Shows a dialog that sends the user to this app's system notification settings, but only while
 * its notifications are off.
 */
package com.torvenia.zjs.jpush

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat
import com.torvenia.zjs.R

object JPushUtils {
    /** With notifications turned off for the app, asks the user to open its notification settings. */
    @JvmStatic
    fun showOpenNotificationSettingsDialog(activity: Activity) {
        // When the app may post notifications, the method returns without showing anything.
        if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) return
        // Cancel has a null listener, so it only dismisses; the positive button opens the settings
        // page for this package name.
        AlertDialog.Builder(activity)
            .setMessage(R.string.open_notification_tips)
            .setPositiveButton(R.string.open_notification_settings) { _, _ ->
                activity.startActivity(
                    Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                )
            }
            .setNegativeButton(R.string.btn_cancel, null)
            .show()
    }
}
