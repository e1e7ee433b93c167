/*
 * Wraps two UgcApi screening calls for the view model and returns each response's apiData; the
 * update sends only a user id.
 */
package com.torvenia.zjs.ugc.ui.blacklist

import com.torvenia.zjs.model.BlacklistRequest
import com.torvenia.zjs.ugc.model.api.UgcApi

class BlacklistRepository {
    suspend fun getUserScreeningList() = UgcApi.getUserScreeningList().apiData()

    suspend fun updateUserScreening(userId: Long) =
        UgcApi.updateUserScreening(BlacklistRequest(userId, null)).apiData()
}
