/*
 * Loads the content of an IDataView screen: weather and today's data combined into one result, two
 * H5 page URLs, and a nearby list. Each loader builds an RxJava stream with
 * subscribeIoObserveMain, subscribes an observer and passes its Disposable to addDisposable. All
 * loaders except loadNearby branch on the response code. A success code updates a field or the
 * view, a login error code clears the session, posts false on "user_login_state_changed" and opens
 * "/login/Login", and other codes toast the message. loadData also starts both URL loads, so one
 * call refreshes everything except the nearby list.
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
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.model.Weather
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IDataView
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.observers.DisposableObserver
import org.quaterel.cfda.model.BaseModel
import org.quaterel.cfda.model.NearByData
import org.quaterel.cfda.model.TodayData
import org.quaterel.cfda.web.Api

class DataPresenter(view: IDataView) : BasePresenter<IDataView>(view) {

    /**
     * Assigned from the weather response data inside the loadData combiner. It stays null until
     * the first combined response and can go back to null if that response carries no data.
     */
    var weather: Weather? = null

    /**
     * Keeps the ConstanceValue default until loadFestivalH5Url receives a success code with
     * non-null data. Any other outcome leaves the current value in place.
     */
    var festivalH5Url = ConstanceValue.imageSlimUrl

    /**
     * Replaced in the same way by loadCloudShowH5Url, and only on a success code with non-null
     * data.
     */
    var cloudShowH5Url = ConstanceValue.imageSlimBackupUrl


    /**
     * Returned without subscribing, so loadData can zip it with fetchWeather.
     */
    fun fetchTodayData(): Observable<BaseModel<TodayData>> {
        return Api.getTodayData().subscribeIoObserveMain()
    }

    fun loadCloudShowH5Url() {
        // Asks the parameter service for the value stored under the key "zjs_cloud_show".
        val observable = com.torvenia.zjs.network.Api.services.getParamValueByKey("zjs_cloud_show").subscribeIoObserveMain()
        val disposableObserver =
            object : DisposableObserver<ResultResponse<String>>() {
                override fun onNext(resultResponse: ResultResponse<String>) {
                    when (resultResponse.code) {
                        ConstanceValue.typeOne -> {
                            resultResponse.data?.let {
                                cloudShowH5Url = it
                            }
                        }
                        ConstanceValue.typeTwo -> {
                            showToast(resultResponse.msg)
                        }
                        // A login error code resets the stored user to an empty UserInfo before
                        // listeners are notified and the login route is opened.
                        ConstanceValue.errorCodeLogin -> {
                            ZJSApplication.getInstance().clearLoginState()
                            ZJSApplication.getInstance().setUserInfo(UserInfo())
                            LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                            ARouter.getInstance().build("/login/Login")
                                .navigation()
                        }
                        ConstanceValue.errorCodeToken -> {
                            //Token过期错误码
                        }
                        else -> {
                            resultResponse.msg?.let {
                                showToast(it)
                            }
                        }
                    }

                }


                // On a network failure the error is logged and showError is posted to the main
                // looper, and cloudShowH5Url keeps its previous value.
                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    Handler(Looper.getMainLooper()).post {
                        showError(e)
                    }
                }

                override fun onComplete() {

                }
            }
        observable.subscribe(disposableObserver)
        addDisposable(disposableObserver)
    }

    /**
     * zip emits only after both fetchWeather and fetchTodayData have emitted. If either stream
     * fails, onError runs and the view is shown empty.
     */
    fun loadData() {
        val combineObserver =
            Observable.zip(
                fetchWeather(), fetchTodayData(),
                BiFunction<ResultResponse<Weather>, BaseModel<TodayData>, ResultResponse<DataModel>> { t1, t2 ->
                    //根据接口状态判断接口
                    val statusCode = if (t2.status == 0) ConstanceValue.typeOne else t2.status
                    val code = if (statusCode == ConstanceValue.typeOne) t1.code else statusCode
                    val msg = if (statusCode == ConstanceValue.typeOne) t1.msg else t2.msg
                    // Saved before the code is checked, so weather is updated even when the
                    // combined result is later treated as a failure.
                    weather = t1.data
                    // Both payloads are packed into one DataModel regardless of the code, and only
                    // onNext decides whether to show it.
                    val data = DataModel(t1.data, t2.data)
                    ResultResponse<DataModel>(code, msg, data)

                }
            ).subscribeIoObserveMain()

        val disposableObserver =
            object : DisposableObserver<ResultResponse<DataModel>>() {
                // Only the success branch shows data, and only when it is non-null. The typeTwo
                // branch toasts without clearing the view, while all other branches end with
                // showDataEmpty.
                override fun onNext(resultResponse: ResultResponse<DataModel>) {
                    when (resultResponse.code) {
                        ConstanceValue.typeOne -> {
                            resultResponse.data?.let {
                                view.showData(it)
                            }
                        }
                        ConstanceValue.typeTwo -> {
                            showToast(resultResponse.msg)
                        }
                        ConstanceValue.errorCodeLogin -> {
                            ZJSApplication.getInstance().clearLoginState()
                            ZJSApplication.getInstance().setUserInfo(UserInfo())
                            LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                            ARouter.getInstance().build("/login/Login")
                                .navigation()
                            view.showDataEmpty()
                        }
                        ConstanceValue.errorCodeToken -> {
                            //Token过期错误码
                            view.showDataEmpty()
                        }
                        else -> {
                            resultResponse.msg?.let {
                                showToast(it)
                            }
                            view.showDataEmpty()
                        }
                    }
                }


                // The view is emptied right away, while showError is deferred through the main
                // looper handler.
                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    Handler(Looper.getMainLooper()).post {
                        showError(e)
                    }
                    view.showDataEmpty()
                }

                override fun onComplete() {

                }
            }
        combineObserver.subscribe(disposableObserver)
        addDisposable(disposableObserver)
        //加载H5 Url
        loadFestivalH5Url()
        loadCloudShowH5Url()
    }

    /**
     * Works the same way as loadCloudShowH5Url but asks getUrlByType with type 1 and stores the
     * result in festivalH5Url.
     */
    fun loadFestivalH5Url() {
        val observable = com.torvenia.zjs.network.Api.services.getUrlByType(1).subscribeIoObserveMain()
        val disposableObserver =
            object : DisposableObserver<ResultResponse<String>>() {
                override fun onNext(resultResponse: ResultResponse<String>) {
                    when (resultResponse.code) {
                        ConstanceValue.typeOne -> {
                            resultResponse.data?.let {
                                festivalH5Url = it
                            }

                        }
                        ConstanceValue.typeTwo -> {
                            showToast(resultResponse.msg)
                        }
                        ConstanceValue.errorCodeLogin -> {
                            ZJSApplication.getInstance().clearLoginState()
                            ZJSApplication.getInstance().setUserInfo(UserInfo())
                            LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                            ARouter.getInstance().build("/login/Login")
                                .navigation()
                        }
                        ConstanceValue.errorCodeToken -> {
                            //Token过期错误码
                        }
                        else -> {
                            resultResponse.msg?.let {
                                showToast(it)
                            }
                        }
                    }

                }


                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    Handler(Looper.getMainLooper()).post {
                        showError(e)
                    }
                }

                override fun onComplete() {

                }
            }
        observable.subscribe(disposableObserver)
        addDisposable(disposableObserver)
    }

    fun fetchWeather(): Observable<ResultResponse<Weather>> {
        // The signature is the MD5 from WebHelper of signKey followed by the current timestamp.
        // The request sends the key, the same timestamp and that hash, so time must match the
        // value that was signed.
        val time = Utils.currentTimestamp()
        val sign = "${ConstanceValue.signKey}${time}"
        return com.torvenia.zjs.network.Api.services.onGetWeather(ConstanceValue.signKey, time, WebHelper.md5(sign))
            .subscribeIoObserveMain()
    }


    /**
     * Uses a plain Observer, so the Disposable is only available in onSubscribe. No status code is
     * checked here, and any non-null list is shown.
     */
    fun loadNearby(lat: String?, lng: String?) {
        Api.getNearby(lat, lng).subscribeIoObserveMain().subscribe(object : Observer<BaseModel<List<NearByData>>> {
            override fun onNext(t: BaseModel<List<NearByData>>) {
                t.data?.let {
                    view.showNearByList(it)
                }
            }

            override fun onComplete() {

            }

            override fun onError(e: Throwable) {
            }

            override fun onSubscribe(d: Disposable) {
                // Registered as soon as the subscription starts, before any item arrives.
                addDisposable(d)
            }

        })
    }

}
