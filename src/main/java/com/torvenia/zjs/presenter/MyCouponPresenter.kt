/*
 * Shows the user's coupons with pull-to-refresh and load-more paging, keeping page, coupon status
 * and a last-page flag between calls. refresh and loadMore set the page and call listMyCoupon. On
 * success, renderCoupons either replaces or appends the list and decides whether more pages
 * remain. setLoadingState then ends the refresh or load-more indicator. When a load-more request
 * fails, setLoadingState steps the page back, so the next loadMore asks for the same page again.
 * setCouponStatus only stores the filter, so it has to be called before refresh for the new status
 * to be used.
 */
package com.torvenia.zjs.presenter

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.torvenia.common.component.viewGroup.mvp.BasePresenter
import com.torvenia.common.extentions.BooleanExt
import com.torvenia.common.extentions.Otherwise
import com.torvenia.common.extentions.WithData
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.WebHelper
import com.torvenia.common.utils.core.bus.Bus
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.CouponInfo
import com.torvenia.zjs.model.CouponList
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IMyCouponView
import io.reactivex.observers.DisposableObserver

class MyCouponPresenter(view: IMyCouponView): BasePresenter<IMyCouponView>(view){

    /**
     * Starts at 1. It is raised by loadMore before the request goes out and lowered again by
     * setLoadingState when that later-page request fails.
     */
    private var page = 1
    /**
     * Read when each request is built and included in the sign, so a change affects only later
     * requests.
     */
    private var couponStatus = 1
    /**
     * Set after each successful page and reset only by refresh; while true, loadMore sends
     * nothing.
     */
    private var isLastPage = false


    //查询我的优惠券
    fun listMyCoupon() {
        val user_id = ZJSApplication.getInstance().getUserInfo().user_id
        val access_token = ZJSApplication.getInstance().accessToken
        val sign_key = ConstanceValue.APP_ID
        val pageSize = ConstanceValue.pageSize
        val time = System.currentTimeMillis().toString()
        // This order differs from the collection and history requests: page comes before pageSize,
        // and couponStatus is included.
        val sign = WebHelper.md5(user_id+page+pageSize+couponStatus+access_token+sign_key+time)

        Api.services.listMyCoupon(user_id, page, pageSize, couponStatus, access_token, sign_key, time, sign)
            .subscribeIoObserveMain()
            .subscribeWith(object : DisposableObserver<ResultResponse<CouponList>>(){
                override fun onNext(t: ResultResponse<CouponList>) {
                    when(t.code){
                        //正确处理
                        ConstanceValue.typeOne ->{
                            t.data?.let {
                                it.renderCoupons()
                            }
                        }
                        //错误提示
                        ConstanceValue.typeTwo -> {
                            t.msg.showToast()
                        }
                        ConstanceValue.errorCodeLogin ->{
                            //用户信息已过期，请重新登录
                            ZJSApplication.getInstance().clearUserData()
                            ZJSApplication.getInstance().setUserInfo(UserInfo())
                            Bus.onSendBoolean("user_login_state_changed", false)
                            ARouter.getInstance().build("/login/Login").navigation()
                            // On a later page, passing false here also moves page back by one.
                            setLoadingState(false)
                        }
                        ConstanceValue.errorCodeToken ->{
                            setLoadingState(false)
                        }
                        else ->{
                            //服务器返回错误值
                            t.msg?.showToast()
                            setLoadingState(false)
                        }
                    }

                }

                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    Handler(Looper.getMainLooper()).post {
                        e.showError()
                    }
                    setLoadingState(false)
                }

                override fun onComplete() {

                }

            }).let { addDisposable(it) }
    }

    //已是最后一页时只结束刷新，否则请求下一页
    fun loadMore() {
        // On the last page, only onLoadMoreEnd is called and no request is sent.
        val result: BooleanExt<Any?> = if (isLastPage) {
            // The end-of-list callback runs while the WithData is being built; its return value is
            // only wrapped.
            WithData(viewOrNull?.onLoadMoreEnd())
        } else {
            Otherwise
        }
        // The WithData branch just evaluates data, since its side effect already happened above.
        when (result) {
            is Otherwise -> {
                // Example: on page 2, loadMore raises page to 3 and requests it; if that fails,
                // setLoadingState lowers it back to 2.
                page++
                listMyCoupon()
            }
            is WithData -> result.data
        }
    }

    fun refresh() {
        page = 1
        isLastPage = false
        listMyCoupon()
    }


    //优惠券状态
    fun setCouponStatus(status: Int) {
        // No request is made here.
        this.couponStatus = status
    }

    private fun CouponList.renderCoupons() {
        // Only the first page passes the whole CouponList to showCouponList; later pages skip it.
        if(page == 1) view.showCouponList(this)
        val pageData: List<CouponInfo>? = this.pageData
        if(page == 1) view.showCoupons(pageData)
        else pageData?.let { view.appendCoupons(it) }
        // A short or missing page marks the end. A completely full page leaves the flag false, so
        // one more request may come back empty before it is set.
        isLastPage = pageData == null || pageData.size < ConstanceValue.pageSize
        setLoadingState(true)
    }

    /**
     * The infix modifier only allows the `presenter setLoadingState flag` call form; every call
     * here uses the normal form.
     */
    private infix fun setLoadingState(success: Boolean) {
        // Page 1 reports through finishRefresh. Later pages report through finishLoadMore.
        if (page == 1) {
            // Page 1 closes the refresh indicator with the given result and never changes page.
            viewOrNull?.finishRefresh(success)
        } else {
            if (success) {
                viewOrNull?.finishLoadMore(true)
            } else {
                viewOrNull?.finishLoadMore(false)
                // Example: a failed request for page 3 leaves page at 2, so the next loadMore
                // requests 3 again.
                page--
            }
        }
    }

}
