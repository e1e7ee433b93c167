/*
 * Passes TodayData to onSuccess when the status is 0 and data is present; otherwise it shows a
 * fixed toast through BaseContext. Errors are posted to the main looper for handleError.
 */
package org.quaterel.cfda.ui.presenter

import android.os.Handler
import android.os.Looper
import com.torvenia.common.utils.BaseContext
import com.torvenia.common.utils.showToast
import io.reactivex.observers.DisposableObserver
import org.quaterel.cfda.model.BaseModel
import org.quaterel.cfda.model.TodayData
import org.quaterel.cfda.web.handleError

class TodayDataObserver : DisposableObserver<BaseModel<TodayData>>() {

    lateinit var onSuccess: ((TodayData) -> Unit)

    override fun onError(e: Throwable) {
        Handler(Looper.getMainLooper()).post {
            e.handleError()
        }

    }
    override fun onNext(t: BaseModel<TodayData>) {
        if (t.status != 0) {
            // The toast runs on the thread that delivers onNext, while onError instead posts to
            // the main looper.
            BaseContext.context.showToast("数据异常")
            return
        }
        // onSuccess returns Unit, never null, so the run block fires only when data is null.
        t.data?.let { onSuccess(it) } ?: run {
            BaseContext.context.showToast("数据异常")
        }
    }

    override fun onComplete() {
    }

}
