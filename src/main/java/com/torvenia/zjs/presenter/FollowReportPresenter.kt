/*
 * Presenter for a follow-report detail screen. It loads paged report data with a signed request,
 * sends the first page and later pages to the view, and toggles following of the report's mp_id.
 * getFollowReportDetail computes an MD5 signature over the same values it sends, subscribes the
 * observer and registers it through addDisposable. newsDetail holds the latest response and is
 * shared by the flag getters, onFocusMP, setFocused and setMpConcernCount. loadNextPage raises
 * pageNum before a request, and onLoadMoreFinished lowers it again when a later page fails.
 */
package com.torvenia.zjs.presenter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.component.viewGroup.mvp.BasePresenter
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.WebHelper
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.FollowReportResp
import com.torvenia.zjs.model.News
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.utils.getScreenHeight
import com.torvenia.zjs.utils.getScreenWidth
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IFollowReportView
import io.reactivex.observers.DisposableObserver

/**
 * Description:跟踪详情页presenter
 */
class FollowReportPresenter(view: IFollowReportView) : BasePresenter<IFollowReportView>(view) {

    /**
     * Each successful response replaces this, later pages included, so flags and counts come from
     * the newest response. Reading it before the first assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var newsDetail: FollowReportResp
    /**
     * Stays -1 until a caller sets it, and is sent and signed as "-1" in that case.
     */
    var reportId = -1L
    var pageType = ""
    //是否为最后一页
    private var lastPage = false
    /**
     * Starts at 1. Only loadNextPage raises it and only onLoadMoreFinished lowers it, so after a
     * failed later page it points at the last page that loaded.
     */
    var pageNum = 1
        private set
    private var newsList: List<News> = ArrayList()

    /**
     * Lets callers check before calling the members that read newsDetail without a guard.
     */
    fun isDataInit() = ::newsDetail.isInitialized

    fun getFollowReportDetail() {
        // TextUtils.isEmpty is true for null as well as "", so userId is "" in both cases.
        var userId = if (TextUtils.isEmpty(ZJSApplication.instance.userInfo.user_id)) "" else ZJSApplication.instance.userInfo.user_id
        val timestamp = Utils.currentTimestamp()
        val context: Context = ZJSApplication.instance.applicationContext
        // Formatted as width*height, for example "1080*2340".
        val equipmentDesc = context.getScreenWidth().toString() +
                "*" + context.getScreenHeight()
        val equipmentType = ZJSApplication.instance.equipmentType2
        val version = ZJSApplication.instance.version2
        val phoneNumber = UserUtils.getDeviceId()
        val pageSize = ConstanceValue.pageSize
        // The fields are joined in the same order as the request arguments. Changing either list
        // without the other changes the signature. For example, pageNum 2 contributes "2".
        var sign = WebHelper.md5(ConstanceValue.protocolVersion + pageType + reportId + pageNum + pageSize + userId +
                equipmentType + phoneNumber + version + equipmentDesc + ConstanceValue.APP_ID + timestamp
        )
        val followReportDetail = Api.services.getFollowReportDetail(ConstanceValue.protocolVersion,
                pageType, reportId, pageNum, pageSize, userId, equipmentType, phoneNumber, version,
                equipmentDesc, ConstanceValue.APP_ID, timestamp, sign)
        val observer = object : DisposableObserver<ResultResponse<FollowReportResp>>() {
            override fun onNext(t: ResultResponse<FollowReportResp>) {
                when {
                    //请求成功
                    t.code == ConstanceValue.typeOne -> {
                        // A success code with null data counts as a failure, so a later page is
                        // rolled back.
                        if (t.data != null) {
                            newsDetail = t.data!!
                            // Only the first page notifies onReportSuccess. Later pages only add
                            // to the list.
                            if (pageNum == 1) {
                                view?.onReportSuccess()
                            }
                            if (newsDetail.traceReport_page != null) {
                                val pageData = newsDetail.traceReport_page.pageData
                                // Page 1 goes through showReportList and later pages through
                                // appendReportList.
                                if (pageNum == 1) {
                                    view?.showReportList(pageData)
                                } else {
                                    view?.appendReportList(pageData)
                                }
                                // A missing page or one shorter than pageSize ends paging. With
                                // pageSize 10 and 7 items, lastPage becomes true and the next
                                // loadNextPage only calls onLoadMoreEnd. A page of exactly 10
                                // items leaves it false, so one more request is made.
                                lastPage = pageData == null || pageData.size < ConstanceValue.pageSize
                                onLoadMoreFinished(true)
                            } else {
                                onLoadMoreFinished(false)
                            }
                        } else {
                            onLoadMoreFinished(false)
                        }
                    }

                    // This code shows the message and closes the screen through onFinish. It does
                    // not call onLoadMoreFinished, so pageNum keeps its value.
                    t.code == ConstanceValue.typeTwo -> {
                        showToast(t.msg)
                        view?.onFinish()
                    }

                    //登录错误
                    t.code == ConstanceValue.errorCodeLogin -> {
                        // On a login error the stored user is cleared, the
                        // user_login_state_changed event is posted with false, and the login route
                        // is opened.
                        ZJSApplication.instance.clearUserInfo()
                        ZJSApplication.instance.userInfo = UserInfo()
                        LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                        ARouter.getInstance().build("/login/Login").navigation()
                        onLoadMoreFinished(false)
                    }

                    t.code == ConstanceValue.errorCodeToken -> {
                        onLoadMoreFinished(false)
                    }

                    else -> {
                        if (t.msg != null) {
                            showToast(t.msg)
                        }
                        onLoadMoreFinished(false)
                    }
                }
            }

            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                // showError is posted to the main looper rather than called directly from onError.
                Handler(Looper.getMainLooper()).post { showError(e) }
                onLoadMoreFinished(false)
            }

            override fun onComplete() {
            }
        }
        // The observer is subscribed first and then registered with the presenter through
        // addDisposable.
        followReportDetail.subscribeIoObserveMain().subscribe(observer)
        addDisposable(observer)
    }


    /**
     * 是否允许分享
     * */
    fun isAllowShare(): Boolean {
        return if (::newsDetail.isInitialized)
            // Sharing is allowed only when share_flag is 0. Any other value, or no data yet, gives
            // false.
            0 == newsDetail.share_flag
        else
            false
    }

    /**
     * 是否有关注数
     * */
    fun isShowFocusedCount(): Boolean {
        return if (::newsDetail.isInitialized)
            // The follower count is shown only when is_show_person is exactly 1.
            1 == newsDetail.is_show_person
        else
            false
    }


    fun isFocused(): Boolean {
        return if (::newsDetail.isInitialized)
            // The report counts as followed only when is_concern is 1.
            1 == newsDetail.is_concern
        else
            false
    }

    /**
     * 点击关注
     * */
    fun onFocusMP() {

        // newsDetail is read without an isInitialized check, so this must run only after a report
        // has loaded.
        val mpId = newsDetail.mp_id
        val userId = if (TextUtils.isEmpty(ZJSApplication.instance.userInfo.user_id)) "" else ZJSApplication.instance.userInfo.user_id
        val timestamp = Utils.currentTimestamp()
        val accessToken = ZJSApplication.instance.accessToken
        // The signature joins mpId, userId, accessToken, APP_ID and timestamp in the order they
        // are passed to sendFocusMP.
        var sign = WebHelper.md5(mpId + userId + accessToken + ConstanceValue.APP_ID + timestamp)

        val observable = Api.services.sendFocusMP(mpId, userId, accessToken, ConstanceValue.APP_ID, timestamp, sign)
        val observer = object : DisposableObserver<ResultResponse<BaseNewsResp>>() {
            override fun onNext(t: ResultResponse<BaseNewsResp>) {
                when {
                    //请求成功
                    t.code == ConstanceValue.typeOne -> {
                        // If data is null, nothing changes and the view is not notified.
                        t.data?.run {
                            // Response type 1 is handled as unfollow: is_concern goes to 0 and the
                            // count drops, for example from 5 to 4. Any other type is handled as
                            // follow: is_concern goes to 1 and the count rises by one.
                            if (type == 1) {
                                setFocused(false)
                                newsDetail.mp_concern_count = newsDetail.mp_concern_count - 1
                            } else {
                                setFocused(true)
                                newsDetail.mp_concern_count = newsDetail.mp_concern_count + 1
                            }
                            view?.showFollowState()
                        }
                    }

                    t.code == ConstanceValue.typeTwo -> {
                        showToast(t.msg)
                    }

                    //登录错误
                    t.code == ConstanceValue.errorCodeLogin -> {
                        ZJSApplication.instance.clearUserInfo()
                        ZJSApplication.instance.userInfo = UserInfo()
                        LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                        ARouter.getInstance().build("/login/Login").navigation()
                        view?.showFollowFailed()
                    }

                    t.code == ConstanceValue.errorCodeToken -> {
                        view?.showFollowFailed()
                    }

                    else -> {
                        if (t.msg != null) {
                            showToast(t.msg)
                        }
                        view?.showFollowFailed()
                    }
                }
            }

            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                Handler(Looper.getMainLooper()).post { showError(e) }
                view?.showFollowFailed()
            }

            override fun onComplete() {
            }
        }
        observable.subscribeIoObserveMain().subscribe(observer)
        addDisposable(observer)
    }


    /**
     * 加载更多数据
     * */
    fun loadNextPage() {
        // lastPage comes from the size of the previous response's page.
        if (lastPage) {
            view?.onLoadMoreEnd()
        } else {
            // pageNum is raised before the request, so the signature and the request both use the
            // new page number.
            pageNum++
            getFollowReportDetail()
        }
    }


    /**
     * 加载更多结束
     * */
    fun onLoadMoreFinished(success: Boolean) {
        // 首页不在此处理
        if (pageNum == 1) {
            // A failure on page 1 has nothing to roll back, so pageNum stays 1 and finishLoadMore
            // is not called.
            return
        }
        if (success) {
            view?.finishLoadMore(true)
        } else {
            view?.finishLoadMore(false)
            // If page 3 fails, pageNum goes back to 2, so the next loadNextPage asks for page 3
            // again.
            pageNum--
        }
    }

    /**
     * Only is_concern changes here. Callers such as onFocusMP adjust mp_concern_count separately.
     */
    fun setFocused(isFocused: Boolean) {
        if (isFocused) {
            newsDetail.is_concern = 1
        } else {
            newsDetail.is_concern = 0
        }
    }

    /**
     * The count is overwritten with the given value, unlike the one-step change in onFocusMP. It
     * throws if newsDetail has not been assigned.
     */
    fun setMpConcernCount(count: Int) {
        newsDetail.mp_concern_count = count
    }

}
