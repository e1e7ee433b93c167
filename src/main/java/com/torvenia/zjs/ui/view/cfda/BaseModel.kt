/*
 * A generic response envelope holding a status code, an optional message and a nullable payload.
 */
package com.torvenia.zjs.ui.view.cfda

data class BaseModel<T>(var status: Int, var msg: String?, var data: T?)
