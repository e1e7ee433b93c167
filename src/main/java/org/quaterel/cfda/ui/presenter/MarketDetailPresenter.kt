/*
 * Loads the detail of one market for a department id and pushes its stall list and result list to
 * the view. getMarketDetail sends the request through subscribeIoObserveMain, subscribes an
 * anonymous observer to it and passes that observer to addDisposable. Responses with a non-zero
 * status or null data never reach the view, and errors are only passed to handleError on the main
 * looper.
 */
package org.quaterel.cfda.ui.presenter

import android.os.Handler
import android.os.Looper
import com.torvenia.common.component.viewGroup.mvp.BasePresenter
import com.torvenia.common.extentions.subscribeIoObserveMain
import io.reactivex.observers.DisposableObserver
import org.quaterel.cfda.model.BaseModel
import org.quaterel.cfda.model.MarketDetail
import org.quaterel.cfda.ui.view.IMarketDetailView
import org.quaterel.cfda.web.Api
import org.quaterel.cfda.web.handleError

class MarketDetailPresenter(view: IMarketDetailView) : BasePresenter<IMarketDetailView>(view) {

    fun getMarketDetail(departId: String) {
        val api = Api.fetchMarket(departId).subscribeIoObserveMain()
        val observer = object : DisposableObserver<BaseModel<MarketDetail>>() {
            override fun onError(e: Throwable) {
                Handler(Looper.getMainLooper()).post {
                    e.handleError()
                }
            }

            override fun onNext(t: BaseModel<MarketDetail>) {
                if (t.status != 0) {
                    return
                }
                // Each of the two view calls below checks viewOrNull on its own, so a view that
                // detaches between them gets the stalls but not the results.
                val marketDetail = t.data ?: return
                viewOrNull?.showStalls(marketDetail.stallList)
                viewOrNull?.showDetail(marketDetail.resultList)
            }

            override fun onComplete() {
            }
        }
        // Each call opens a new subscription and leaves any earlier one running.
        api.subscribe(observer)
        addDisposable(observer)
    }

}
