/*
 * Loads the user's comment and like notices into the view, one page at a time. refresh and
 * loadMore set page and isEnd and call loadData. Its observer shows or appends the list, decides
 * isEnd and calls loaded, which finishes the refresh or load-more view and steps page back after a
 * failed later page. markAllRead sends one signed request and ignores its result.
 */
package com.torvenia.zjs.presenter

import com.torvenia.common.component.viewGroup.mvp.BasePresenter
import com.torvenia.common.extentions.RxUtil
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.WebHelper
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.NewsObserver
import com.torvenia.zjs.model.CommentAndLike
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.view.ICommentMsgView
import io.reactivex.disposables.Disposable

/**
 * Pages the user's comment and like notices from page 1; a short page ends paging. Read notices
 * are cleared on the server.
 */
class CommentMsgPresenter(view: ICommentMsgView) : BasePresenter<ICommentMsgView>(view) {
    private var page = 1
    private var isEnd = false

    fun loadData() {
        val userId = NewsUtils.getUserId()
        val token = ZJSApplication.instance.token
        val time = Utils.currentTimestamp()
        // Signed over user id, page, page size, token, app id and time, in that order.
        val sign = WebHelper.md5(userId + page + ConstanceValue.pageSize + token + ConstanceValue.APP_ID + time)
        Api.services.listUserNewsCommentLikeNotice(userId, page, ConstanceValue.pageSize, token, ConstanceValue.APP_ID, time, sign)
            .compose(RxUtil.create())
            .subscribe(object : NewsObserver<CommentAndLike?>() {
                override fun onSubscribe(d: Disposable) = addDisposable(d)

                override fun onSuccess(data: CommentAndLike?) {
                    val list = data?.pageData
                    if (page == 1) viewOrNull?.showCommentList(list) else viewOrNull?.appendCommentList(list)
                    // Example: with a page size of 10, a page of 7 items or a null list ends
                    // paging, while exactly 10 items keeps it open.
                    isEnd = list == null || list.size < ConstanceValue.pageSize
                    loaded(true)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    loaded(false)
                }

                override fun onFail() = loaded(false)
            })
    }

    fun markAllRead() {
        val userId = NewsUtils.getUserId()
        val token = ZJSApplication.instance.token
        val time = Utils.currentTimestamp()
        val sign = WebHelper.md5(userId + token + ConstanceValue.APP_ID + time)
        Api.services.deleteUserNewsCommentLikeNotice(userId, token, ConstanceValue.APP_ID, time, sign)
            .subscribeIoObserveMain()
            .subscribe({}, {})
            .addDispose()
    }

    fun loadMore() {
        if (isEnd) {
            viewOrNull?.onLoadMoreEnd()
        } else {
            // The page is raised before the request, and loaded lowers it again on failure, so a
            // failed page 3 leaves page at 2.
            page++
            loadData()
        }
    }

    fun refresh() {
        // Resetting isEnd lets loadMore page again after a refresh.
        page = 1
        isEnd = false
        loadData()
    }

    // The first page reports to the refresh view; a later page that fails is asked for again next time
    private fun loaded(success: Boolean) {
        if (page == 1) {
            viewOrNull?.finishRefresh(success)
        } else {
            viewOrNull?.finishLoadMore(success)
            if (!success) page--
        }
    }
}
