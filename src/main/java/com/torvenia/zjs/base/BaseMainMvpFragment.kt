package com.torvenia.zjs.base

import android.os.Bundle
import com.torvenia.common.component.viewGroup.mvp.BasePresenter

/**
 * A main screen fragment with its presenter, made when the fragment is; its subscriptions end
 * with the fragment.
 */
abstract class BaseMainMvpFragment<P : BasePresenter<*>> : BaseMainFragment() {
    lateinit var presenter: P

    abstract fun createPresenter(): P

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = createPresenter()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
        presenter.clearViewRef()
    }
}
