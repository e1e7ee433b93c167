/*
 * Single entry point for the market web API: each CFDAService method here forwards to a Retrofit
 * proxy built once from the shared builder, the cfdaClient HTTP client and baseUrl. Callers get
 * RxJava Observables of BaseModel wrappers and subscribe to them themselves.
 */
package org.quaterel.cfda.web

import com.torvenia.common.network.builder
import com.torvenia.common.network.cfdaClient
import io.reactivex.Observable
import org.quaterel.cfda.model.Areas
import org.quaterel.cfda.model.BaseModel
import org.quaterel.cfda.model.MarketDetail
import org.quaterel.cfda.model.NearByData
import org.quaterel.cfda.model.TodayData
import retrofit2.http.GET
import retrofit2.http.Query

object Api : CFDAService {
    /**
     * Built when the Api object is first accessed, so baseUrl must be set before then; later
     * changes to baseUrl do not reach this proxy.
     */
    private val service: CFDAService = builder
        .client(cfdaClient)
        .baseUrl(baseUrl)
        .build()
        .create(CFDAService::class.java)


    @GET("fda/marketsList")
    override fun fetchMarketsList(): Observable<BaseModel<List<Areas>>> {
        return service.fetchMarketsList()
    }

    /**
     * 根据id查询市场详情
     */
    @GET("fda/market")
    override fun fetchMarket(@Query(value = "id") deptId: String): Observable<BaseModel<MarketDetail>> {
        return service.fetchMarket(deptId)
    }



    @GET("fda/search")
    override fun searchMarkets(@Query(value = "key") key: String): Observable<BaseModel<List<NearByData>>> {
        return service.searchMarkets(key)
    }

    @GET("fda/nearby")
    override fun getNearby(
        @Query(value = "latitude") latitude: String?,
        @Query(value = "longitude") longitude: String?
    ): Observable<BaseModel<List<NearByData>>> {
        // Latitude and longitude stay nullable and pass straight through.
        return service.getNearby(latitude, longitude)
    }

    @GET("fda/todayTotalData")
    override fun getTodayData(): Observable<BaseModel<TodayData>> {
        return service.getTodayData()
    }


}
