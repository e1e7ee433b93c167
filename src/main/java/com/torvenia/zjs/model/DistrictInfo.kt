/*
 * Pairs a numeric district id with the district's display name.
 */
package com.torvenia.zjs.model

data class DistrictInfo(val district_id:Long, val district_name:String)
