/*
 * Retrofit endpoints; each returns an Observable of the response envelope, with paths resolved
 * against the base URL.
 */
package com.torvenia.zjs.ui.view.cfda

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface CFDAService {
    //今日市场检测总量
    @GET("fda/todayTotalData")
    fun getTodayData(): Observable<BaseModel<TodayData?>>

    /**
     * Retrofit leaves out a query parameter whose value is null.
     */
    @GET("fda/nearby")
    fun getNearby(@Query("latitude") latitude: String?, @Query("longitude") longitude: String?): Observable<BaseModel<List<NearByData>?>>
}
