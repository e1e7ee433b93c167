/*
 * Presenter base that holds its view both weakly and in a strong field. It collects Rx
 * subscriptions so the owner can dispose them together.
 */
package com.torvenia.common.component.viewGroup.mvp

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.lang.ref.Reference
import java.lang.ref.WeakReference

abstract class BasePresenter<V : IBaseView>(view: V?) {
    private val disposables: CompositeDisposable
    val view: V
    private val viewRef: Reference<V>

    init {
        disposables = CompositeDisposable()
        viewRef = WeakReference(view)
        // Must come after the viewRef assignment, since viewOrNull reads it, and a null view
        // throws here.
        this.view = viewOrNull ?: throw NullPointerException()
    }

    fun dispose() {
        disposables.dispose()
    }

    fun clearViewRef() {
        viewRef.clear()
    }

    val viewOrNull: V?
        get() = viewRef.get()

    fun Disposable.addDispose() {
        addDisposable(this)
    }

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }
}
