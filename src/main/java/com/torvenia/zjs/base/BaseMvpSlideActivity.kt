package com.torvenia.zjs.base

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvenia.common.component.viewGroup.mvp.BasePresenter
import com.torvenia.zjs.R

/**
 * An MVP screen that closes with a swipe: its presenter is made when it is created; then it sets
 * its view, its data and its listeners, and loads. A screen that shows an error page holds it
 * under the id error_view.
 */
abstract class BaseMvpSlideActivity<P : BasePresenter<*>> : BaseSlideActivity() {
    lateinit var presenter: P
    @JvmField val context: Context = this
    @JvmField var errorView: View? = null

    abstract fun createPresenter(): P
    open fun shouldShowErrorPage() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        presenter = createPresenter()
        super.onCreate(savedInstanceState)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        errorView = findViewById(R.id.error_view)
    }

    fun showErrorPage() {
        if (shouldShowErrorPage()) errorView?.visibility = View.VISIBLE
    }

    fun hideErrorPage() {
        errorView?.visibility = View.GONE
    }

    fun showContentView() = hideErrorPage()

    /** Lists with the adapter, one under another unless a layout manager is given. */
    fun RecyclerView.setupRecyclerView(adapter: RecyclerView.Adapter<*>?, layoutManager: RecyclerView.LayoutManager?) {
        this.layoutManager = layoutManager ?: LinearLayoutManager(context)
        this.adapter = adapter
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
        presenter.clearViewRef()
    }
}
