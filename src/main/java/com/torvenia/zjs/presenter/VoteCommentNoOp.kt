/*
 * Fills a () -> Unit callback slot; invoking it has no effect.
 */
package com.torvenia.zjs.presenter

object VoteCommentNoOp : () -> Unit {
    override fun invoke() {
        onInvoked()
    }

    private fun onInvoked() {
    }
}
