/*
 * Gson maps "areaname" and "deptlist" onto an area holding its NearByData entries, plus a mutable
 * expand flag defaulting to false.
 */
package org.quaterel.cfda.model

import com.google.gson.annotations.SerializedName

data class Areas(@SerializedName("areaname")
                 var areaName: String,
                 @SerializedName("deptlist")
                 var deptList: List<NearByData>,
                 var isExpanded: Boolean = false)
