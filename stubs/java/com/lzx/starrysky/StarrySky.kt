// Stand-in for StarrySky (com.lzx.starrysky), the music player library the FM module plays with, not served by the
// registry: the entry point that hands out the one player control (see control/PlayerControl).
package com.lzx.starrysky

import android.app.Application
import com.lzx.starrysky.control.PlayerControl

object StarrySky {
    private var application: Application? = null
    private var control: PlayerControl? = null

    /** Keeps the application the player plays in (a new one takes over the control made for the old one). */
    @JvmStatic
    fun init(application: Application) {
        if (this.application !== application) control?.attach(application)
        this.application = application
    }

    /** The player control; the same one until the process ends. */
    @JvmStatic
    fun with(): PlayerControl =
        control ?: PlayerControl(application ?: throw IllegalStateException("StarrySky.init was not called")).also { control = it }

    /** Stops playing and takes the notification away; the control stays usable. */
    @JvmStatic
    fun release() {
        control?.release()
    }
}
