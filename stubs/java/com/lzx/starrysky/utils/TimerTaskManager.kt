// Stand-in for StarrySky (com.lzx.starrysky), not served by the registry: runs the progress task once a second on the
// main thread between start and stop.
package com.lzx.starrysky.utils

import android.os.Handler
import android.os.Looper

class TimerTaskManager {
    private val handler = Handler(Looper.getMainLooper())
    private var task: Runnable? = null
    private val tick = object : Runnable {
        override fun run() {
            task?.run()
            handler.postDelayed(this, 1000)
        }
    }

    fun setUpdateProgressTask(task: Runnable) {
        this.task = task
    }

    fun startToUpdateProgress() {
        handler.removeCallbacks(tick)
        handler.post(tick)
    }

    fun stopToUpdateProgress() {
        handler.removeCallbacks(tick)
    }
}
