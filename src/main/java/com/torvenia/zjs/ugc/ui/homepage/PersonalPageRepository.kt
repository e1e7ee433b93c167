/*
 * Fetches one user by id through UgcApi and returns the response's data, which can be null.
 */
package com.torvenia.zjs.ugc.ui.homepage

import com.torvenia.zjs.ugc.model.api.UgcApi
import com.torvenia.zjs.ugc.model.bean.UgcUser

class PersonalPageRepository {
    suspend fun getUserInfoByUserId(userId: String): UgcUser? {
        return UgcApi.getUserInfoByUserId(userId).apiData()
    }
}
