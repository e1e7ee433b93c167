/*
 * Gson fills stallList from the "stalllist" key, while resultList binds by its own field name.
 */
package org.quaterel.cfda.model

import com.google.gson.annotations.SerializedName

data class MarketDetail(@SerializedName("stalllist")
                        var stallList: List<StallList>,
                        var resultList: ResultList)
