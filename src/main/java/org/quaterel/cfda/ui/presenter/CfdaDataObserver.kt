/*
 * Passes a TodayData payload to onSuccess only when the response status is 0 and data is non-null;
 * other responses are dropped silently, and errors go to handleError on the main looper.
 */
package org.quaterel.cfda.ui.presenter

import android.os.Handler
import android.os.Looper
import io.reactivex.observers.DisposableObserver
import org.quaterel.cfda.model.BaseModel
import org.quaterel.cfda.model.TodayData
import org.quaterel.cfda.web.handleError

class CfdaDataObserver : DisposableObserver<BaseModel<TodayData>>() {

    /**
     * Assign this before subscribing, because a successful onNext reads it and throws if it is
     * unset.
     */
    lateinit var onSuccess: ((TodayData) -> Unit)

    override fun onError(e: Throwable) {
        Handler(Looper.getMainLooper()).post {
            e.handleError()
        }

    }
    override fun onNext(t: BaseModel<TodayData>) {
        if (t.status != 0) {
            return
        }
        t.data?.let { onSuccess(it) }
    }

    override fun onComplete() {
    }

}
