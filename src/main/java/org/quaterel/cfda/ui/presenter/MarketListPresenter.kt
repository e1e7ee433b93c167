/*
 * Fetches the full list of market areas and shows it in the attached view. The request goes
 * through subscribeIoObserveMain, an anonymous observer consumes it, and that observer is passed
 * to addDisposable.
 */
package org.quaterel.cfda.ui.presenter

import android.os.Handler
import android.os.Looper
import com.torvenia.common.component.viewGroup.mvp.BasePresenter
import com.torvenia.common.extentions.subscribeIoObserveMain
import io.reactivex.observers.DisposableObserver
import org.quaterel.cfda.model.Areas
import org.quaterel.cfda.model.BaseModel
import org.quaterel.cfda.ui.view.IMarketListView
import org.quaterel.cfda.web.Api
import org.quaterel.cfda.web.handleError

class MarketListPresenter(view: IMarketListView) : BasePresenter<org.quaterel.cfda.ui.view.IMarketListView>(view) {

    fun getAllMarkets() {
        val api = Api.fetchMarketsList().subscribeIoObserveMain()
        val observer = object : DisposableObserver<BaseModel<List<Areas>>>() {
            // The view is not told about failures; only handleError runs, posted to the main
            // looper.
            override fun onError(e: Throwable) {
                Handler(Looper.getMainLooper()).post {
                    e.handleError()
                }
            }

            override fun onNext(t: BaseModel<List<Areas>>) {
                if (t.status != 0) {
                    return
                }
                // A status-0 response with null data returns here without any view call.
                val data = t.data ?: return
                viewOrNull?.showAreas(data)
            }

            override fun onComplete() {
            }
        }
        api.subscribe(observer)
        addDisposable(observer)
    }

}
