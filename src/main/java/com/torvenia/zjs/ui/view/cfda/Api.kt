/*
 * A singleton that implements the service by forwarding each call to a Retrofit proxy, built once
 * from the shared builder, client and baseUrl when the object is first used.
 */
package com.torvenia.zjs.ui.view.cfda

import com.torvenia.common.network.builder
import com.torvenia.common.network.cfdaClient
import io.reactivex.Observable

object Api : CFDAService {
    /**
     * baseUrl is read only here, so changing it after Api has initialised has no effect.
     */
    private val delegate: CFDAService = builder
            .client(cfdaClient)
            .baseUrl(baseUrl)
            .build()
            .create(CFDAService::class.java)

    override fun getTodayData(): Observable<BaseModel<TodayData?>> {
        return delegate.getTodayData()
    }

    override fun getNearby(latitude: String?, longitude: String?): Observable<BaseModel<List<NearByData>?>> {
        return delegate.getNearby(latitude, longitude)
    }
}
