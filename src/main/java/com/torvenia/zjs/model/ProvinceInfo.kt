/*
 * Province with its id, name and nested list of CityInfo entries.
 */
package com.torvenia.zjs.model

data class ProvinceInfo(
    val province_id: Long,
    val province_name: String,
    val city_list: List<CityInfo>
)
