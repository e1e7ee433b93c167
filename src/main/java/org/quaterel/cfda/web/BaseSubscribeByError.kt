/*
 * No-op error callback that accepts a Throwable and ignores it.
 */
package org.quaterel.cfda.web

val BaseSubscribeByError: (error: Throwable) -> Unit = {

}
