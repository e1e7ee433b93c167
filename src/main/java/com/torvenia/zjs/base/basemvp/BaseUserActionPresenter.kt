/*
 * Gives presenters a fire-and-forget call that reports a UserAction to the server. A successful
 * reply is ignored, and a failure is only logged.
 */
package com.torvenia.zjs.base.basemvp

import com.torvenia.common.component.viewGroup.mvp.BasePresenter
import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.UserAction
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.LogUtils
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

/**
 * 记录用户行为的Presenter
 */
abstract class BaseUserActionPresenter<V : IBaseView>(view: V) : BasePresenter<V>(view) {

    /**
     * 记录用户行为接口
     */
    fun recordAction(action: UserAction) {
        // The caller's action object is changed in place: an empty userId becomes "-1" before
        // sending.
        if (action.userId.isEmpty()) action.userId = "-1"
        // Subscription and delivery both stay on the io scheduler, since nothing here touches the
        // UI.
        Api.services.addUserAction(action)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    LogUtils.logError(it.message.toString())
                }
            )
    }
}
