/*
 * Shows one market's detail. onCreate sets up a transparent status bar, wires the list and its
 * header, and asks the presenter for data by the depart_id extra; the presenter answers through
 * showDetail, which fills the header, and showStalls, which fills the list. The share icon goes
 * through checkPermission, and shareImage runs once storage write access is granted there or in
 * onRequestPermissionsResult. shareImage builds one bitmap in an Observable and opens a share
 * dialog with it, keeping the subscription in shareDisposable so that a new share or onDestroy
 * cancels it. Activity results are forwarded to UMShareAPI.
 */
package org.quaterel.cfda.ui.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.torvenia.common.component.dialog.ProgressDialog
import com.torvenia.common.component.view.piechart.roundToOneDecimal
import com.torvenia.common.component.view.piechart.toPercentString
import com.torvenia.common.component.viewGroup.mvp.BaseActivity
import com.torvenia.common.extentions.combineBitmaps
import com.torvenia.common.extentions.shotRecyclerView
import com.torvenia.common.extentions.Otherwise
import com.torvenia.common.extentions.WithData
import com.torvenia.common.extentions.dismissProgressDialog
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.createScrimDrawable
import com.torvenia.common.utils.getStatusBarHeight
import com.torvenia.common.utils.setDarkStatusIcon
import com.torvenia.common.utils.showToast
import com.umeng.socialize.UMShareAPI

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

import kotlinx.android.synthetic.main.activity_market_detail.*
import kotlinx.android.synthetic.main.header_market_detail.view.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.backgroundDrawable
import org.quaterel.cfda.R
import org.quaterel.cfda.model.ResultList
import org.quaterel.cfda.model.StallList
import org.quaterel.cfda.ui.adapter.MarketAreaAdapter
import org.quaterel.cfda.ui.adapter.MarketDetailAdapter
import org.quaterel.cfda.ui.dialog.ImgShareDialog
import org.quaterel.cfda.ui.presenter.MarketDetailPresenter
import org.quaterel.cfda.ui.view.IMarketDetailView

@Route(path = "/cfda/market_detail")
class MarketDetailActivity
    : BaseActivity<IMarketDetailView, MarketDetailPresenter>(), IMarketDetailView {

    private val progressDialog = ProgressDialog()
    private var shareDisposable: Disposable? = null
    // Read from the launching intent when first used, which is in onCreate, so it is null if the
    // extra is missing; NONE skips locking because only the main thread reads it.
    private val departId by lazy(LazyThreadSafetyMode.NONE) { intent.getStringExtra("depart_id") }
    // Starts empty and is filled by showStalls; shareImage also draws the list image from it.
    private val adapter:MarketDetailAdapter by lazy(LazyThreadSafetyMode.NONE) { MarketDetailAdapter(mutableListOf()) }
    // Inflated with no parent; initView adds it as the adapter's header and showDetail fills its
    // views.
    private val headerView by lazy { layoutInflater.inflate(R.layout.header_market_detail,null,false) }

    private fun shareImage() {

        // Both onNext and onError dismiss this dialog, so it never stays up after one share
        // attempt.
        progressDialog.showProgress(supportFragmentManager)

        // Share image is the list snapshot framed by a header and a footer scaled to its width
        shareDisposable?.dispose()
        shareDisposable = Observable.create<Bitmap> {
            val adapterBitmap = this.adapter.shotRecyclerView(recycler_view)

            val headerBitmap = BitmapFactory.decodeResource(resources,R.drawable.bg_img_share_header)
            // The header is scaled to the list image's width, keeping its aspect ratio: a
            // 1080-wide list and a 720-wide header give a scale of 1.5.
            val headerScale = adapterBitmap.width.toFloat() / headerBitmap.width
            val headerMatrix = Matrix().apply {
                preScale(headerScale, headerScale)
            }
            val headerRealBimap = Bitmap.createBitmap(headerBitmap, 0, 0, headerBitmap.width, headerBitmap.height, headerMatrix, false)
            // createBitmap may return the source itself when no change is needed, for example at
            // scale 1, so the source is recycled only when a new bitmap was made.
            if (headerRealBimap != headerBitmap) {
                headerBitmap.recycle()
            }
            val footerBitmap = BitmapFactory.decodeResource(resources,R.drawable.bg_img_share_footer)
            // The footer is scaled the same way as the header, so all three parts share the list
            // image's width.
            val footerScale = adapterBitmap.width.toFloat() / footerBitmap.width
            val footerMatrix = Matrix().apply {
                preScale(footerScale, footerScale)
            }
            val footerRealBitmap = Bitmap.createBitmap(footerBitmap, 0, 0, footerBitmap.width, footerBitmap.height, footerMatrix, false)
            if (footerRealBitmap != footerBitmap) {
                footerBitmap.recycle()
            }

            // The parts are passed in header, list, footer order, together with white.
            val shareBitmap = combineBitmaps(arrayOf(headerRealBimap,adapterBitmap,footerRealBitmap),Color.WHITE)

            // Emits exactly one bitmap, then completes.
            it.onNext(shareBitmap)
            it.onComplete()
        }.subscribeIoObserveMain()
            .subscribeBy(
                onError = {
                    if (progressDialog.dialog != null && progressDialog.dialog?.isShowing == true) {
                        progressDialog.dismiss()
                    }
                    showToast(R.string.generate_share_img_fail)
                },
                onNext = {
                    if (progressDialog.dialog != null && progressDialog.dialog?.isShowing == true) {
                        progressDialog.dismiss()
                    }
                    val imgShareDialog = ImgShareDialog(this@MarketDetailActivity,it)
                    imgShareDialog.run {
                        if (isShowing) {
                            dismiss()
                            WithData(Unit)
                        } else {
                            Otherwise
                        }
                        // show() runs in both branches of the check above.
                        show()
                    }
                }
            )
    }

    // Shares at once if storage write access is already granted. Otherwise it asks for access and
    // leaves the rest to onRequestPermissionsResult.
    private fun checkPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED) {
            // This is true after an earlier denial, so the user is told why, and the request is
            // made again only after pressing OK.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                alert {
                    message = getString(R.string.please_re_authorize)
                    positiveButton("OK") {
                        // Request code 123 must match the case in onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(this@MarketDetailActivity,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),123)
                    }
                }.show()
            } else {
                ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 123)
            }
        } else {
            shareImage()
        }
    }

    override fun showStalls(data: List<StallList>) {
        // Replaces the whole list with the stalls the presenter returned.
        adapter.setNewData(data)
    }

    override fun getLayoutId() = R.layout.activity_market_detail

    private fun initView() {
        tv_title.text = getString(R.string.market_detail_title)

        ic_return.setOnClickListener { onBackPressed() }

        ic_right.setOnClickListener { checkPermission() }

        headerView.layout_shadow.backgroundDrawable = createScrimDrawable(48, 38)

        recycler_view.layoutManager = LinearLayoutManager(this)

        recycler_view.adapter = adapter
        adapter.addHeaderView(headerView)
        // One object implements both listener interfaces so it can be assigned here; on collapse
        // it scrolls the list to the reported position.
        adapter.collapseListener = object : MarketDetailAdapter.CollapseListener,MarketAreaAdapter.CollapseListener {
            override fun onCollapse(position: Int) {
                recycler_view.scrollToPosition(position)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes results on to the share library, which needs them for its own callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Clears fullscreen so the status bar is visible. From Lollipop on, the bar is made
        // transparent and the layout is drawn under it; on KitKat, the translucent flag is used
        // instead.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        setDarkStatusIcon(false)

        // Pads the content's first child by the status bar height so it is not hidden under the
        // bar it is drawn beneath; if there is no child, nothing is padded.
        findViewById<View>(android.R.id.content)
            .takeIf { it is ViewGroup }?.let { it as ViewGroup }
            ?.getChildAt(0)?.let {
            it.setPadding(0,getStatusBarHeight(),0,0)
        }

        initView()
        // Called after initView so the header and adapter exist when the presenter calls back.
        presenter.getMarketDetail(departId)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when(requestCode) {
            123 -> {
                // An empty result, as when the request is interrupted, counts as a refusal.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareImage()
                } else {
                    showToast(R.string.authorization_be_refuse_cannot_use_functions)
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onResume() {
        super.onResume()
        dismissProgressDialog()
    }

    override fun onDestroy() {
        // Disposed before super so a pending share cannot reach a destroyed activity.
        shareDisposable?.dispose()
        super.onDestroy()
    }

    override fun createPresenter() = MarketDetailPresenter(this)

    override fun showDetail(desc: ResultList) {

        headerView.tv_market_name.text = desc.deptName
        headerView.tv_zs.text = desc.zs.toString()
        // hgl is treated as a percentage: for example 87.46 is rounded to 87.5 before it is
        // formatted.
        headerView.tv_hgl.text = (desc.hgl.toFloat().roundToOneDecimal().toPercentString())
        // Two pie slices, hgl and its remainder to 100, such as 87.5 in blue and 12.5 in grey.
        headerView.pie_chart.setDataWithColors(arrayListOf(desc.hgl.toFloat(),100 - desc.hgl.toFloat()),
            arrayListOf(
                ContextCompat.getColor(this,R.color.circleBlueLight),
                ContextCompat.getColor(this,R.color.circleGrey)
            ))

    }
}
