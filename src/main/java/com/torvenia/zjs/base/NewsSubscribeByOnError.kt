/*
 * Default no-op error callback for newsSubscribeBy, shared as a singleton.
 */
package com.torvenia.zjs.base

object NewsSubscribeByOnError : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {

    }
}
