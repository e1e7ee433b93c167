/*
 * CompletableTransformer that subscribes upstream on the io scheduler and delivers completion and
 * errors on the Android main thread. create() gives a fresh instance for Java callers using
 * compose().
 */
package com.torvenia.common.extentions

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.CompletableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RxCompletable : CompletableTransformer {

    override fun apply(upstream: Completable): CompletableSource {
        return upstream
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    companion object {
        @JvmStatic
        fun create(): RxCompletable {
            return RxCompletable()
        }
    }
}
