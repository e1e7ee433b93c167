/*
 * Function object taking a BaseNewsResp; invoke forwards it to a private consume that does
 * nothing.
 */
package com.torvenia.zjs.presenter

import com.torvenia.zjs.model.BaseNewsResp

object VoteCommentConsumer : (BaseNewsResp) -> Unit {
    override fun invoke(p1: BaseNewsResp) {
        consume(p1)
    }

    private fun consume(e: BaseNewsResp){

    }
}
