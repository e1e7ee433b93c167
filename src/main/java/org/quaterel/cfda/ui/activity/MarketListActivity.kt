/*
 * Shows a market list screen: a header with today's totals, a three-slice pie chart and two nearby
 * markets, above an area list that the presenter fills through showAreas. onCreate styles the
 * status bar and wires the header into the adapter. It then starts the area, today's-data and
 * nearby loads. Each network result reaches the activity through a small DisposableObserver whose
 * callback is set before subscribing, and each of these observers is handed to the presenter with
 * addDisposable. The share button and nearby loading both go through a runtime permission check,
 * and results come back to onRequestPermissionsResult under request codes 123 (storage) and 124
 * (location).
 */
package org.quaterel.cfda.ui.activity

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.torvenia.common.component.dialog.ProgressDialog
import com.torvenia.common.component.view.piechart.PieChart
import com.torvenia.common.component.view.piechart.roundToOneDecimal
import com.torvenia.common.component.view.piechart.toPercentString
import com.torvenia.common.component.viewGroup.mvp.BaseActivity
import com.torvenia.common.extentions.combineBitmaps
import com.torvenia.common.extentions.formatStringColor
import com.torvenia.common.extentions.formatStringSize
import com.torvenia.common.extentions.shotRecyclerViewHeader
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.extentions.dismissProgressDialog
import com.torvenia.common.utils.LocationUtils
import com.torvenia.common.utils.createScrimDrawable
import com.torvenia.common.utils.getStatusBarHeight
import com.torvenia.common.utils.setStatusTransparent
import com.torvenia.common.utils.showToast
import com.torvenia.common.utils.sp
import com.umeng.socialize.UMShareAPI
import io.reactivex.Observable
import io.reactivex.observers.DisposableObserver
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.activity_market_list.*
import org.jetbrains.anko.alert
import org.quaterel.cfda.R
import org.quaterel.cfda.model.Areas
import org.quaterel.cfda.model.BaseModel
import org.quaterel.cfda.model.NearByData
import org.quaterel.cfda.model.TodayData
import org.quaterel.cfda.ui.adapter.MarketAreaAdapter
import org.quaterel.cfda.ui.dialog.ImgShareDialog
import org.quaterel.cfda.ui.presenter.MarketListPresenter
import org.quaterel.cfda.ui.view.IMarketListView
import org.quaterel.cfda.web.Api
import org.quaterel.cfda.web.handleError

/**
 * Registered with ARouter under this path, so other modules can open this screen by route.
 */
@Route(path = "/cfda/market")
class MarketListActivity : BaseActivity<IMarketListView, MarketListPresenter>(), IMarketListView {
    /**
     * Stays null until the first share image is built; later share taps re-show this dialog and
     * its image instead of rebuilding it.
     */
    private var shareDialog: ImgShareDialog? = null
    /**
     * Created on first access in initView during onCreate; the share pipeline later reads the same
     * instance to snapshot the header.
     */
    private val adapter: MarketAreaAdapter by lazy(LazyThreadSafetyMode.NONE) { MarketAreaAdapter(ArrayList()) }
    /**
     * Inflated without a parent so addHeaderView can attach it; showTodayData, showNearby and the
     * share snapshot all read or write this one view.
     */
    private val headerView: View by lazy(LazyThreadSafetyMode.NONE) {
        layoutInflater.inflate(R.layout.header_market_list, null, false)
    }
    /**
     * Shown while the share bitmap is being built and dismissed in the share pipeline's onNext.
     */
    private val progressDialog = ProgressDialog()

    /**
     * Forwards a response to callback only when status is 0 and data is non-null; any other status
     * is dropped without a message.
     */
    private class CfdaDataObserver : DisposableObserver<BaseModel<TodayData>>() {
        override fun onError(e: Throwable) {
            // Posting to the main looper makes handleError run on the main thread whatever thread
            // delivers the error.
            Handler(Looper.getMainLooper()).post {
                e.handleError()
            }
        }

        override fun onNext(t: BaseModel<TodayData>) {
            if (0 == t.status) {
                t.data?.let {
                    callback?.invoke(it)
                }
            }
        }

        override fun onComplete() {

        }

        // Must be assigned before subscribe; while it is null, successful data is discarded.
        var callback: ((baseModel: TodayData) -> Unit)? = null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_market_list;
    }

    /**
     * Must run before data arrives, because showAreas and the show* methods write into the adapter
     * and its header.
     */
    private fun initView() {
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
        adapter.addHeaderView(headerView)
        // When a group collapses, the adapter reports its position and the list scrolls there so
        // the group stays in view.
        adapter.setCollapseListener(object : MarketAreaAdapter.CollapseListener {
            override fun onCollapse(position: Int) {
                recycler_view.scrollToPosition(position)
            }
        })

        // Tapping the nearby label re-runs the location check, which lets the user retry after a
        // denial.
        headerView.findViewById<TextView>(R.id.tv_nearby).setOnClickListener {
            checkLocationPermission()
        }

        val shade = headerView.findViewById<View>(R.id.shade)
        shade.background = createScrimDrawable(48, 34)
    }

    override fun createPresenter(): MarketListPresenter {
        return MarketListPresenter(this)
    }

    /**
     * Same handling as CfdaDataObserver, for the nearby list; loadNearby uses it when no last
     * location is known.
     */
    private class NearbyObserver : DisposableObserver<BaseModel<List<NearByData>>>() {
        override fun onError(e: Throwable) {
            Handler(Looper.getMainLooper()).post {
                e.handleError()
            }
        }

        override fun onNext(t: BaseModel<List<NearByData>>) {
            if (0 == t.status) {
                t.data?.let {
                    callback?.invoke(it)
                }
            }
        }

        override fun onComplete() {
        }

        var callback: ((baseModel: List<NearByData>) -> Unit)? = null
    }

    /**
     * Behaves like NearbyObserver; loadNearby uses it when a last location exists.
     */
    private class LocatedNearbyObserver : DisposableObserver<BaseModel<List<NearByData>>>() {
        override fun onError(e: Throwable) {
            Handler(Looper.getMainLooper()).post {
                e.handleError()
            }

        }

        override fun onNext(t: BaseModel<List<NearByData>>) {
            if (0 == t.status) {
                t.data?.let {
                    callback?.invoke(it)
                }
            }
        }

        override fun onComplete() {
        }

        var callback: ((baseModel: List<NearByData>) -> Unit)? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On Lollipop and later the content is drawn under a transparent status bar; on KitKat the
        // bar is made translucent instead.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        setStatusTransparent()
        // The first child of the content view is padded by the status bar height so the title row
        // is not covered by the bar.
        val mChildView = (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)
        mChildView?.setPadding(0, getStatusBarHeight(), 0, 0)

        tv_title.text = getString(R.string.market_list_title)
        ic_return.setOnClickListener {
            onBackPressed()
        }

        ic_right.setOnClickListener {
            checkPermission()
        }

        initView()
        // Areas, today's data and nearby data load independently; each writes to a separate part
        // of the list or header, so their arrival order does not matter.
        presenter.getAllMarkets()
        val observer = CfdaDataObserver()
        observer.callback = { todayData ->
            showTodayData(todayData)
        }
        Api.getTodayData()
                .subscribeIoObserveMain()
                .subscribe(observer)
        // Registered with the presenter next to the presenter's own requests.
        presenter.addDisposable(observer)

        checkLocationPermission()
    }

    /**
     * Granted storage permission shares at once; otherwise code 123 is requested, first through an
     * alert if the user has already denied once, and the answer arrives in
     * onRequestPermissionsResult.
     */
    private fun checkPermission() {
        if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            WRITE_EXTERNAL_STORAGE)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                alert {
                    message = getString(R.string.please_re_authorize)
                    positiveButton("OK") {
                        ActivityCompat.requestPermissions(this@MarketListActivity,
                                arrayOf(WRITE_EXTERNAL_STORAGE),
                                123)
                    }

                }.show()
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        arrayOf(WRITE_EXTERNAL_STORAGE),
                        123)
            }
        } else {
            doShare()
        }
    }

    /**
     * Only coarse location is checked; the alert path requests coarse and fine, the direct path
     * only coarse, both with code 124, and a grant leads to loadNearby.
     */
    private fun checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                        ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            ACCESS_COARSE_LOCATION)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                alert {
                    message = "您已拒绝定位权限,请重新授权"
                    positiveButton("OK") {
                        ActivityCompat.requestPermissions(this@MarketListActivity,
                                arrayOf(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION),
                                124)
                    }

                }.show()

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        arrayOf(ACCESS_COARSE_LOCATION),
                        124)
            }
        } else {
            loadNearby()
        }
    }

    /**
     * The nearby label shows the find_location text until showNearby replaces it with my_nearby.
     */
    private fun loadNearby() {
        headerView.findViewById<TextView>(R.id.tv_nearby).text = getString(R.string.find_location)
        // Uses the last known location only; when there is none, the request is sent with null
        // coordinates and the nearby data comes from that request instead.
        val location = LocationUtils.getLastLocation(this)
        if (location != null) {
            val observer = LocatedNearbyObserver()
            observer.callback = { data ->
                showNearby(data)
            }
            // Coordinates are sent as plain decimal strings, for example a latitude of 30.5
            // becomes "30.5".
            Api.getNearby(
                    location.latitude.toString(),
                    location.longitude.toString()
            ).subscribeIoObserveMain()
                    .subscribe(observer)
            presenter.addDisposable(observer)
        } else {
            val observer = NearbyObserver()
            observer.callback = { data ->
                showNearby(data)
            }
            Api.getNearby(null, null)
                    .subscribeIoObserveMain()
                    .subscribe(observer)
            presenter.addDisposable(observer)
        }
    }

    /**
     * Reuses the cached dialog when present, dismissing it first if showing so show starts fresh;
     * otherwise builds the share image.
     */
    private fun doShare() {
        shareDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
            it.show()
        } ?: run {
            progressDialog.showProgress(supportFragmentManager)
            // Runs off the main thread through subscribeIoObserveMain: snapshot the header, scale
            // the top and bottom images to the header's width, then combine them.
            Observable.create<Bitmap> {
                val headerBMP = adapter.shotRecyclerViewHeader()
                val topBMPSrc = BitmapFactory.decodeResource(resources, R.drawable.bg_img_share_header)//顶部
                var topBMP = topBMPSrc
                val matrix = Matrix()
                var scaleWidth = 0f
                val w = topBMPSrc.width
                val h = topBMPSrc.height
                // Scaling both axes by the width ratio keeps the aspect ratio: a 1080-wide header
                // and a 720x200 top image give 1.5, so the top becomes 1080x300.
                scaleWidth = (headerBMP.width.toFloat() / w.toFloat())
                matrix.preScale(scaleWidth, scaleWidth)
                topBMP = Bitmap.createBitmap(topBMPSrc, 0, 0, w, h, matrix, false)
                // createBitmap can return its source unchanged, so the source is recycled only
                // when a new bitmap was made; recycling the returned one would break the combine
                // step.
                if (topBMP != topBMPSrc) {
                    topBMPSrc.recycle()
                }


                val bottomBMPSrc = BitmapFactory.decodeResource(resources, R.drawable.bg_img_share_footer)//底部
                var bottomBMP = bottomBMPSrc
                val matrix2 = Matrix()
                val w2 = bottomBMPSrc.width
                val h2 = bottomBMPSrc.height
                // Same width-ratio scaling as the top image, applied to the footer.
                scaleWidth = (headerBMP.width.toFloat() / w2.toFloat())
                matrix2.preScale(scaleWidth, scaleWidth)
                bottomBMP = Bitmap.createBitmap(bottomBMPSrc, 0, 0, w2, h2, matrix2, false)
                if (bottomBMP != bottomBMPSrc) {
                    bottomBMPSrc.recycle()
                }

                // The three bitmaps are passed in top, header, bottom order with an opaque white
                // background colour.
                it.onNext(combineBitmaps(arrayOf(topBMP,
                        headerBMP, bottomBMP), 0xFFFFFFFF.toInt()))
                it.onComplete()
            }.subscribeIoObserveMain()
                    .subscribeBy(onError = {
                        showToast(R.string.generate_share_img_fail)

                    }, onNext = {
                        if (progressDialog.dialog != null && progressDialog.dialog!!.isShowing) {
                            // Dismissed only when its dialog exists and is showing.
                            progressDialog.dismiss()
                        }
                        shareDialog = ImgShareDialog(this, it)
                        shareDialog?.let { dialog ->
                            if (dialog.isShowing) {
                                dialog.dismiss()
                            }
                            dialog.show()
                        }
                    })
        }
    }

    /**
     * Only the first grant result is checked; an empty array means the request was cancelled and
     * is treated as a denial.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            123 -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Storage granted for code 123, so the share that was asked for now runs.
                    doShare()
                } else {
                    showToast(R.string.authorization_be_refuse_cannot_use_functions)
                }
                return
            }
            124 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Location granted for code 124, so nearby data is loaded.
                    loadNearby()
                } else {
                    showToast(R.string.authorization_be_refuse_cannot_use_functions)
                }
                return
            }
            else -> {
                // Any other request code goes to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    /**
     * Replaces the list data; the header view added in initView is kept.
     */
    override fun showAreas(data: List<Areas>) {
        adapter.setNewData(data)
    }

    /**
     * Each line is built as plain text, then the number part is recoloured and resized by
     * character range.
     */
    @SuppressLint("SetTextI18n")
    private fun showTodayData(data: TodayData) {
        headerView.apply {
            // The prefix is 5 characters and the suffix 2, so the range 5 to length-2 covers zs:
            // with zs 128 the text has 10 characters and the range is 5 to 8.
            findViewById<TextView>(R.id.tv_all_batch).text = "今日检测共" +
                    data.todayDetect.zs + "批次"
            findViewById<TextView>(R.id.tv_all_batch).text = findViewById<TextView>(R.id.tv_all_batch).text
                    .formatStringColor(resources.getColor(R.color.textLight),
                    5, findViewById<TextView>(R.id.tv_all_batch).text.length - 2)
                    .formatStringSize(sp(19), 5, findViewById<TextView>(R.id
                            .tv_all_batch).text.length - 2)

            // The 4-character prefix is followed only by nmsc, so the styled range runs from 4 to
            // the end; the next two lines use prefixes of 4 and 2 characters in the same way.
            findViewById<TextView>(R.id.tv_farm_batch).text = "农贸市场" +
                    data.marketStatic.nmsc
            findViewById<TextView>(R.id.tv_farm_batch).text = findViewById<TextView>(R.id.tv_farm_batch).text
                    .formatStringColor(resources.getColor(R.color
                    .textLight), 4, findViewById<TextView>(R.id.tv_farm_batch)
                    .text
                    .length)
                    .formatStringSize(sp(17), 4, findViewById<TextView>(R.id
                            .tv_farm_batch).text.length)

            findViewById<TextView>(R.id.tv_wholesale_batch).text = "批发市场" +
                    data.marketStatic.pfsc
            findViewById<TextView>(R.id.tv_wholesale_batch).text = findViewById<TextView>(R.id.tv_wholesale_batch).text
                    .formatStringColor(resources.getColor
            (R.color.textLight), 4, findViewById<TextView>(R.id.tv_wholesale_batch)
                    .text.length)
                    .formatStringSize(sp(17), 4, findViewById<TextView>(R.id
                            .tv_wholesale_batch).text.length)

            findViewById<TextView>(R.id.tv_shop_batch).text = "商超" +
                    data.marketStatic.sc
            findViewById<TextView>(R.id.tv_shop_batch).text = findViewById<TextView>(R.id.tv_shop_batch).text
                    .formatStringColor(resources
                    .getColor(R.color.textLight), 2, findViewById<TextView>(R.id
                    .tv_shop_batch).text.length)
                    .formatStringSize(sp(17), 2, findViewById<TextView>(R.id
                            .tv_shop_batch).text.length)

            // Slices are nmsc, pfsc and sc in that order, with null counts drawn as 0.
            findViewById<PieChart>(R.id.chart).setNewData(listOf(
                    data.marketStatic.nmsc,
                    data.marketStatic.pfsc, data.marketStatic.sc).mapTo(ArrayList()) { (it ?: 0).toFloat() })
        }
    }

    /**
     * Fills the two nearby slots from the first two entries and wires their taps plus the search
     * box.
     */
    @SuppressLint("SetTextI18n")
    private fun showNearby(list: List<NearByData>) {
        headerView.findViewById<TextView>(R.id.tv_nearby).text = getString(R.string.my_nearby)
        // hgl values above 1 are cut to a whole number, for example "98.6" becomes "98"; values of
        // 1 or less are kept, and parse failures leave the value unchanged.
        list.forEach {
            try {
                if (it.hgl.toFloat() > 1)
                    it.hgl = it.hgl.toFloat().toInt().toString()
            } catch (e: Exception) {

            }
        }
        // Only the first two entries are shown: with fewer than two, the two places stay as they are.
        if (list.size < 2) return
        headerView.apply {
            findViewById<TextView>(R.id.tv_market_name_one).text = list[0].deptName
            findViewById<TextView>(R.id.tv_market_name_two).text = list[1].deptName
            findViewById<TextView>(R.id.tv_check_num_one).text = list[0].zs
            findViewById<TextView>(R.id.tv_check_num_two).text = list[1].zs
            findViewById<TextView>(R.id.tv_percent_one).text = list[0].hgl.toFloat()
                    .roundToOneDecimal()
                    .toPercentString()
            findViewById<TextView>(R.id.tv_percent_two).text = list[1].hgl.toFloat()
                    .roundToOneDecimal()
                    .toPercentString()
            // Each ring is hgl against its remainder to 100: an hgl of 98 gives slices 98 and 2.
            val dataForChartOne = arrayOf(list[0].hgl.toFloat(), 100f - list[0].hgl.toFloat())
            val dataForChartTwo = arrayOf(list[1].hgl.toFloat(), 100f - list[1].hgl.toFloat())
            findViewById<PieChart>(R.id.chart_one).setDataWithColors(arrayListOf(dataForChartOne[0], dataForChartOne[1]), arrayListOf(
                    ContextCompat.getColor(this@MarketListActivity, R.color.circleBlueLight),
                    ContextCompat.getColor(this@MarketListActivity, R.color.circleGrey))
            )
            findViewById<PieChart>(R.id.chart_two).setDataWithColors(arrayListOf(dataForChartTwo[0], dataForChartTwo[1]), arrayListOf(
                    ContextCompat.getColor(this@MarketListActivity, R.color.circleBlueLight),
                    ContextCompat.getColor(this@MarketListActivity, R.color.circleGrey))
            )

            // Each slot opens MarketDetailActivity with that entry's deptId as depart_id.
            findViewById<LinearLayout>(R.id.layout_market_one).setOnClickListener {
                val intent = Intent(this@MarketListActivity, MarketDetailActivity::class.java)
                intent.putExtra("depart_id", list[0].deptId)
                startActivity(intent)
            }
            findViewById<LinearLayout>(R.id.layout_market_two).setOnClickListener {
                val intent = Intent(this@MarketListActivity, MarketDetailActivity::class.java)
                intent.putExtra("depart_id", list[1].deptId)
                startActivity(intent)
            }

            // This listener is set only here, so the search box is wired once a list with two or
            // more entries has arrived.
            findViewById<View>(R.id.layout_search).setOnClickListener {
                val intent = Intent(this@MarketListActivity, MarketSearchActivity::class.java)
                startActivity(intent)
            }
        }
    }

    /**
     * Activity results are passed on to UMShareAPI so the share SDK can finish its flows.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // Any progress dialog still showing is closed when the screen returns to the foreground.
        dismissProgressDialog()
    }
}
