/*
 * Read-only department record with coordinates kept as strings and every field bound by name; zs
 * is an Int here, unlike the String zs in NearByData.
 */
package org.quaterel.cfda.model

data class ResultList constructor(val deptName: String,
                                  val latitude: String,
                                  val mktType: String,
                                  val deptId: String,
                                  val zs: Int,
                                  val hgl: String,
                                  val longitude: String)
