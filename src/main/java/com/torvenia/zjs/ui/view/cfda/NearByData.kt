/*
 * A Gson model for one nearby entry, mapping the deptid and deptname keys to camel-case
 * properties.
 */
package com.torvenia.zjs.ui.view.cfda

import com.google.gson.annotations.SerializedName

data class NearByData(
        @SerializedName("deptid")
        var deptId: String,
        @SerializedName("deptname")
        var deptName: String,
        var hgl: String,
        var zs: String
)
