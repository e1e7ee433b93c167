/*
 * MVP fragment base that builds its presenter lazily and runs lazyLoad once. That happens the
 * first time the view exists while both this fragment and its parent are visible. Visibility is
 * checked in onViewCreated and, for ViewPager use, in setUserVisibleHint, which goes to onVisible
 * or onInvisible. Destroying the view disposes and detaches the presenter.
 */
package com.torvenia.common.component.viewGroup.mvp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

abstract class BaseFragment<V : IBaseView, P : BasePresenter<out V>> : Fragment() {
    /**
     * Stays false after the first load, so a view created again after onDestroyView does not run
     * lazyLoad a second time.
     */
    private var firstLoad = true
    private var viewCreated = false
    private var userVisible = false

    fun isViewCreated(): Boolean {
        return viewCreated
    }

    private var presenterLazy = lazy { createPresenter() }

    abstract fun createPresenter(): P

    @LayoutRes
    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onDestroyView() {
        // The lazy value is reset, so a view created again later gets a new presenter.
        presenter.dispose()
        presenter.clearViewRef()
        presenterLazy = lazy { createPresenter() }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated = true
        // This is a local value; the userVisible field changes only in onVisible and onInvisible.
        val userVisible = !isHidden && userVisibleHint
        val parentVisible =
                if (parentFragment == null) true else !requireParentFragment().isHidden && requireParentFragment().userVisibleHint
        if (userVisible && firstLoad && parentVisible) {
            lazyLoad()
            firstLoad = false
        }
    }

    /**
     * 如果是与ViewPager一起使用，调用的是setUserVisibleHint
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        val parentVisible =
                if (parentFragment == null) true else requireParentFragment().userVisibleHint
        // Hints set before the view exists are skipped, because onViewCreated checks visibility
        // itself.
        if (viewCreated) {
            if (isVisibleToUser && parentVisible) {
                onVisible()
            } else {
                onInvisible()
            }
        }
    }

    /**
     * 可见的时候
     */
    open fun onVisible() {
        userVisible = true
        if (firstLoad) {
            lazyLoad()
            firstLoad = false
        }
    }

    /**
     * 不可见的时候
     */
    open fun onInvisible() {
        userVisible = false
    }

    open fun lazyLoad() {}

    val presenter: P
        get() = presenterLazy.value

}
