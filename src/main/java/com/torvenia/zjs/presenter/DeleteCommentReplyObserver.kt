/*
 * Observer for a reply deletion: presenter and callback must be set before subscribing, because
 * onSubscribe and onSuccess read them.
 */
package com.torvenia.zjs.presenter

import com.torvenia.zjs.base.NewsObserver

import io.reactivex.disposables.Disposable

class DeleteCommentReplyObserver : NewsObserver<Any?>() {
    /**
     * Reading a lateinit property before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: BaseNewsPresenter
    lateinit var callback: () -> Unit

    override fun onSuccess(t: Any?) {
        callback()
    }


    override fun onSubscribe(d: Disposable) {
        presenter.addDisposable(d)
    }

}
