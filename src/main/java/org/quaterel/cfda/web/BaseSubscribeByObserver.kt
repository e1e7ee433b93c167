/*
 * Rx observer routing BaseModel responses: status 0 with data goes to onDataAction, a nonzero
 * status or null data goes to onFailureAction, and errors go to a toast plus onErrorAction.
 */
package org.quaterel.cfda.web

import android.os.Handler
import android.os.Looper
import io.reactivex.observers.DisposableObserver
import org.quaterel.cfda.model.BaseModel

class BaseSubscribeByObserver : DisposableObserver<BaseModel<*>>() {

    /**
     * Each action must be set before subscribing, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onCompleteAction: () -> Unit
    lateinit var onDataAction: (data: Any) -> Unit
    lateinit var onFailureAction: (model: BaseModel<*>) -> Unit
    lateinit var onErrorAction: (e: Throwable) -> Unit

    override fun onNext(t: BaseModel<*>) {
        if (t.status != 0) {
            onFailureAction.invoke(t)
        } else {
            // a successful status without data is treated as a failure
            t.data?.let { data -> onDataAction.invoke(data) } ?: onFailureAction.invoke(t)
        }
    }

    override fun onComplete() {
        onCompleteAction.invoke()
    }

    override fun onError(e: Throwable) {
        // The toast is posted to the main looper, while onErrorAction runs immediately on the
        // calling thread.
        Handler(Looper.getMainLooper()).post {
            e.handleError()
        }
        onErrorAction.invoke(e)

    }
}
