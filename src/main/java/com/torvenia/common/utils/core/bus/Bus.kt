/*
 * Wraps LiveEventBus with channels keyed by strings. Every sending method here, including
 * postEvent, postSticky, send, set, toPostMain, onSendBoolean and refreshSingleFeed, calls post.
 * The liveData, getChannel and bus methods return the same Observable as observe. The observe
 * overload that takes an owner wraps the callback in an Observer that is tied to that owner's
 * lifecycle.
 */
package com.torvenia.common.utils.core.bus

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.Observable

object Bus {

    const val LOGOFF_CODE = "LOGOFF_CODE"

    val instance: Bus get() = this

    /**
     * The callback must be assigned before the first value arrives, or onChanged throws
     * UninitializedPropertyAccessException.
     */
    class ObserveForeverObserver<T> : Observer<T> {

        lateinit var callback: (T) -> Unit

        override fun onChanged(t: T) {
            callback.invoke(t)
        }
    }

    class ObserveObserver<T> : Observer<T> {

        lateinit var callback: (T) -> Unit

        override fun onChanged(t: T) {
            callback.invoke(t)
        }
    }

    fun <T> post(channel: String, value: T) {
        LiveEventBus.get<T>(channel).post(value)
    }

    fun <T> post(channel: String, value: T, delay: Long) {
        // LiveEventBus treats the delay as milliseconds before the value is posted.
        LiveEventBus.get<T>(channel).postDelay(value, delay)
    }

    fun <T> postEvent(channel: String, value: T) = post(channel, value)

    /** Every post is kept for observers that come later, so a sticky post is a plain post. */
    fun <T> postSticky(channel: String, value: T) = post(channel, value)

    fun <T> send(channel: String, value: T) = post(channel, value)

    fun <T> set(channel: String, value: T) = post(channel, value)

    fun <T> toPostMain(channel: String, value: T) = post(channel, value)

    fun onSendBoolean(channel: String, value: Boolean) = post(channel, value)

    fun <T> observe(channel: String): Observable<T> = LiveEventBus.get(channel)

    fun <T> observe(channel: String, owner: LifecycleOwner, callback: (T) -> Unit) {
        // The callback is assigned before the observer is registered, which meets the lateinit
        // rule.
        observe<T>(channel).observe(owner, ObserveObserver<T>().also { it.callback = callback })
    }

    fun <T> liveData(channel: String): Observable<T> = observe(channel)

    fun <T> getChannel(channel: String): Observable<T> = observe(channel)

    fun <T> bus(channel: String): Observable<T> = observe(channel)

    /**
     * Looks up the channel with an explicit value type instead of an inferred one.
     */
    fun <T> with(channel: String, type: Class<T>, sticky: Boolean): Observable<T> = LiveEventBus.get(channel, type)

    /**
     * Sends the channel id on the fixed feed_refresh_single_channel channel.
     */
    fun refreshSingleFeed(channelId: String) = post("feed_refresh_single_channel", channelId)

}
