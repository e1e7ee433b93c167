/*
 * Loads a paged list of live news and, in live-list mode, the live headline items, and drives the
 * view's refresh and load-more states. One page counter and one noMoreData flag are shared by
 * refresh, loadMore and the response handlers. refresh resets both and requests page 1, loadMore
 * increments the page before requesting, and finishLoad steps the page back when a later page
 * fails. useLiveList chooses between the signed live-list endpoint and the album endpoint keyed by
 * liveAlbumId. Both endpoints share the same response-code handling and feed handlePageData and
 * finishLoad.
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
import com.torvenia.common.utils.WebHelper
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.LiveHomeTop
import com.torvenia.zjs.model.LiveNewTopItem
import com.torvenia.zjs.model.News
import com.torvenia.zjs.model.NewsList
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.ILiveListView
import io.reactivex.observers.DisposableObserver

class LiveListPresenter(view: ILiveListView) : BasePresenter<ILiveListView>(view) {
    /**
     * Page number of the current request, starting at 1. loadMore bumps it before requesting and
     * finishLoad decrements it if that page fails.
     */
    private var page = 1
    /**
     * Read on every listLiveNews call and in refresh, so a change takes effect on the next
     * request.
     */
    var useLiveList = true
    //是否请求直播列表，否则按 liveAlbumId 请求专辑新闻
    private var noMoreData = false
    //没有更多的直播新闻
    var liveAlbumId = ""

    /**
     * 获取直播中的直播头条
     */
    fun getLiveNewsTop(){
        // Headline items are fetched independently of the list and never touch page or the load
        // state. A success without data is ignored.
        Api.services.getLiveNewsTop()
            .subscribeIoObserveMain()
            .subscribeWith(object : DisposableObserver<ResultResponse<LiveHomeTop>>() {

                override fun onNext(t: ResultResponse<LiveHomeTop>) {
                    when (t.code) {
                        ConstanceValue.CODE_SUCCESS -> {
                            val data = t.data
                            if (data != null) {
                                view.showTopItems(LiveNewTopItem.makeItems(data))
                            }
                        }
                        ConstanceValue.CODE_ERROR -> {
                            t.msg.showToast()
                        }
                        // An expired session resets login state and opens the login route, the
                        // same as in the list requests, but leaves the load state alone.
                        ConstanceValue.CODE_LOGIN_EXPIRED -> {
                            ZJSApplication.instance.clearLoginState()
                            ZJSApplication.instance.userInfo = UserInfo()
                            LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                            ARouter.getInstance().build("/login/Login").navigation()
                        }
                        ConstanceValue.CODE_FAIL_SILENT -> {
                        }
                        else -> {
                            t.msg?.showToast()
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    Handler(Looper.getMainLooper()).post { showError(e) }
                }

                override fun onComplete() {}
            })
            .let { addDisposable(it) }
    }


    /**
     * 获取直播列表
     */
    fun listLiveNews() {
        val userId = ZJSApplication.instance.userInfo.user_id
        val pageSize = ConstanceValue.PAGE_SIZE
        val deviceId = UserUtils.getDeviceId()
        val version = ZJSApplication.instance.version2
        val screenSize = ZJSApplication.instance.screenSize2
        val timestamp = System.currentTimeMillis().toString()
        // The signature input is the user id, page, page size, device id, version, screen size,
        // app id and timestamp, in that order. It is built in both modes but sent only with
        // listLiveNews.
        val sign = userId + page + pageSize + deviceId + version + screenSize + ConstanceValue.APP_ID + timestamp
        if (useLiveList) {
            Api.services.listLiveNews(userId, page, pageSize, deviceId, version, screenSize,
                ConstanceValue.APP_ID, timestamp, WebHelper.md5(sign))
                .subscribeIoObserveMain()
                .subscribeWith(object : DisposableObserver<ResultResponse<NewsList>>() {

                    override fun onNext(t: ResultResponse<NewsList>) {
                        when (t.code) {
                            ConstanceValue.CODE_SUCCESS -> {
                                // Live-list responses carry their items in pageData, while the
                                // album endpoint below reads content.
                                t.data?.pageData?.let { handlePageData(it) }
                            }
                            ConstanceValue.CODE_ERROR -> {
                                t.msg.showToast()
                                finishLoad(false)
                            }
                            ConstanceValue.CODE_LOGIN_EXPIRED -> {
                                ZJSApplication.instance.clearLoginState()
                                ZJSApplication.instance.userInfo = UserInfo()
                                LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                                ARouter.getInstance().build("/login/Login").navigation()
                                finishLoad(false)
                            }
                            ConstanceValue.CODE_FAIL_SILENT -> {
                                finishLoad(false)
                            }
                            else -> {
                                t.msg?.showToast()
                                finishLoad(false)
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        Log.e("NewsObserver", e.message.toString())
                        Handler(Looper.getMainLooper()).post { showError(e) }
                        finishLoad(false)
                    }

                    override fun onComplete() {}
                })
                .let { addDisposable(it) }
        } else
        {
            // Album mode sends only the page, the page size and liveAlbumId, with no user, device
            // or signature fields.
            Api.services.listNewsLivePage(page, pageSize, liveAlbumId)
                .subscribeIoObserveMain()
                .subscribeWith(object : DisposableObserver<ResultResponse<NewsList>>() {

                    override fun onNext(t: ResultResponse<NewsList>) {
                        when (t.code) {
                            ConstanceValue.CODE_SUCCESS -> {
                                t.data?.content?.let { handlePageData(it) }
                            }
                            ConstanceValue.CODE_ERROR -> {
                                t.msg.showToast()
                                finishLoad(false)
                            }
                            ConstanceValue.CODE_LOGIN_EXPIRED -> {
                                ZJSApplication.instance.clearLoginState()
                                ZJSApplication.instance.userInfo = UserInfo()
                                LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                                ARouter.getInstance().build("/login/Login").navigation()
                                finishLoad(false)
                            }
                            ConstanceValue.CODE_FAIL_SILENT -> {
                                finishLoad(false)
                            }
                            else -> {
                                t.msg?.showToast()
                                finishLoad(false)
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        Log.e("NewsObserver", e.message.toString())
                        Handler(Looper.getMainLooper()).post { showError(e) }
                        finishLoad(false)
                    }

                    override fun onComplete() {}
                })
                .let { addDisposable(it) }
        }
    }

    /**
     * 加载更多
     */
    fun loadMore() {
        // Once a short or missing page has been seen, load-more ends at once, with no request and
        // no page change.
        if (noMoreData) {
            view.onLoadMoreEnd()
            return
        }
        // The page is advanced before the request so the handlers see the page being loaded.
        // finishLoad undoes this on failure.
        page++
        listLiveNews()
    }

    /**
     * 刷新
     */
    fun refresh() {
        // Resetting page and noMoreData first makes handlePageData replace the list rather than
        // append to it.
        page = 1
        noMoreData = false
        listLiveNews()
        // Headline items belong to live-list mode only, so album mode skips them.
        if (useLiveList) getLiveNewsTop()
    }

    /**
     * For page 1 the outcome decides whether load-more is enabled. For later pages it reports the
     * load-more result, and on failure it steps page back so the next loadMore retries the same
     * page. For example, a failing page 3 returns page to 2, and the retry asks for 3 again.
     */
    private fun finishLoad(success: Boolean) {
        if (page == 1) {
            view.setLoadMoreEnabled(success)
        } else if (success) {
            view.finishLoadMore(true)
        } else {
            view.finishLoadMore(false)
            page--
        }
    }

    /**
     * Page 1 replaces the list even when it is null, while later pages append only non-null lists.
     * A page shorter than PAGE_SIZE marks the end. With PAGE_SIZE 10, a page of 7 sets noMoreData,
     * so the next loadMore stops locally. A null list also counts as the end.
     */
    private fun handlePageData(newsList: List<News>?) {
        if (page == 1) {
            view.showLiveList(newsList)
        } else if (newsList != null) {
            view.appendLiveList(newsList)
        }
        noMoreData = newsList == null || newsList.size < ConstanceValue.PAGE_SIZE
        finishLoad(true)
    }
}
