/*
 * Gives Observable, Flowable and Completable the same threading: subscription runs on the io
 * scheduler and results arrive on the Android main thread. The subscribeIoObserveMain and
 * applySchedulers aliases all call dispatchDefault, so changing dispatchDefault changes them too.
 * Operators added after these calls also run on the main thread.
 */
package com.torvenia.common.extentions

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

fun <T> Observable<T>.dispatchDefault(): Observable<T> {
    return this.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}

fun <T> Flowable<T>.dispatchDefault(): Flowable<T> {
    return this.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}

fun Completable.dispatchDefault(): Completable {
    return this.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}

fun <T> Observable<T>.subscribeIoObserveMain(): Observable<T> = dispatchDefault()

fun <T> Flowable<T>.subscribeIoObserveMain(): Flowable<T> = dispatchDefault()

fun Completable.subscribeIoObserveMain(): Completable = dispatchDefault()

fun <T> Observable<T>.applySchedulers(): Observable<T> = dispatchDefault()
