/*
 * Emits the seconds left from the given value down to zero: the first value at once, then one per
 * second. All of it runs on the main thread.
 */
package com.torvenia.zjs.utils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

object RxCountDown {
    fun countDown(time: Int): Observable<Int> {
        // Negative input is clamped, so the stream emits just 0 and completes.
        val countFrom = if (time < 0) 0 else time
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(AndroidSchedulers.mainThread())
                .map(RxCountDownRemaining(countFrom))
                .take((countFrom + 1).toLong())
    }
}
