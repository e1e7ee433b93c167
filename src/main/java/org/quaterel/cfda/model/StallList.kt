/*
 * One stall with its objects: Gson reads "objlist", stall_no and stall_name match JSON keys as
 * written, and isExpanded is a mutable flag defaulting to false.
 */
package org.quaterel.cfda.model

import com.google.gson.annotations.SerializedName

data class StallList(val stall_no: String,
                     val stall_name: String,
                     @SerializedName("objlist")
                     var objList: List<ObjList>,
                     var isExpanded: Boolean = false)
