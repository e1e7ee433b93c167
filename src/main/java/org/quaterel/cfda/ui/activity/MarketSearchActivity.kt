/*
 * Searches markets by a typed keyword and opens the detail of a tapped result. onCreate wires the
 * back button, the result list and two search triggers to one search lambda that asks the
 * presenter. Results come back through showSearchEmpty or showNearbyResults, which swap the list's
 * data and show or hide the message line.
 */
package org.quaterel.cfda.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvenia.common.component.viewGroup.mvp.BaseActivity
import kotlinx.android.synthetic.main.activity_market_search.*
import org.quaterel.cfda.R
import org.quaterel.cfda.model.NearByData
import org.quaterel.cfda.ui.adapter.MarketSearchResultAdapter
import org.quaterel.cfda.ui.presenter.MarketSearchPresenter
import org.quaterel.cfda.ui.view.IMarketSearchView

/**
 * 描     述：按关键字搜索市场，点击结果进入市场详情
 */
class MarketSearchActivity : BaseActivity<IMarketSearchView, MarketSearchPresenter>(), IMarketSearchView {

    /**
     * Built on first use without synchronisation; it is used from onCreate and the view callbacks.
     */
    private val adapter by lazy(LazyThreadSafetyMode.NONE) { MarketSearchResultAdapter(ArrayList()) }

    override fun getLayoutId() = R.layout.activity_market_search

    override fun createPresenter() = MarketSearchPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ic_return.setOnClickListener { onBackPressed() }
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
        // The detail screen receives the tapped market's deptId under the depart_id extra.
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this, MarketDetailActivity::class.java).putExtra("depart_id", adapter.data[position].deptId))
        }
        // A blank or whitespace-only keyword sends no request and leaves the current results as
        // they are.
        val search = {
            val key = et_search.text.toString().trim()
            if (key.isNotEmpty()) {
                presenter.searchMarket(key)
            }
        }
        tv_search.setOnClickListener { search() }
        // Returning true consumes every editor action, so the keyboard's action key runs the
        // search like the search button.
        et_search.setOnEditorActionListener { _, _, _ ->
            search()
            true
        }
    }

    override fun showSearchEmpty(key: String) {
        // An empty list replaces the old results, so no stale rows stay under the message.
        adapter.setNewData(ArrayList())
        tv_message.visibility = View.VISIBLE
        // The keyword is filled into the market_search_empty string resource.
        tv_message.text = getString(R.string.market_search_empty, key)
    }

    override fun showNearbyResults(results: List<NearByData>) {
        tv_message.visibility = View.GONE
        adapter.setNewData(results)
    }
}
