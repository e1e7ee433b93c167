/*
 * No-op completion callback for subscribers that need no completion handling.
 */
package org.quaterel.cfda.web

val BaseSubscribeByComplete: () -> Unit = {

}
