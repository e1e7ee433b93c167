package com.torvenia.zjs.base

import com.torvenia.common.component.viewGroup.mvp.BaseActivity
import com.torvenia.common.component.viewGroup.mvp.BasePresenter
import com.torvenia.common.component.viewGroup.mvp.IBaseView

/**
 * An MVP screen that closes with a swipe: common's BaseActivity under the name the screens use.
 */
abstract class BaseMvpSlideActivity<V : IBaseView, P : BasePresenter<out V>> : BaseActivity<V, P>()
