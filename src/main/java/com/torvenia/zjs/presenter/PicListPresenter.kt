/*
 * Pages through a picture list for the view. It tracks the current page number and whether the
 * last page has been reached. reloadPicList and restartPicList start over from page 1, and
 * loadNextPage moves ahead one page; all three go through requestPicInfos. A success on page 1
 * replaces the shown list, and a success on a later page appends to it. Every outcome closes the
 * view's refresh or load-more state, and a failed later page rolls pageNumber back so that the
 * next attempt retries it.
 */
package com.torvenia.zjs.presenter

import com.torvenia.common.component.viewGroup.mvp.BasePresenter
import com.torvenia.common.extentions.Otherwise
import com.torvenia.common.extentions.WithData
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.PicData
import com.torvenia.zjs.model.PicRequest
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IPicListView
import io.reactivex.functions.Consumer

class PicListPresenter(view: IPicListView) : BasePresenter<IPicListView>(view) {
    /**
     * The 1-based page of the latest request; it is rolled back when a later page fails.
     */
    private var pageNumber = 1

    /**
     * Set from each successful response; restartPicList clears it, but reloadPicList leaves it as
     * is.
     */
    private var lastPage = false

    fun reloadPicList() {
        pageNumber = 1
        requestPicInfos()
    }

    fun loadNextPage() {
        // On the last page the view shows the end and no request is made. Otherwise pageNumber is
        // advanced first.
        val ext = if (lastPage) {
            view.showNoMorePics()
            WithData(Unit)
        } else {
            Otherwise
        }
        when (ext) {
            is Otherwise -> {
                ++pageNumber
                requestPicInfos()
            }
            is WithData<*> -> ext.data
        }
    }

    fun restartPicList() {
        pageNumber = 1
        lastPage = false
        requestPicInfos()
    }

    private fun requestPicInfos() {
        addDisposable(
            Api.services.getPicInfos(PicRequest(ConstanceValue.PAGE_SIZE, pageNumber))
                .subscribeIoObserveMain()
                .subscribe(Consumer {
                    // Status 0 means success; any other status shows msg when it is present and
                    // counts as a failure.
                    if (it.status == 0) {
                        showPicData(it.data)
                    } else {
                        it.msg?.showToast()
                        updateListState(false)
                    }
                }, Consumer {
                    it.showError()
                    updateListState(false)
                })
        )
    }

    private fun showPicData(data: PicData) {
        val list = data.list
        if (pageNumber == 1) {
            view.showPics(list)
        } else {
            list?.let { view.appendPics(it) }
        }
        // E.g. pageNumber 3 with totalPages 3 sets lastPage, so the next loadNextPage stops;
        // totalPages 0 on page 1 also counts as last.
        lastPage = pageNumber >= data.totalPages
        updateListState(true)
    }

    private fun updateListState(isSuccess: Boolean) {
        if (pageNumber == 1) {
            view.finishPicRefresh(isSuccess)
        } else {
            if (isSuccess) view.finishPicLoadMore(true) else {
                view.finishPicLoadMore(false)
                // Rolling back leaves pageNumber on the last page that loaded. E.g. if page 4
                // fails it drops to 3, and the next loadNextPage asks for 4 again.
                --pageNumber
            }
        }

    }
}
