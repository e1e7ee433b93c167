/*
 * Passes a list of NearByData to onSuccess when the response status is 0 and data is non-null,
 * empty lists included; other responses are dropped, and errors go to handleError on the main
 * looper.
 */
package org.quaterel.cfda.ui.presenter

import android.os.Handler
import android.os.Looper
import io.reactivex.observers.DisposableObserver
import org.quaterel.cfda.model.BaseModel
import org.quaterel.cfda.model.NearByData
import org.quaterel.cfda.web.handleError

class NearbyObserver : DisposableObserver<BaseModel<List<NearByData>>>() {
    /**
     * Set this before subscribing; reading it unset throws.
     */
    lateinit var onSuccess: ((List<NearByData>) -> Unit)

    override fun onError(e: Throwable) {
        Handler(Looper.getMainLooper()).post {
            e.handleError()
        }
    }

    override fun onNext(t: BaseModel<List<NearByData>>) {
        if (t.status != 0) {
            return
        }
        t.data?.let { onSuccess.invoke(it) }
    }

    override fun onComplete() {
    }

}
