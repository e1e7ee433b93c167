/*
 * Holds a Gson-parsed payload: nullable market counts under the JSON key marketstatic and a
 * nullable count under todaydetect.
 */
package org.quaterel.cfda.model

import com.google.gson.annotations.SerializedName

data class TodayData(
    @SerializedName("marketstatic")
    var marketStatic: MarketStatic,
    @SerializedName("todaydetect")
    var todayDetect: TodayDetect
){
    data class MarketStatic(
        var pfsc: Int?,//批发市场
        var nmsc: Int?,//农贸市场
        var sc: Int?//超市
    )

    data class TodayDetect(
        var zs: Int?
    )
}
