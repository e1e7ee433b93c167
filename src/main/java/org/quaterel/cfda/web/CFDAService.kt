/*
 * Retrofit interface describing the market endpoints as GET requests relative to baseUrl, each
 * returning an RxJava Observable of a BaseModel wrapper; Api builds its proxy from this interface
 * and forwards to it.
 */
package org.quaterel.cfda.web

import io.reactivex.Observable
import org.quaterel.cfda.model.Areas
import org.quaterel.cfda.model.BaseModel
import org.quaterel.cfda.model.MarketDetail
import org.quaterel.cfda.model.NearByData
import org.quaterel.cfda.model.TodayData
import retrofit2.http.GET
import retrofit2.http.Query

interface CFDAService {


    @GET("fda/marketsList")
    fun fetchMarketsList(): Observable<BaseModel<List<Areas>>>

    @GET("fda/market")
    fun fetchMarket(@Query(value = "id") deptId: String): Observable<BaseModel<MarketDetail>>



    @GET("fda/search")
    fun searchMarkets(@Query(value = "key") key: String): Observable<BaseModel<List<NearByData>>>

    /**
     * Retrofit omits a query parameter whose value is null, so either coordinate may be left out.
     */
    @GET("fda/nearby")
    fun getNearby(
        @Query(value = "latitude") latitude: String?,
        @Query(value = "longitude") longitude: String?
    ): Observable<BaseModel<List<NearByData>>>

    @GET("fda/todayTotalData")
    fun getTodayData(): Observable<BaseModel<TodayData>>

}
