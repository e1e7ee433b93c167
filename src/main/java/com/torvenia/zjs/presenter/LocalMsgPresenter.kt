/*
 * Presents the locally stored push messages and lets the user mark them read or delete them. Each
 * method gets the message DAO from ZJSDatabase.getInstance, builds an Rx stream, applies
 * subscribeIoObserveMain and passes the subscription to addDisposable. Results and failures return
 * to the ILocalMsgView as callbacks. Loading subscribes to a Flowable, while marking read and
 * deleting are one-shot operations.
 */
package com.torvenia.zjs.presenter

import android.content.Context
import com.torvenia.common.component.viewGroup.mvp.BasePresenter
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.database.ZJSDatabase
import com.torvenia.zjs.model.PushMessage
import com.torvenia.zjs.view.ILocalMsgView
import io.reactivex.Completable
import io.reactivex.rxkotlin.subscribeBy

class LocalMsgPresenter(view: ILocalMsgView) : BasePresenter<ILocalMsgView>(view) {

    fun loadAllMessages(context: Context?) {
        if (context == null) {
            view?.onRefreshComplete()
        }
        val flowable = ZJSDatabase.getInstance(context).messageDao().loadLimitMessages(0, ConstanceValue.LOCAL_MESSAGE_MAX_COUNT)
        // Because the source is a Flowable, onNext can fire more than once, and showPushMessages
        // runs on each emission. onRefreshComplete is called only on error.
        addDisposable(flowable.subscribeIoObserveMain().subscribeBy(onError = {
            view?.onRefreshComplete()
        }, onNext = {
            view?.showPushMessages(it)
        }))
    }

    fun markAllRead(context: Context?) {
        // No handlers are given, so the view is never told of success or failure.
        addDisposable(ZJSDatabase.getInstance(context).messageDao().markAllRead().subscribeIoObserveMain().subscribe())
    }

    fun deleteLocalMessages(context: Context?, data :MutableList<PushMessage>) {
        if (context == null) {
            view?.showMsgError()
        }
        val deleteMessage = mutableListOf<PushMessage>()
        // Only selected messages are copied. If none are selected, an empty array reaches
        // deleteMessages.
        data.filter { it.isSelected }.forEach {
            deleteMessage.add(it)
        }
        // fromAction defers the synchronous DAO call until subscription, and any exception it
        // throws becomes onError, which shows showMsgError.
        addDisposable(Completable.fromAction {
            ZJSDatabase.getInstance(context).messageDao().deleteMessages(*deleteMessage.toTypedArray())
        }
            .subscribeIoObserveMain()
            .subscribeBy(onError = {
                view?.showMsgError()
            }, onComplete = {
                view?.onDeleteSuccess()
            })
        )
    }


    fun deleteAll(context: Context?) {
        if (context == null) {
            view?.showMsgError()
        }
        addDisposable(Completable.fromAction {
            ZJSDatabase.getInstance(context).messageDao().deleteAllMessages()
        }
            .subscribeIoObserveMain()
            .subscribeBy(onError = {
                view?.showMsgError()
            }, onComplete = {
                view?.onClearSuccess()
            })
        )
    }
}
