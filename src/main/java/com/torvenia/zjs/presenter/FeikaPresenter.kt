/*
 * Drives a paged FeiKa list and a per-item interactive-info lookup for an IFeikaView.
 * loadFeiKaList builds a FeiKaReq from page, pageSize and the current user id, then subscribes to
 * the service call. On a typeOne reply with data it stores totalPages, hands the list to the view
 * and advances page, and refresh rewinds that paging state and reloads. The loading flag keeps one
 * list request in flight at a time and is cleared in every onNext branch and in onError. Each
 * subscription is handed to addDisposable.
 */
package com.torvenia.zjs.presenter

import android.os.Handler
import android.os.Looper
import android.util.Log

import com.alibaba.android.arouter.launcher.ARouter
import com.torvenia.common.component.viewGroup.mvp.BasePresenter
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.core.bus.Bus
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.FeiKaList
import com.torvenia.zjs.model.FeiKaReq
import com.torvenia.zjs.model.NewsBaseReq
import com.torvenia.zjs.model.NewsInteractiveInfo
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IFeikaView

import io.reactivex.observers.DisposableObserver

class FeikaPresenter(view: IFeikaView) : BasePresenter<IFeikaView>(view) {
    /**
     * The next page number to request. It starts at 1 and rises only after a typeOne reply that
     * carries data.
     */
    var page = 1
    private var pageSize = 20
    /**
     * The page count from the last successful reply. 0 means it is not known yet, and in that case
     * it never blocks a load.
     */
    var totalPages = 0
    /**
     * Set while a list request is outstanding. Any call that finds it set returns without sending
     * a request.
     */
    private var loading = false


    /**
     * Resetting loading here lets the reload start even if an earlier list request has not
     * answered yet.
     */
    fun refresh() {
        page = 1
        totalPages = 0
        loading = false
        loadFeiKaList()
    }

    /**
     * The guard lets a request through when totalPages is 0 or at least page. With totalPages 3,
     * page 3 loads because 1 until 3 covers only 1 and 2, while page 4 is skipped because 3 lies
     * in 1 until 4.
     */
    fun loadFeiKaList() {
        // Skip once the known total has been reached
        if (totalPages !in 1 until page) {
            if (loading) {
                return
            }
            loading = true
            val feikaReq = FeiKaReq(
                pageNum = page,
                pageSize = pageSize,
                userId = NewsUtils.getUserId()
            )

            Api.services.getFeiKaList(feikaReq)
                .subscribeIoObserveMain()
                .subscribeWith(object : DisposableObserver<ResultResponse<FeiKaList>>() {
                    override fun onError(e: Throwable) {
                        Log.e("NewsObserver", e.message.toString())
                        Handler(Looper.getMainLooper()).post {
                            showError(e)
                        }
                        view?.showFeikaEmpty()
                        loading = false
                    }

                    override fun onComplete() {
                    }

                    override fun onNext(t: ResultResponse<FeiKaList>) {
                        when (t.code) {
                            ConstanceValue.typeOne -> {
                                t.data?.let {
                                    // page is advanced only inside this let. A typeOne reply
                                    // without data therefore leaves page unchanged, and the same
                                    // page is requested next time.
                                    totalPages = it.totalPages
                                    view?.showFeikaList(it)
                                    page++
                                }
                                loading = false
                            }
                            ConstanceValue.typeTwo -> {
                                showToast(t.msg)
                                loading = false
                            }

                            // This branch shows the empty state after the same session reset and
                            // login redirect that the news observers perform.
                            ConstanceValue.errorCodeLogin -> {
                                ZJSApplication.instance.clearSession()
                                ZJSApplication.instance.userInfo = UserInfo()
                                Bus.post("user_login_state_changed", false)
                                ARouter.getInstance().build("/login/Login").navigation()
                                view?.showFeikaEmpty()
                                loading = false
                            }
                            ConstanceValue.errorCodeToken -> {
                                view?.showFeikaEmpty()
                                loading = false
                            }
                            else -> {
                                t.msg?.let {
                                    showToast(it)
                                }
                                view?.showFeikaEmpty()
                                loading = false
                            }
                        }
                    }
                })
                .let { addDisposable(it) }
        }
    }


    /**
     * Fetches interactive info for one news item. It has no loading guard, so overlapping calls
     * each send a request, and only a typeOne reply with data reaches the view.
     */
    fun loadInteractiveInfo(newsId: String) {
        val newsBaseReq = NewsBaseReq(
            newsId = newsId,
            userId = NewsUtils.getUserId()
        )
        Api.services.getNewsInteractiveInfo(newsBaseReq)
            .subscribeIoObserveMain()
            .subscribeWith(object : DisposableObserver<ResultResponse<NewsInteractiveInfo>>() {
                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    Handler(Looper.getMainLooper()).post {
                        showError(e)
                    }
                }

                override fun onComplete() {
                }

                override fun onNext(t: ResultResponse<NewsInteractiveInfo>) {
                    when (t.code) {
                        ConstanceValue.typeOne -> {
                            t.data?.let {
                                view?.showInteractiveInfo(it)
                            }
                        }
                        ConstanceValue.typeTwo -> {
                            showToast(t.msg)
                        }

                        ConstanceValue.errorCodeLogin -> {
                            ZJSApplication.instance.clearSession()
                            ZJSApplication.instance.userInfo = UserInfo()
                            Bus.post("user_login_state_changed", false)
                            ARouter.getInstance().build("/login/Login").navigation()
                        }
                        ConstanceValue.errorCodeToken -> {
                        }
                        else -> {
                            t.msg?.let {
                                showToast(it)
                            }
                        }
                    }
                }

            })
            .let { addDisposable(it) }
    }
}
