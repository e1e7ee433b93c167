/*
 * Bottom sheet base with a lazily built presenter that is disposed and detached when the view is
 * destroyed.
 */
package com.torvenia.common.component.viewGroup.mvp

abstract class BaseSheetDialogFragment<V : IBaseView, P : BasePresenter<out V>> : BaseBottomDialog() {
    private val presenterLazy = lazy { createPresenter() }

    abstract fun createPresenter(): P

    override fun onDestroyView() {
        presenter.dispose()
        presenter.clearViewRef()
        super.onDestroyView()
    }

    val presenter: P
        get() = presenterLazy.value


}
