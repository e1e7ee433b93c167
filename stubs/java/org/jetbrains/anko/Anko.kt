// Stand-in for Anko (org.jetbrains.anko: commons, sdk27 and support-v4 commons), not served by the
// registry: the helpers the app calls, on Android's own classes.
@file:JvmName("AnkoKt")

package org.jetbrains.anko

import android.content.Context
import android.view.WindowManager

val Context.windowManager: WindowManager
    get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager
