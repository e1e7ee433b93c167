/*
 * Default no-op completion callback for newsSubscribeBy, shared as a singleton.
 */
package com.torvenia.zjs.base

object NewsSubscribeByOnComplete : () -> Unit {
    override fun invoke() {

    }
}
