/*
 * Pages a notice list from the server into an IBaseMyMsgView and can mark every notice of the
 * current type as read. refresh starts again from page 1, and loadMore asks for the next page
 * unless the last page is known to be reached. Both go through loadData. Every reply or error ends
 * in dispatchLoadResult, which closes the view's refresh or load-more state and keeps page in step
 * with what was actually loaded. noticeType and moduleType are sent with each request, so they
 * need to be set before loading.
 */
package com.torvenia.zjs.presenter

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.component.viewGroup.mvp.BasePresenter
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.NewCommentNoticeResp
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IBaseMyMsgView
import io.reactivex.observers.DisposableObserver

class BaseMyMsgPresenter (viewBase: IBaseMyMsgView) : BasePresenter<IBaseMyMsgView>(viewBase) {
    /**
     * One-based page number sent with the next request. loadMore raises it before loading, and a
     * failed later page lowers it again, so the next attempt asks for the same page.
     */
    private var page: Int = 1
    /**
     * Set after each accepted page; while true, loadMore only tells the view there is nothing
     * more. Only refresh clears it.
     */
    private var isEnd = false
    /**
     * Sent to getNoticeList exactly as held, including null.
     */
    var moduleType:Int? = null
    /**
     * Filter shared by the list request and markAllRead. Changing it through setNoticeType does
     * not reload anything.
     */
    private var noticeType: Int = 0

    fun loadData(){

        val token = ZJSApplication.instance.token
        val observer = object : DisposableObserver<ResultResponse<NewCommentNoticeResp>>() {
            override fun onComplete() {

            }

            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                // Posting to the main looper makes the error display run on the UI thread,
                // whichever thread delivers onError.
                Handler(Looper.getMainLooper()).post { e.showError() }
                dispatchLoadResult(false)
            }

            override fun onNext(t: ResultResponse<NewCommentNoticeResp>) {

                when (t.code) {
                    ConstanceValue.typeOne -> {

                        val body = t.data
                        // Page 1 replaces whatever the view shows; any later page is added after
                        // the rows already there.
                        if (page == 1) {
                            viewOrNull?.showMessageList(body?.pageData)
                        } else {
                            viewOrNull?.appendMessageList(body?.pageData)
                        }
                        // A page shorter than pageSize is treated as the last one. With pageSize
                        // 10, 7 rows end paging, while exactly 10 rows allow one more request,
                        // which may come back empty.
                        isEnd = body == null || body.pageData == null || body.pageData.size < ConstanceValue.pageSize
                        dispatchLoadResult(true)
                    }
                    // This branch also reports failure, so a later page is stepped back and the
                    // view is told the load ended.
                    ConstanceValue.typeTwo -> {

                        t.msg.showToast()
                        dispatchLoadResult(false)
                    }
                    // The session is cleared and a fresh UserInfo is stored. Listeners are told
                    // the user is logged out, and the login screen opens before the load is
                    // reported as failed.
                    ConstanceValue.errorCodeLogin -> {

                        ZJSApplication.instance.logout()
                        ZJSApplication.instance.userInfo = UserInfo()
                        LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                        ARouter.getInstance().build("/login/Login").navigation()
                        dispatchLoadResult(false)
                    }
                    // Fails the load without a toast or logout.
                    ConstanceValue.errorCodeToken -> {
                        dispatchLoadResult(false)
                    }
                    else -> {
                        t.msg?.showToast()
                        dispatchLoadResult(false)
                    }
                }
            }
        }
        Api.services.getNoticeList(token,page,ConstanceValue.pageSize,noticeType, moduleType)
            .subscribeIoObserveMain()
            .subscribe(observer)
        // Registering the observer lets the base presenter dispose of it, so a reply cannot reach
        // a view that has gone.
        addDisposable(observer)
    }

    /**
     * Marks all notices of the current noticeType as read. Replies only show toasts or log out;
     * the view is not told, and the list is not reloaded here.
     */
    fun markAllRead() {
        val token = ZJSApplication.instance.token
        val observer = object : DisposableObserver<ResultResponse<Any>>() {
            override fun onComplete() {

            }

            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                Handler(Looper.getMainLooper()).post { e.showError() }
            }

            override fun onNext(t: ResultResponse<Any>) {

                when (t.code) {
                    ConstanceValue.typeOne -> {

                        val body = t.data

                    }
                    ConstanceValue.typeTwo -> {

                        t.msg.showToast()
                    }
                    ConstanceValue.errorCodeLogin -> {

                        ZJSApplication.instance.logout()
                        ZJSApplication.instance.userInfo = UserInfo()
                        LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                        ARouter.getInstance().build("/login/Login").navigation()
                    }
                    ConstanceValue.errorCodeToken -> {
                    }
                    else -> {
                        t.msg?.showToast()
                    }
                }
            }
        }
        Api.services.updateNoticeToRead(token,noticeType)
            .subscribeIoObserveMain()
            .subscribe(observer)
        addDisposable(observer)
    }

    fun loadMore() {
        if (isEnd) {
            viewOrNull?.onLoadMoreEnd()
        } else {
            page++
            loadData()
        }
    }

    /**
     * isEnd has to be cleared as well as page, or loadMore would keep reporting the end after a
     * refresh.
     */
    fun refresh() {
        page = 1
        isEnd = false
        loadData()
    }

    fun setNoticeType(type: Int) {
        this.noticeType = type
    }

    // The first page reports straight to the view; later pages step back on failure
    private fun dispatchLoadResult(success: Boolean) {
        if (page == 1) {
            viewOrNull?.finishRefresh(success)
        } else {
            if (success) {
                viewOrNull?.finishLoadMore(true)
            } else {
                viewOrNull?.finishLoadMore(false)
                page--
            }
        }
    }
}
