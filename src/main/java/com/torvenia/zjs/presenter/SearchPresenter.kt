/*
 * Runs the search screen's network requests and hands each result to an ISearchView: hot words,
 * title suggestions, paged news search, and collecting a news item. Each method reads the clock
 * once and builds an MD5 signature from its request parameters plus APP_ID and that timestamp. It
 * then subscribes through subscribeIoObserveMain and passes the observer to addDisposable. Every
 * response is branched on its code in the same way: typeOne delivers data, typeTwo toasts,
 * errorCodeLogin logs the user out and opens the login route, errorCodeToken adds no toast, and
 * any other code toasts msg. The two search methods also reset the view on every failure path.
 */
package com.torvenia.zjs.presenter

import android.os.Looper
import android.util.Log

import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.component.viewGroup.mvp.BasePresenter
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.MD5Util
import com.torvenia.common.utils.WebHelper
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.HotInfo
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.SearchInfo
import com.torvenia.zjs.model.SearchNewsList
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.ISearchView

import io.reactivex.observers.DisposableObserver

/**
 * Holds no state of its own, so each call starts an independent request; earlier requests are not
 * cancelled and their responses may arrive in any order.
 */
class SearchPresenter(view: ISearchView) : BasePresenter<ISearchView>(view) {

    fun searchHot() {
        val timestamp = System.currentTimeMillis().toString()
        // The signature is md5 of APP_ID followed by the same timestamp string that is sent with
        // the request, so both must come from this single reading of the clock.
        var sign = WebHelper.md5(ConstanceValue.APP_ID + timestamp)
        var observable =
            Api.services.getHotSearch(ConstanceValue.APP_ID, timestamp, sign).subscribeIoObserveMain()
        val disposableObserver = object : DisposableObserver<ResultResponse<List<HotInfo>>>() {
            override fun onNext(t: ResultResponse<List<HotInfo>>) {
                when {
                    // Success: a null or empty list leaves the view untouched, so earlier hot
                    // words stay on screen.
                    t.code == ConstanceValue.typeOne -> {
                        val data = t.data
                        // an empty list shows nothing
                        if (data != null && data.size != 0) {
                            viewOrNull?.showHotWords(data!!)
                        }
                    }
                    t.code == ConstanceValue.typeTwo -> {
                        showToast(t.msg)
                    }
                    t.code == ConstanceValue.errorCodeLogin -> {
                        // Session and user info are reset before the event is posted, so listeners
                        // that read the user on the false event already see an empty UserInfo.
                        ZJSApplication.getInstance().clearSession()
                        ZJSApplication.getInstance().setUserInfo(UserInfo())
                        // tell observers that the user is logged out
                        LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                        ARouter.getInstance().build("/login/Login").navigation()
                    }
                    // A token error ends silently here, with no toast and no view change.
                    t.code == ConstanceValue.errorCodeToken -> {
                    }
                    else -> {
                        t.msg?.let {
                            showToast(it)
                        }
                    }
                }
            }

            override fun onError(e: Throwable) {
                // message may be null; toString then logs the text "null" rather than throwing.
                Log.e("NewsObserver", e.message.toString())
                // Posting defers showError to a later turn of the main thread's message queue,
                // whichever thread onError runs on.
                android.os.Handler(Looper.getMainLooper())
                    .post {
                        e.showError()
                    }
            }

            override fun onComplete() {

            }
        }
        // The observer is created before subscribing and registered right after, so it is tracked
        // for its whole active life.
        observable.subscribe(disposableObserver)
        addDisposable(disposableObserver)
    }

    fun quickSearch(keyword: String) {
        val timestamp = System.currentTimeMillis().toString()
        // The keyword comes first in the signed string, ahead of APP_ID and the timestamp.
        var sign = WebHelper.md5(keyword + ConstanceValue.APP_ID + timestamp)
        var observable = Api.services.listNewsTitle(keyword, ConstanceValue.APP_ID, timestamp, sign)
            .subscribeIoObserveMain()
        val disposableObserver = object :
            DisposableObserver<ResultResponse<MutableList<SearchInfo>>>() {
            override fun onNext(t: ResultResponse<MutableList<SearchInfo>>) {
                when {
                    t.code == ConstanceValue.typeOne -> {
                        val data = t.data
                        // A null list and an empty list are treated alike and both show the empty
                        // state.
                        if (data == null || data.size == 0) {
                            viewOrNull?.showSearchEmpty()
                        } else {
                            viewOrNull?.showSearchInfos(data!!)
                        }
                    }
                    t.code == ConstanceValue.typeTwo -> {
                        showToast(t.msg)
                    }
                    t.code == ConstanceValue.errorCodeLogin -> {
                        ZJSApplication.getInstance().clearSession()
                        ZJSApplication.getInstance().setUserInfo(UserInfo())
                        // tell observers that the user is logged out
                        LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                        ARouter.getInstance().build("/login/Login").navigation()
                        // Every branch except typeTwo ends in either showSearchInfos or
                        // showSearchEmpty, so a failed suggestion lookup still resets the list.
                        viewOrNull?.showSearchEmpty()
                    }
                    t.code == ConstanceValue.errorCodeToken -> {
                        viewOrNull?.showSearchEmpty()
                    }
                    else -> {
                        t.msg?.let {
                            showToast(it)
                        }
                        viewOrNull?.showSearchEmpty()
                    }
                }
            }

            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                android.os.Handler(Looper.getMainLooper()).post {
                    e.showError()
                }
                viewOrNull?.showSearchEmpty()
            }

            override fun onComplete() {

            }
        }
        observable.subscribe(disposableObserver)
        addDisposable(disposableObserver)
    }


    fun search(keyword: String, page: Int) {
        // Only the request parameter is URL-encoded; both signatures below use the raw keyword, so
        // a keyword "a b" is sent encoded but signed as "a b".
        val encodedKeyword = Utils.urlEncode(keyword)
        var userId = ZJSApplication.getInstance().getUserInfo().user_id
        val timestamp = System.currentTimeMillis().toString()
        var sign  = ""
        // logged-in users sign with their user id
        when {
            userId == null || userId.isEmpty() -> {
                // The page size 20 and the page number are concatenated as text; keyword "tea" on
                // page 2 signs "tea202" followed by APP_ID and the timestamp, while user id "7"
                // would give "tea7202".
                sign = WebHelper.md5(keyword + 20 + page + ConstanceValue.APP_ID + timestamp)
            }
            else -> sign = WebHelper.md5(keyword + userId + 20 + page + ConstanceValue.APP_ID + timestamp)
        }

        // userId is passed as read, even when null or empty, and the literal 20 here must stay
        // equal to the 20 used in both signatures.
        val observable = Api.services.getSearchNews(encodedKeyword, userId, 20, page, ConstanceValue.APP_ID, timestamp, sign)
            .subscribeIoObserveMain()
        val disposableObserver = object : DisposableObserver<ResultResponse<SearchNewsList>>() {
            override fun onNext(response: ResultResponse<SearchNewsList>) {
                when {
                    response.code == ConstanceValue.typeOne -> {
                        val data = response.data
                        if (data == null) {
                            // A successful response with no data shows the keyword hint instead of
                            // results.
                            view.showKeywordHint(keyword)
                        } else {
                            view.showSearchNews(data, keyword)
                        }
                    }
                    // typeTwo only toasts and leaves the view as it was; every other failure path
                    // falls back to the keyword hint.
                    response.code == ConstanceValue.typeTwo -> showToast(response.msg)
                    response.code == ConstanceValue.errorCodeLogin -> {
                        ZJSApplication.getInstance().clearSession()
                        ZJSApplication.getInstance().setUserInfo(UserInfo())
                        // tell observers that the user is logged out
                        LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                        ARouter.getInstance().build("/login/Login").navigation()
                        view.showKeywordHint(keyword)
                    }
                    response.code == ConstanceValue.errorCodeToken -> {
                        view.showKeywordHint(keyword)
                    }
                    else -> {
                        response.msg?.let { showToast(it) }
                        view.showKeywordHint(keyword)
                    }
                }
            }

            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                android.os.Handler(Looper.getMainLooper()).post { e.showError() }
                // The hint is shown at once, while the error display runs later from the posted
                // task.
                view.showKeywordHint(keyword)
            }

            override fun onComplete() {
            }
        }
        observable.subscribe(disposableObserver)
        addDisposable(disposableObserver)
    }

    fun onCollection(news_id:String,position:Int) {
        // The signed string is news_id, user, token, APP_ID and timestamp in that order, hashed
        // with MD5Util, unlike the other methods, which use WebHelper.
        val user = NewsUtils.getUserId()
        val timestamp = Utils.currentTimestamp()
        var sign = news_id+user+ZJSApplication.getInstance().getToken()+ConstanceValue.APP_ID+timestamp
        // getToken is read a second time here, so the sent token matches the signed one only if
        // the session does not change in between.
        val observable = Api.services.sendCollectNews(news_id,user,ZJSApplication.getInstance().getToken(),ConstanceValue.APP_ID,timestamp,MD5Util.md5(sign)).subscribeIoObserveMain()
        val disposableObserver = object : DisposableObserver<ResultResponse<BaseNewsResp>>() {
                override fun onNext(t: ResultResponse<BaseNewsResp>) {
                    when {
                        // position is handed back unchanged so the view can locate the item; a
                        // success with null data is dropped without feedback.
                        t.code == ConstanceValue.typeOne -> t.data?.let {
                            view.showCollectResult(it, position)
                        }
                        t.code == ConstanceValue.typeTwo -> {
                            showToast(t.msg)
                        }
                        t.code == ConstanceValue.errorCodeLogin -> {
                            ZJSApplication.getInstance().clearSession()
                            ZJSApplication.getInstance().setUserInfo(UserInfo())
                            // tell observers that the user is logged out
                            LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                            ARouter.getInstance().build("/login/Login").navigation()
                        }
                        // A token error is ignored, with no toast and no view update.
                        t.code == ConstanceValue.errorCodeToken -> {
                        }
                        else -> t.msg?.let { showToast(it) }
                    }
                }

                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    // The explicit Runnable behaves the same as the lambda posts used in the other
                    // methods.
                    android.os.Handler(Looper.getMainLooper()).post(
                        Runnable {
                            e.showError()
                        }
                    )
                }

                override fun onComplete() {
                }

            }
        observable.subscribe(disposableObserver)
        addDisposable(disposableObserver)
    }

}
