/*
 * Generic response wrapper holding an integer status, an optional message and an optional payload
 * of type T.
 */
package org.quaterel.cfda.model

data class BaseModel<T>(var status: Int, var msg: String?, var data: T?)
