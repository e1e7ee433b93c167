/*
 * One department entry, with Gson mapping "deptid" and "deptname", while hgl and zs bind by field
 * name and are both kept as strings.
 */
package org.quaterel.cfda.model

import com.google.gson.annotations.SerializedName

data class NearByData(@SerializedName("deptid")
                      var deptId: String,
                      @SerializedName("deptname")
                      var deptName: String,
                      var hgl: String,
                      var zs: String)
