/*
 * Observer for deleting a comment reply that runs success and hands its subscription to the
 * presenter.
 */
package com.torvenia.zjs.presenter

import com.torvenia.zjs.base.NewsObserver
import io.reactivex.disposables.Disposable

/**
 * 删除评论回复
 */
internal class LiveDeleteCommentReplyObserver : NewsObserver<Any?>() {
    /**
     * Both lateinit fields must be set before subscribing, or the first callback throws.
     */
    lateinit var presenter: LiveNewsPresenter
    lateinit var success: () -> Unit

    override fun onSuccess(body: Any?) {
        success.invoke()
    }

    override fun onSubscribe(disposable: Disposable) {
        presenter.addDisposable(disposable)
    }
}
