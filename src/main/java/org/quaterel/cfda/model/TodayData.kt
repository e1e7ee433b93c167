package org.quaterel.cfda.model

import com.google.gson.annotations.SerializedName

/**
 * Gson maps the lowercase JSON keys onto these camel-case properties.
 */
data class TodayData(
    @SerializedName("marketstatic")
    var marketStatic: MarketStatic,
    @SerializedName("todaydetect")
    var todayDetect: TodayDetect
){
    data class MarketStatic(
        var pfsc: Int,
        var nmsc: Int,
        var sc: Int
    )

    data class TodayDetect(
        var zs: Int
    )
}
