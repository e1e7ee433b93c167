/*
 * ObservableTransformer that subscribes upstream on the io scheduler and emits items on the
 * Android main thread, used through compose(). create() gives a fresh typed instance for Java
 * callers.
 */
package com.torvenia.common.extentions

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RxUtil<T> : ObservableTransformer<T, T> {

    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return upstream.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    companion object {
        @JvmStatic
        fun <T> create(): RxUtil<T> {
            return RxUtil()
        }
    }
}
