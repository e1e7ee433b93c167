package com.torvenia.zjs.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The main screens' fragment: it builds its content view, finds its views and sets its data when
 * the view is created, loads its data then, and once (lazyLoad) when it first shows.
 */
abstract class BaseMainFragment : Fragment() {
    protected var mContext: Context? = null
    /** The host activity, from onAttach. */
    @JvmField protected var activity: FragmentActivity? = null
    /** The content view createContentView made. */
    @JvmField protected var rootView: View? = null

    /** The fragment is the page the user sees. */
    @JvmField protected var isVisibleToUser = false
    /** lazyLoad has not run yet for the current view. */
    @JvmField protected var firstLoad = true
    @JvmField protected var isViewCreated = false

    abstract fun createContentView(inflater: LayoutInflater, container: ViewGroup): View?

    open fun findViews(view: View) {}

    open fun initView(view: View?) {}

    abstract fun initData()

    open fun initEvent() {}

    open fun loadData() {}

    /** Runs once, the first time the fragment shows with its view. */
    open fun lazyLoad() {}

    open fun onVisible() {
        if (firstLoad && view != null) {
            firstLoad = false
            lazyLoad()
        }
    }

    open fun onInvisible() {}

    fun findView(id: Int): View? = rootView?.findViewById(id)

    /** Lists with the adapter, one under another unless a layout manager is given. */
    fun RecyclerView.setupRecyclerView(adapter: RecyclerView.Adapter<*>?, layoutManager: RecyclerView.LayoutManager?) {
        this.layoutManager = layoutManager ?: LinearLayoutManager(context)
        this.adapter = adapter
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        activity = requireActivity()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        container?.let { createContentView(inflater, it) }.also { rootView = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewCreated = true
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

    /** Shown and hidden as a tab (MainFragment): the same visible and invisible calls. */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isVisibleToUser = !hidden
        if (view == null) return
        if (hidden) onInvisible() else onVisible()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isViewCreated = false
        firstLoad = true
    }
}
