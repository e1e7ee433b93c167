/*
 * Searches markets by a key and shows either the nearby results or an empty state that names the
 * key. searchMarket sends the request through subscribeIoObserveMain, subscribes an anonymous
 * observer and passes it to addDisposable. Each call opens another subscription without disposing
 * earlier ones, so overlapping searches can each update the view. Only a status-0 response with a
 * non-empty list reaches showNearbyResults.
 */
package org.quaterel.cfda.ui.presenter

import android.os.Handler
import android.os.Looper
import com.torvenia.common.component.viewGroup.mvp.BasePresenter
import com.torvenia.common.extentions.subscribeIoObserveMain
import io.reactivex.observers.DisposableObserver
import org.quaterel.cfda.model.BaseModel
import org.quaterel.cfda.model.NearByData
import org.quaterel.cfda.ui.view.IMarketSearchView
import org.quaterel.cfda.web.Api
import org.quaterel.cfda.web.handleError

class MarketSearchPresenter(view: IMarketSearchView) : BasePresenter<IMarketSearchView>(view) {
    /**
     * The key is captured by the observer, so every empty-state call shows the key of the search
     * that produced it.
     */
    fun searchMarket(key :String){
        val api = Api.searchMarkets(key).subscribeIoObserveMain()
        val observer = object : DisposableObserver<BaseModel<List<NearByData>>>(){
            override fun onError(e: Throwable) {
                // When onError runs on the main thread, showSearchEmpty below runs before the queued
                // handleError.
                Handler(Looper.getMainLooper()).post {
                    e.handleError()
                }
                // Every failure path (error, non-zero status, null or empty data) ends in
                // showSearchEmpty with the search key.
                viewOrNull?.showSearchEmpty(key)
            }

            override fun onNext(t: BaseModel<List<NearByData>>) {
                if (t.status != 0){
                    viewOrNull?.showSearchEmpty(key)
                    return
                }
                val data = t.data
                if (data == null){
                    viewOrNull?.showSearchEmpty(key)
                } else {
                    // A status-0 response with an empty list, for example [], reaches
                    // showSearchEmpty through this check.
                    if (data.isNullOrEmpty()){
                        viewOrNull?.showSearchEmpty(key)
                    } else {
                        viewOrNull?.showNearbyResults(data)
                    }
                }
            }
            override fun onComplete() {

            }

        }
        api.subscribe(observer)
        addDisposable(observer)
    }
}
