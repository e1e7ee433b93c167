package com.torvenia.zjs.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * The main screens' fragment: it builds its content view, finds its views and sets its data when
 * the view is created, loads its data then, and once (lazyLoad) when it first shows.
 */
abstract class BaseMainFragment : Fragment() {
    protected var mContext: Context? = null

    /** The fragment is the page the user sees. */
    protected var isVisibleToUser = false
    private var lazyLoaded = false

    abstract fun createContentView(inflater: LayoutInflater, container: ViewGroup): View?

    open fun findViews(view: View) {}

    open fun initView(view: View?) {}

    abstract fun initData()

    open fun initEvent() {}

    open fun loadData() {}

    /** Runs once, the first time the fragment shows with its view. */
    open fun lazyLoad() {}

    open fun onVisible() {
        if (!lazyLoaded && view != null) {
            lazyLoaded = true
            lazyLoad()
        }
    }

    open fun onInvisible() {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        container?.let { createContentView(inflater, it) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findViews(view)
        initView(view)
        initData()
        initEvent()
        loadData()
        if (userVisibleHint && !isHidden) {
            isVisibleToUser = true
            onVisible()
        }
    }

    @Suppress("DEPRECATION")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        if (view == null) return
        if (isVisibleToUser) onVisible() else onInvisible()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        lazyLoaded = false
    }
}
