/*
 * Shows a data dashboard: weather and visitor figures, today's test count, a three-way market
 * breakdown with a pie chart, and the two nearest markets with their pass rates. Each load runs
 * through lazyLoad, which checks location permission and asks the presenter for the main data. The
 * presenter answers through the IDataView callbacks showData, showDataEmpty and showNearByList.
 * Location, whether granted at once or later in onRequestPermissionsResult, goes through
 * fetchLocation, which passes coordinates or nulls to the presenter's nearby query. The click
 * handlers read URLs that the presenter keeps after loading.
 */
package com.torvenia.zjs.ui.fragment

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.torvenia.common.component.view.RatioImageView
import com.torvenia.common.component.view.piechart.roundToOneDecimal
import com.torvenia.common.component.view.piechart.toPercentString
import com.torvenia.common.component.viewGroup.mvp.BaseFragment
import com.torvenia.common.extentions.otherwise
import com.torvenia.common.extentions.yes
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.LocationUtils
import com.torvenia.common.utils.WebHelper
import com.torvenia.common.utils.getStatusBarHeight
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.presenter.DataModel
import com.torvenia.zjs.presenter.DataPresenter
import com.torvenia.zjs.ui.activity.WebViewActivity
import com.torvenia.zjs.ui.activity.WebViewNoTitleActivity
import com.torvenia.zjs.ui.view.XRefreshView.XRefreshView
import com.torvenia.zjs.ui.view.pieview.ChartData
import com.torvenia.zjs.ui.view.pieview.JerryChartView
import com.torvenia.zjs.utils.setDefaultRefreshViewStyle
import com.torvenia.zjs.view.IDataView

import kotlin.math.roundToInt

import org.jetbrains.anko.alert
import org.jetbrains.anko.topPadding
import org.quaterel.cfda.model.NearByData
import org.quaterel.cfda.model.TodayData

class DataFragment : BaseFragment<IDataView, DataPresenter>(), IDataView {

    companion object {
        /**
         * Request code used by both requestPermissions calls; onRequestPermissionsResult matches
         * on it to send the outcome to the nearby query.
         */
        private const val REQUEST_PERMISSION_LOCATION = 123
    }

    /**
     * Also rerun by a tap on the error tips and by pull-to-refresh, so each run checks permission
     * again and reloads both the main data and the nearby list.
     */
    override fun lazyLoad() {
        checkLocationPermission()
        presenter.loadData()
    }

    /**
     * Has three outcomes: if permission is granted, the location is fetched at once; if the user
     * has denied it before and a rationale should be shown, an alert asks first; otherwise coarse
     * location is requested directly. Every request ends in onRequestPermissionsResult.
     */
    fun checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            fetchLocation()
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    requireActivity(),
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            ) {
                // A new request is made only from the confirm button, and it asks for fine
                // location as well as coarse. If the dialog is dismissed, loadNearby is never
                // called on this path.
                requireActivity().alert {
                    message = "\u60a8\u5df2\u62d2\u7edd\u5b9a\u4f4d\u6743\u9650,\u8bf7\u91cd\u65b0\u6388\u6743"
                    positiveButton(R.string.btn_confirm) {
                        requestPermissions(
                            arrayOf(
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION
                            ), REQUEST_PERMISSION_LOCATION
                        )
                    }
                }.show()
            } else {
                requestPermissions(
                    arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
                    REQUEST_PERMISSION_LOCATION
                )
            }
        }
    }

    fun fetchLocation() {
        // The safe calls skip this when the view is gone; showNearByList later sets the header
        // back to the nearby label.
        view?.findViewById<TextView>(R.id.tv_nearby)?.text = getString(R.string.find_location)
        // When no location is returned, loadNearby gets two nulls, the same call made when
        // permission is refused.
        val location = LocationUtils.getLastLocation(context)
        if (location != null) {
            // Coordinates are passed as decimal strings, for example 30.25 becomes "30.25".
            presenter.loadNearby(location.latitude.toString(), location.longitude.toString())
        } else {
            presenter.loadNearby(null, null)
        }
    }

    fun initView() {
        requireView().findViewById<View>(R.id.error_tips).setOnClickListener {
            lazyLoad()
        }
        requireView().findViewById<TextView>(R.id.tv_nearby).setOnClickListener {
            checkLocationPermission()
        }
        requireView().findViewById<ImageView>(R.id.btn_country_detail).setOnClickListener {
            // A null weather or URL ends the safe-call chain, so the tap does nothing; the block
            // runs only for a URL that is not blank.
            presenter.weather?.villagelisturl?.isBlank()?.yes {}?.otherwise {
                // The token is added as a "token" query parameter only when it is not empty;
                // otherwise the village list URL opens unchanged.
                val shared = ZJSApplication.getInstance().getToken()
                var url = presenter.weather?.villagelisturl
                if (!TextUtils.isEmpty(shared)) {
                    url = presenter.weather?.villagelisturl?.let { WebHelper.putParamToUrl(it, "token", shared) }
                }
                startActivity(WebViewActivity.newIntent(context, 0, url))
            }
        }
        // The nearby row and the market detail button below open the same route.
        requireView().findViewById<LinearLayout>(R.id.layout_nearby).setOnClickListener {
          ARouter.getInstance().build("/cfda/market").navigation()
        }
        requireView().findViewById<ImageView>(R.id.btn_market_detail).setOnClickListener {
            ARouter.getInstance().build("/cfda/market").navigation()
        }

        // The festival background is shown both while loading and on failure, and the memory cache
        // is skipped.
        val options = RequestOptions()
            .placeholder(R.drawable.bg_data_festival)
            .error(R.drawable.bg_data_festival)
            .skipMemoryCache(true)
        // Appending the current time gives each load a different URL, so Glide fetches the image
        // again instead of reusing a copy cached under the same URL.
        Glide.with(requireView().findViewById<RatioImageView>(R.id.iv_festival))
            .load(ConstanceValue.imageSlimUrl + System.currentTimeMillis())
            .apply(options)
            .into(requireView().findViewById<RatioImageView>(R.id.iv_festival))
        requireView().findViewById<RatioImageView>(R.id.iv_festival).setOnClickListener {
            // The URL is read from the presenter when the banner is tapped, so it reflects the
            // most recent load.
            startActivity(WebViewNoTitleActivity.newIntent(context, presenter.festivalH5Url))
        }

        val options2 = RequestOptions()
            .skipMemoryCache(true)
        // No placeholder or error image is set here, so the view stays empty until this image
        // loads.
        Glide.with(requireView().findViewById<RatioImageView>(R.id.iv_cloud_show))
            .load(ConstanceValue.imageSlimBackupUrl + System.currentTimeMillis())
            .apply(options2)
            .into(requireView().findViewById<RatioImageView>(R.id.iv_cloud_show))
        requireView().findViewById<RatioImageView>(R.id.iv_cloud_show).setOnClickListener {
            startActivity(WebViewActivity.newIntent(context, 0, presenter.cloudShowH5Url))
        }

        requireView().findViewById<XRefreshView>(R.id.xrefreshview).setDefaultRefreshViewStyle(context)
        // Any pull, whatever its direction, reloads everything; showData and showDataEmpty end the
        // refresh animation.
        requireView().findViewById<XRefreshView>(R.id.xrefreshview).setXRefreshViewListener(object :
            XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                lazyLoad()
            }
        })
    }

    override fun showNearByList(data: List<NearByData>) {
        // This can be called after the fragment is detached; getString and requireView would throw
        // then, so the update is skipped.
        if (!isAdded) return
        view?.findViewById<TextView>(R.id.tv_nearby)?.text = getString(R.string.my_nearby)
        // An empty list leaves both rows as they were. Only the first two entries are shown, and
        // with a single entry the second row keeps its old text.
        data.isEmpty().yes {}.otherwise {
            data[0].run {
                requireView().findViewById<TextView>(R.id.tv_market_1).text = deptName
                // The hgl value is turned into a float, rounded to one decimal place and formatted
                // by the chart helpers.
                requireView().findViewById<TextView>(R.id.tv_pass_rate_1).text = hgl.toFloat().roundToOneDecimal().toPercentString()
            }
            if (data.size > 1) {
                data[1].run {
                requireView().findViewById<TextView>(R.id.tv_market_2).text = deptName
                requireView().findViewById<TextView>(R.id.tv_pass_rate_2).text = hgl.toFloat().roundToOneDecimal().toPercentString()
            }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Empty results, as when the request is interrupted, are dropped, and the nearby query is
        // not run.
        if (grantResults.isEmpty()) return

        when (requestCode) {
            REQUEST_PERMISSION_LOCATION -> {
                // Only the first result is checked; both requests list coarse location first.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fetchLocation()
                } else {
                    presenter.loadNearby(null, null)
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pads the top layout by the status bar height so the header sits below the status bar;
        // initView runs afterwards, once the view exists.
        context?.let {
            val topPadding = it.getStatusBarHeight()
            requireView().findViewById<FrameLayout>(R.id.top_layout).topPadding = topPadding
        }

        initView()
    }
    override fun showDataEmpty() {
        // stopRefresh is posted to the view's queue, so it runs after the current pass; false
        // marks a failed load, and showData passes true.
        requireView().findViewById<XRefreshView>(R.id.xrefreshview).post {
            requireView().findViewById<XRefreshView>(R.id.xrefreshview).stopRefresh(false)
        }
        requireView().findViewById<View>(R.id.error_tips).visibility = View.VISIBLE
    }

    override fun showData(data: DataModel) {
        requireView().findViewById<XRefreshView>(R.id.xrefreshview).post {
            requireView().findViewById<XRefreshView>(R.id.xrefreshview).stopRefresh(true)
        }
        requireView().findViewById<View>(R.id.error_tips).visibility = View.GONE
        // A null weather leaves the previous weather values on screen.
        data.weather?.let {
            requireView().findViewById<TextView>(R.id.tv_temperature).text = "${it.temperature}°"
            requireView().findViewById<TextView>(R.id.tv_weather).text =
                "${it.weather_status}\n${it.wind_direction}${it.wind_power}"
            requireView().findViewById<TextView>(R.id.tv_people).text = it.total_tourists_num
            // Cuts at the first "%", so "65%" shows as "65"; a value with no "%" is shown whole.
            requireView().findViewById<TextView>(R.id.tv_humidity).text = it.humidity.substringBefore("%")
            requireView().findViewById<TextView>(R.id.tv_saturation).text = it.saturation.substringBefore("%")
        }
        data.todayData?.let {
            // A missing test count is shown as 0.
            requireView().findViewById<TextView>(R.id.tv_test_count).text = "${it.todayDetect.zs ?: 0}"
            // The market layout is hidden only when all three counts are null; if any count is
            // present, the missing ones show as 0.
            if (it.marketStatic.nmsc == null && it.marketStatic.pfsc == null && it.marketStatic.sc == null) {
                requireView().findViewById<LinearLayout>(R.id.layout_market).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.layout_market).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_nmsc).text = "${it.marketStatic.nmsc ?: 0}"
                requireView().findViewById<TextView>(R.id.tv_pfsc).text = "${it.marketStatic.pfsc ?: 0}"
                requireView().findViewById<TextView>(R.id.tv_scsc).text = "${it.marketStatic.sc ?: 0}"
            }
            // Called even when every count is null; the total is then 0 and the chart and percent
            // texts keep their old values.
            showMarketChart(it.marketStatic)

        }



    }

    /**
     * The presenter is given this fragment as its view, and it reports results through the
     * IDataView methods.
     */
    override fun createPresenter(): DataPresenter {
        return DataPresenter(this)
    }

    fun showMarketChart(ms: TodayData.MarketStatic) {
        // Null counts are taken as zero.
        val totalCount = (ms.nmsc?.toFloat() ?: 0f) + (ms.pfsc?.toFloat() ?: 0f) + (ms.sc?.toFloat() ?: 0f)
        if (totalCount > 0) {
            // shares in percent, rounded to one decimal place
            val percent1 = ((ms.nmsc?.toFloat() ?: 0f) / totalCount * 1000f).roundToInt() / 10f
            val percent2 = ((ms.pfsc?.toFloat() ?: 0f) / totalCount * 1000f).roundToInt() / 10f
            val percent3 = ((ms.sc?.toFloat() ?: 0f) / totalCount * 1000f).roundToInt() / 10f

            requireView().findViewById<TextView>(R.id.tv_nmsc_percent).text = "$percent1%"
            requireView().findViewById<TextView>(R.id.tv_pfsc_percent).text = "$percent2%"
            requireView().findViewById<TextView>(R.id.tv_scsc_percent).text = "$percent3%"

            val dataList = ArrayList<ChartData>()
            // The chart gets fractions rather than percents, so 33.3 is passed as 0.333.
            val chartData1 = ChartData(resources.getColor(R.color.data_cfda_blue), percent1 / 100f, -1, false)
            val chartData2 = ChartData(resources.getColor(R.color.data_cfda_red), percent2 / 100f, -1, true)
            val chartData3 = ChartData(resources.getColor(R.color.data_cfda_yellow), percent3 / 100f, 0xFF898989.toInt(), true)
            dataList.add(chartData1)
            dataList.add(chartData2)
            dataList.add(chartData3)
            // The list order, blue, red and then yellow, follows the three percent labels above.
            requireView().findViewById<JerryChartView>(R.id.pie_chart).setData(dataList)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The base fragment inflates this layout, and the findViewById calls in this class look up its
     * views.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_data
    }
}
