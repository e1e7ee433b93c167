/*
 * Loads the leader list for the political-situation screen and keeps the last successful result in
 * situationList. The observer is built first, subscribed with results on the main thread, and then
 * registered through addDisposable. Each response code maps to one outcome. Success shows the
 * background and leaders, and a message code only toasts. A login error signs the user out and
 * opens the login route. Token errors and unknown codes show the load error.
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
import com.torvenia.zjs.model.PoliticalSituationList
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IPoliticalSituationView
import io.reactivex.observers.DisposableObserver

class PoliticalSituationPresenter(view: IPoliticalSituationView) : BasePresenter<IPoliticalSituationView>(view) {
    /**
     * Holds the data of the last successful response; failures leave the previous value in place.
     */
    var situationList: PoliticalSituationList? = null

    fun getList() {
        val observer = object : DisposableObserver<ResultResponse<PoliticalSituationList>>() {
                override fun onNext(it: ResultResponse<PoliticalSituationList>) {
                    when (it.code) {
                        ConstanceValue.successCode -> {
                            // The view gets the background URL and leader list through
                            // situationList, so a null field reaches the view as null.
                            it.data.let {
                                situationList = it
                                view.showBackground(situationList?.backgroundUrl)
                                view.showLeaders(situationList?.leaderVoList)
                            }
                        }
                        // A message code only shows the toast; unlike every other non-success
                        // code, it does not tell the view the load failed.
                        ConstanceValue.messageCode -> it.msg.showToast()
                        // A login error clears the session and replaces userInfo with an empty
                        // UserInfo. It then posts a logged-out state on the bus, opens the login
                        // route and shows the load error.
                        ConstanceValue.errorCodeLogin -> {
                            ZJSApplication.instance.clearSession()
                            ZJSApplication.instance.userInfo = UserInfo()
                            Bus.post("user_login_state_changed", false)
                            ARouter.getInstance().build("/login/Login").navigation()
                            view.showLoadError()
                        }
                        ConstanceValue.errorCodeToken -> {
                            view.showLoadError()
                        }
                        else -> {
                            it.msg?.showToast()
                            view.showLoadError()
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    // Showing the error is posted to the main looper, while showLoadError is
                    // called directly on the current thread.
                    Handler(Looper.getMainLooper()).post { e.showError() }
                    view.showLoadError()
                }

                override fun onComplete() {

                }

            }
        Api.services.getLeaderList()
            .subscribeIoObserveMain()
            .subscribe(observer)
        // The observer is itself the Disposable, so it is added after subscribe has been called
        // with it.
        addDisposable(observer)


    }
}
