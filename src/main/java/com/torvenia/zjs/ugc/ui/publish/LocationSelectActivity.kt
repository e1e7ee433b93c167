/*
 * Lets the user pick a nearby point of interest, or none, and hands the choice back to the caller
 * as the "select" extra when the screen finishes. Search pages fill a list adapter under a header
 * whose "no location" row clears the choice. Debounced typing or Enter/Send restarts at the first
 * page, and scrolling near the end asks for the next. onPoiResult replaces or appends data, while
 * onPoiSearchEmpty sets noMoreData so the next load-more ends paging. selectedPoi is the shared
 * state: it is seeded from the incoming intent, changed by item or header taps and written out by
 * the overridden finish.
 */
package com.torvenia.zjs.ugc.ui.publish

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent
import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.common.utils.BaseApp
import com.torvenia.zjs.R
import com.torvenia.zjs.databinding.HeaderLocationSelectBinding
import com.torvenia.zjs.ugc.ui.adapter.PoiListAdapter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class LocationSelectActivity : BaseLocationActivity(), IBaseView {
    override fun getLayoutId() = R.layout.activity_location_select

    /**
     * Location updates stay off and only permission is requested; onPermissionGranted then starts
     * the first search with no keyword.
     */
    override fun isLocationEnabled() = false
    override fun needsPermission() = true

    //上传选中的poi点
    private var selectedPoi: PoiItem? = null
    /**
     * Set once a search reports nothing. Until a later first page returns results, load-more ends
     * paging instead of requesting another page.
     */
    private var noMoreData = false

    /**
     * Captured in onSubscribe so onDestroy can dispose the debounced text stream.
     */
    private var textChangeDisposable: Disposable? = null

    /**
     * Shown when the adapter has no data; setHeaderAndEmpty(true) keeps the header visible
     * alongside it.
     */
    private val emptyView by lazy {
        layoutInflater.inflate(R.layout.empty_poi_search_around, null, false)
    }

    /**
     * Built on first access, which must come after headerBinding is assigned in onCreate because
     * the initializer reads headerBinding.root; initData is that first access.
     */
    private val adapter by lazy(LazyThreadSafetyMode.NONE) {
        PoiListAdapter(arrayListOf()).also {
            it.emptyView = emptyView
            it.addHeaderView(headerBinding.root)
            it.setHeaderAndEmpty(true)
            // Load-more is requested when the list is within five items of its end.
            it.setPreLoadNumber(5)

            // Advances the page and re-runs the search with the current box text; once noMoreData
            // is set it resets to the first page and shows the end-of-list footer instead.
            it.setOnLoadMoreListener({
                if (!noMoreData) {
                    setPageNum(getPageNum() + 1)
                    searchAround(findViewById<EditText>(R.id.et_search_content).text.toString())
                } else {
                    setPageNum(firstPage)
                    it.loadMoreEnd()
                }
            }, findViewById<RecyclerView>(R.id.rv_location))

            it.setOnItemClickListener { _, _, position ->
                val poiItem = it.data[position] as PoiItem
                // Tapping the POI that is already selected does nothing and the screen stays open;
                // any other POI becomes the selection, is highlighted, and finish returns it.
                if (poiItem.poiId == selectedPoi?.poiId)
                    return@setOnItemClickListener
                headerBinding.isSelected = true
                selectedPoi = poiItem
                it.selectedPoiId = poiItem.poiId
                it.notifyDataSetChanged()
                finish()
            }
        }
    }
    /**
     * Inflated in onCreate before initData; the lazy adapter and the header click handler both
     * read it.
     */
    private lateinit var headerBinding: HeaderLocationSelectBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On Lollipop and later, content is drawn behind a transparent status bar; KitKat falls
        // back to a translucent status bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.apply {
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = Color.TRANSPARENT
                decorView.run {
                    systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        // In day mode the light-bar flags are OR-ed in for dark icons; in night mode they are
        // masked off with their inverses. This only applies on Marshmallow and later.
        val changeColor = !BaseApp.INSTANCE.isNightMode()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.run {
                systemUiVisibility = if (changeColor) {
                    systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                } else {
                    systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
                }
            }
        }

        // The header must exist before initData first touches the adapter.
        headerBinding = DataBindingUtil.inflate(layoutInflater, R.layout.header_location_select, null, false)
        initData()
        initView()
    }

    override fun onPoiResult(result: PoiResult) {
        // A first-page result replaces the list and re-enables paging, while later pages append.
        // For example, page 1 shows 20 items, then load-more asks for page 2 and adds its items
        // below.
        if (getPageNum() == firstPage) {
            noMoreData = false
            adapter.setNewData(result.pois)
        } else adapter.addData(result.pois)
        adapter.loadMoreComplete()
    }

    /**
     * An empty first page clears the list so emptyView shows; in every case paging stops and the
     * page number resets, so the next query starts fresh.
     */
    override fun onPoiSearchEmpty() {
        if (getPageNum() == firstPage)
            adapter.setNewData(null)
        noMoreData = true
        adapter.loadMoreEnd()
        setPageNum(firstPage)
    }

    override fun onPermissionGranted() {
        searchAround()
    }

    /**
     * Every path that calls finish here (back arrow, item tap, header tap) returns RESULT_OK with
     * the current selection, which is a null extra when nothing is chosen.
     */
    override fun finish() {
        val intent = Intent()
        intent.putExtra("select", selectedPoi)
        setResult(Activity.RESULT_OK, intent)
        super.finish()
    }

    private fun initData() {
        // Seeds the selection from the caller so the list highlights it and the header reflects
        // whether one exists.
        selectedPoi = intent.getParcelableExtra("select")
        adapter.selectedPoiId = (selectedPoi?.poiId ?: "")
        headerBinding.isSelected = selectedPoi != null
    }

    private fun initView() {
        findViewById<EditText>(R.id.et_search_content).setHint(R.string.ugc_location_search_hint)
        findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
        findViewById<TextView>(R.id.btn_search_cancel).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // Acts only while something is selected: it clears the selection in the header, adapter
        // and field, then finishes so the caller receives no POI.
        headerBinding.noLocationLayout.setOnClickListener {
            if (headerBinding.isSelected) {
                //取消
                headerBinding.isSelected = false
                adapter.selectedPoiId = ""
                selectedPoi = null
                adapter.notifyDataSetChanged()

                finish()
            }
        }

        findViewById<RecyclerView>(R.id.rv_location).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_location).adapter = adapter

        // Searches from the first page 500 ms after the last edit. Typing "cafe" quickly gives one
        // search, not four.
        RxTextView
            .afterTextChangeEvents(findViewById<EditText>(R.id.et_search_content))
            .debounce(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<TextViewAfterTextChangeEvent> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    textChangeDisposable = d
                }

                override fun onNext(t: TextViewAfterTextChangeEvent) {
                    val keyword = findViewById<EditText>(R.id.et_search_content).text.toString()
                    setPageNum(firstPage)
                    searchAround(keyword)
                }

                override fun onError(e: Throwable) {
                }
            })

        findViewById<EditText>(R.id.et_search_content).setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND
                || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)
            ) {
                // Enter arrives as both down and up. Only the release (action 1) searches, so one
                // press runs one search. A Send action without a key event searches at once.
                if (event == null || event.action == MotionEvent.ACTION_UP) {
                    val keyword = findViewById<EditText>(R.id.et_search_content).text.toString()
                    setPageNum(firstPage)
                    searchAround(keyword)
                }
                // Consuming both the down and up Enter events keeps the editor from handling them
                // itself.
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    override fun onDestroy() {
        // Stops the debounced stream from calling back into a destroyed activity.
        textChangeDisposable?.dispose()
        textChangeDisposable = null
        super.onDestroy()
    }
}
