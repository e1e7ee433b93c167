/*
 * Shows a channel's news list using the inherited list logic, with its own layout and a button
 * that opens FeedBackActivity. When a list arrives the empty text is hidden, and the today and
 * nearby callbacks do nothing here. A nested function object can configure an alert that asks for
 * location permissions again.
 */
package com.torvenia.zjs.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.R
import com.torvenia.zjs.model.NewsList
import com.torvenia.zjs.presenter.NewsListPresenter
import com.torvenia.zjs.ui.activity.FeedBackActivity
import org.quaterel.cfda.model.NearByData
import org.quaterel.cfda.model.TodayData
import kotlinx.android.synthetic.main.fragment_news_around.*
import org.jetbrains.anko.AlertBuilder

class NewsAroundFragment : NewsListFragment() {
    override fun loadData() {
        super.loadData()
        // Attached after the base load. setOnClickListener replaces any earlier listener, so
        // repeated loads keep a single handler.
        btn_add_baoliao.setOnClickListener { startActivity(Intent(activity, FeedBackActivity::class.java)) }
    }

    override fun createPresenter(): NewsListPresenter {
        return NewsListPresenter(this)
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.fragment_news_around, null)
    }

    companion object {
        /**
         * Stores channelCode in the arguments under ConstanceValue.channelCodeKey.
         */
        fun newInstance(channelCode: Int): NewsAroundFragment {
            return NewsAroundFragment().apply {
                arguments = Bundle().apply { putInt(ConstanceValue.channelCodeKey, channelCode)}
            }
        }
    }

    /**
     * Alert-builder callback. fragment must be assigned before invoke. Confirming requests coarse
     * and fine location together with request code 123.
     */
    class CheckLocationPermission1 : (AlertBuilder<out DialogInterface>) -> Unit {
        lateinit var fragment: NewsAroundFragment
        override fun invoke(builder: AlertBuilder<out DialogInterface>) {
            builder.message = "您已拒绝定位权限,请重新授权"
            builder.positiveButton(R.string.btn_confirm) {
                fragment.requestPermissions(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), 123)
            }
        }
    }

    override fun showNewsList(newsList: NewsList) {
        super.showNewsList(newsList)
        // Runs after the base has shown the list and hides the empty-state text.
        emptyText!!.visibility = View.GONE
    }

    @SuppressLint("SetTextI18n")
    override fun showTodayData(data: TodayData) {
    }

    @SuppressLint("SetTextI18n")
    override fun showNearBy(nearbyList: List<NearByData>) {
    }
}
