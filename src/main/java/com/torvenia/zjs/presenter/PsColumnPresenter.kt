/*
 * Loads a leader's detail and that leader's news for a column screen, paging the news. Each method
 * subscribes to an Api call through RxUtil.create(), hands the Disposable to addDisposable in
 * onSubscribe, and calls the view from onSuccess, onError or onResponse. page starts at 1 and is
 * shared by the two news methods: loadNews resets it and loadNextPage advances it.
 */
package com.torvenia.zjs.presenter

import com.torvenia.common.extentions.RxUtil
import com.torvenia.zjs.base.BaseMainPresenter
import com.torvenia.zjs.base.NewsObserver
import com.torvenia.zjs.model.PsColumnNewsList
import com.torvenia.zjs.model.PsLeaderDetail
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.view.IPsColumnView
import io.reactivex.disposables.Disposable

class PsColumnPresenter(view: IPsColumnView?) : BaseMainPresenter<IPsColumnView>(view) {

    /**
     * Last page requested. For example, loadNews fetches page 1, two loadNextPage calls then fetch
     * 2 and 3, and a later loadNews starts again at 1.
     */
    private var page = 1
    private val pageSize = 10

    /**
     * Every view!! here throws if the presenter was built with a null view.
     */
    fun loadLeaderDetail(leaderId: Long) {
        Api.services
                .getLeaderDetail(leaderId)
                .compose(RxUtil.create())
                .subscribe(object : NewsObserver<PsLeaderDetail?>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view!!.showLoadError()
                    }

                    override fun onSubscribe(disposable: Disposable) {
                        addDisposable(disposable)
                    }

                    override fun onSuccess(detail: PsLeaderDetail?) {
                        // detail may be null and is passed on as it is.
                        view!!.showLeaderDetail(detail)
                    }

                    // showLoadError also runs in onError, so the error page shows whichever way
                    // the request fails.
                    override fun onResponse(response: ResultResponse<PsLeaderDetail?>) {
                        super.onResponse(response)
                        view!!.showLoadError()
                    }
                })
    }

    fun loadNews(leaderId: Long) {
        // Always restarts from page 1, dropping however far loadNextPage had got.
        page = 1
        Api.services
                .getLeaderNews(leaderId, page, pageSize)
                .compose(RxUtil.create())
                .subscribe(object : NewsObserver<PsColumnNewsList?>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view!!.onNewsLoadFailed()
                    }

                    override fun onSubscribe(disposable: Disposable) {
                        addDisposable(disposable)
                    }

                    override fun onSuccess(response: PsColumnNewsList?) {
                        // Asserts a non-null body; a null response throws here instead of reaching
                        // the view.
                        response!!
                        //下拉刷新
                        if (response.subject_category_list.size>0){
                            // The first page goes to updatePsNews, while loadNextPage passes its
                            // pages to showPsNews.
                            view!!.updatePsNews(response.subject_category_list[0].news_list)
                        }else {
                            view!!.showPsNewsItem(null)
                        } }

                    // Runs the base response handling first, then reports the failure.
                    override fun onResponse(response: ResultResponse<PsColumnNewsList?>) {
                        super.onResponse(response)
                        view!!.onNewsLoadFailed()
                    }
                })
    }

    fun loadNextPage(leaderId: Long) {
        // page is rolled back when the request fails, so a retry asks for the same page again.
        page++
        Api.services
                .getLeaderNews(leaderId, page, pageSize)
                .compose(RxUtil.create())
                .subscribe(object : NewsObserver<PsColumnNewsList?>() {
                    override fun onError(e: Throwable) {
                        // Rolled back before super.onError, so page already holds the last loaded
                        // page by the time onNewsLoadFailed runs, e.g. a failed request for page 3
                        // leaves page at 2.
                        page--
                        super.onError(e)
                        view!!.onNewsLoadFailed()
                    }

                    override fun onSubscribe(disposable: Disposable) {
                        addDisposable(disposable)
                    }

                    override fun onSuccess(response: PsColumnNewsList?) {
                        response!!
                        // Same first-category rule as loadNews; an empty list gives
                        // showPsNewsItem(null).
                        if (response.subject_category_list.size>0){
                            view!!.showPsNews(response.subject_category_list[0].news_list)
                        }else {
                            view!!.showPsNewsItem(null)
                        }
                    }

                    override fun onResponse(response: ResultResponse<PsColumnNewsList?>) {
                        super.onResponse(response)
                        view!!.onNewsLoadFailed()
                    }
                })
    }
}
