/*
 * Gson fills dis_list from the JSON key district_list.
 */
package com.torvenia.zjs.model

import com.google.gson.annotations.SerializedName

data class CityInfo(
    val city_id: Long,
    val city_name: String,
    @SerializedName("district_list")
    val dis_list: List<DistrictInfo>
)
