/*
 * Base screen for pages that need the device position and nearby places from the AMap SDK.
 * onCreate takes coordinates from the intent and, if the subclass requires it, asks for location
 * permission. Once permission is granted, configureLocation attaches the option and listener, and
 * startLocation2 starts the client. Each fix goes through the overridable coordinate setters
 * before onLocationUpdated is called. searchAround uses those coordinates and the page number to
 * run an asynchronous POI search, whose outcome goes to onPoiResult or onPoiSearchEmpty.
 */
package com.torvenia.zjs.ugc.ui.publish

import android.Manifest
import android.os.Bundle

import androidx.annotation.LayoutRes

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.hjq.permissions.OnPermissionCallback
import com.torvenia.common.component.viewGroup.mvp.BaseSlideBackActivity
import com.torvenia.common.extentions.permission.requestPermission

abstract class BaseLocationActivity : BaseSlideBackActivity() {

    /**
     * Double.MIN_VALUE marks a coordinate that is not yet known, and hasCoordinates compares
     * against it.
     */
    private var longitude: Double = Double.MIN_VALUE
    private var latitude: Double = Double.MIN_VALUE
    private var pageNum = 1
    open val firstPage = 1

    /**
     * This lazy is not synchronized and is created on first use, so code paths that never touch it
     * create no client.
     */
    private val locationClient by lazy(LazyThreadSafetyMode.NONE) {
        AMapLocationClient(this)
    }
    private val locationListener by lazy(LazyThreadSafetyMode.NONE) {
        object : AMapLocationListener {
            override fun onLocationChanged(location: AMapLocation?) {
                // A null or failed fix is ignored. Coordinates go through the overridable setters before the
                // callback, so onLocationUpdated reads the new values.
                if (location == null || location.errorCode != AMapLocation.LOCATION_SUCCESS) return
                setLongitude(location.longitude)
                setLatitude(location.latitude)
                onLocationUpdated(location)
            }
        }
    }
    /**
     * Receives the asynchronous result of searchAround; single-item lookups are ignored.
     */
    private val searchLister by lazy(LazyThreadSafetyMode.NONE) {
        object : PoiSearch.OnPoiSearchListener {
            override fun onPoiItemSearched(poiItem: PoiItem?, resultCode: Int) {
            }

            override fun onPoiSearched(result: PoiResult?, resultCode: Int) {
                // A null result, a non-success code or a page with no POIs all count as empty. For
                // example, a success code with zero pois still leads to onPoiSearchEmpty.
                if (result == null ||
                    resultCode != AMapException.CODE_AMAP_SUCCESS ||
                    result.pois.isEmpty()
                ) {
                    onPoiSearchEmpty()
                } else {
                    onPoiResult(result)
                }
            }
        }
    }
    /**
     * Every searchAround call replaces this with a search for the new query.
     */
    private lateinit var poiSearch: PoiSearch

    @LayoutRes
    abstract fun getLayoutId(): Int
    abstract fun isLocationEnabled(): Boolean
    abstract fun needsPermission(): Boolean

    open fun onLocationUpdated(location: AMapLocation) {
        //do nothing
    }

    open fun onPermissionGranted(){

    }

    open fun onPoiResult(result: PoiResult) {
        //do nothing
    }

    open fun onPoiSearchEmpty() {
        //do nothing
    }

    /**
     * The default true asks the client for a single fix; overriding it with false lets the client
     * keep reporting positions.
     */
    open fun isOnceLocation(): Boolean {
        return true
    }

    /**
     * Reads through the getters, so overridden coordinates count. With no intent extras and no fix
     * yet, both values stay at the marker and this returns false.
     */
    fun hasCoordinates(): Boolean {
        return getLongitude() != Double.MIN_VALUE && getLatitude() != Double.MIN_VALUE
    }

    open fun getLongitude(): Double {
        return longitude
    }

    open fun setLongitude(longitude: Double){
        this.longitude = longitude
    }

    open fun getLatitude(): Double {
        return latitude
    }

    open fun setLatitude(latitude: Double) {
        this.latitude = latitude
    }

    open fun getPageNum(): Int {
        return pageNum
    }

    open fun setPageNum(pageNum: Int) {
        this.pageNum = pageNum
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // Extras replace the markers through the setters; a missing extra keeps the marker value.
        intent?.run {
            setLongitude(getDoubleExtra("longitude", Double.MIN_VALUE))
            setLatitude(getDoubleExtra("latitude", Double.MIN_VALUE))
        }
        if (needsPermission()) {
            requestLocationPermission()
        }
    }

    override fun onStop() {
        // Guarded the same way as configureLocation, so screens with location disabled never
        // create the lazy client here.
        if (isLocationEnabled()) {
            locationClient.stopLocation()
        }
        super.onStop()
    }

    override fun onDestroy() {
        if (isLocationEnabled()) {
            locationClient.onDestroy()
        }
        super.onDestroy()
    }

    fun requestLocationPermission() {
        requestPermission(
            this,
            object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>?, allGranted: Boolean) {
                    // Only a full grant configures location; a partial grant leaves it
                    // unconfigured and skips onPermissionGranted.
                    if (allGranted) {
                        configureLocation()
                        onPermissionGranted()
                    }
                }
            },
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    fun configureLocation() {
        if (isLocationEnabled()) {
            // This only sets the option and the listener; starting is left to startLocation2.
            val option = AMapLocationClientOption()
            option.isOnceLocation = isOnceLocation()
            locationClient.setLocationOption(option)
            locationClient.setLocationListener(locationListener)
        }
    }

    /** Location granted: locating starts, and its fix comes to onLocationUpdated. */
    fun onPermissionSuccess() = startLocation2()

    /** A search of the places around, pageSize of them (the keyword, when given, narrows it). */
    fun searchNearby(keyWord: String?, pageSize: Int) = searchAround(keyWord ?: "", pageSize)

    fun getLocationClient2(): AMapLocationClient {
        return locationClient
    }

    fun getLocationListener2(): AMapLocationListener {
        return locationListener
    }

    fun getSearchListener(): PoiSearch.OnPoiSearchListener {
        return searchLister
    }

    fun startLocation2() {
        if (!isLocationEnabled()) return
        locationClient.startLocation()
    }

    fun searchAround(keyWord: String = "", pageSize: Int = 20) {
        // A blank keyword falls back to a fixed list of categories joined by |, so nearby places
        // of those kinds are returned. With a keyword, the category is left empty and the keyword
        // alone filters the results.
        val config = if (keyWord.isBlank()) {
            "生活服务|餐饮服务|购物服务|公司企业|医疗保健服务|金融保险服务|" +
                    "商务住宅|政府机构及社会团体|住宿服务|体育休闲服务|风景名胜|" +
                    "科教文化服务|交通设施服务|道路附属设施|地名地址信息|汽车服务|" +
                    "汽车销售|汽车维修|摩托车服务|公共设施|事件活动|" +
                    "室内设施|通行设施"
        } else {
            ""
        }
        val query = PoiSearch.Query(keyWord, config)
        query.pageSize = pageSize
        // The page comes from getPageNum, so callers that page through results set it before
        // calling this.
        query.pageNum = getPageNum()
        poiSearch = PoiSearch(this, query)
        poiSearch.setOnPoiSearchListener(searchLister)
        //设置搜索范围  搜索范围外的将不显示
        poiSearch.bound =
            PoiSearch.SearchBound(LatLonPoint(getLatitude(), getLongitude()), 3000, true)
        // Results arrive later on searchLister; nothing is returned here.
        poiSearch.searchPOIAsyn()
    }

    companion object
}
