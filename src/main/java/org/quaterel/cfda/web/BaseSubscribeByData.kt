/*
 * No-op callback that accepts any BaseModel and ignores it.
 */
package org.quaterel.cfda.web

import org.quaterel.cfda.model.BaseModel

val BaseSubscribeByData: (model: BaseModel<*>) -> Unit = {

}
