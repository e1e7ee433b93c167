package com.torvenia.common.utils.core.bus

import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus

object Bus {

    class ObserveForeverObserver<in T> : Observer<T> {

        /**
         * Must be set before the observer is registered; an event arriving earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var callback: (T) -> Unit

        override fun onChanged(t: T) {
            callback.invoke(t)
        }
    }

    class ObserveObserver<in T> : Observer<T> {

        lateinit var callback: (T) -> Unit

        override fun onChanged(t: T) {
            callback.invoke(t)
        }
    }

    fun <T> post(channel: String, value: T) {
        LiveEventBus.get<T>(channel).a(value)
    }

}
