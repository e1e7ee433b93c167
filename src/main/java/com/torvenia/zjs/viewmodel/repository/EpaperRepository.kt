/*
 * Fetches the e-paper list from the network service and returns its unwrapped payload, which may
 * be null.
 */
package com.torvenia.zjs.viewmodel.repository

import com.torvenia.zjs.model.EPaperData
import com.torvenia.zjs.network.Api

class EpaperRepository {
    suspend fun fetchEPaperList(): List<EPaperData>? {
        return Api.services.getEPaperList().apiData()
    }
}
