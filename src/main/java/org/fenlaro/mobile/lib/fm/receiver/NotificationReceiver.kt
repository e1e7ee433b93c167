/*
 * Turns the notification's favourite broadcast into a StarrySky command that carries a boolean,
 * and flips the shared favorite flag each time.
 */
package org.fenlaro.mobile.lib.fm.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lzx.starrysky.StarrySky

class NotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            "com.lzx.starrysky.favorite" -> {
                val bundle = Bundle()
                // Sends the value before flipping it, so the first broadcast sends true and the
                // next sends false.
                bundle.putBoolean("isFavorite", favorite)
                favorite = !favorite
                StarrySky.with().sendCommand("ACTION_UPDATE_FAVORITE", bundle)
            }
        }
    }
}
