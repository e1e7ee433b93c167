/*
 * Holds one paged response of comment replies.
 */
package com.torvenia.zjs.model

data class UgcComment(
        val allPageNum: Int?,    //所有页数
        val total: Int, //评论总数
        val size: Int,  //页大小
        val current: Int,//当前页码
        val pages: Int, //总页数
        val records: List<UgcCommentsReply>?

) {
    /**
     * Keeps only total and the converted records; null records pass through as null.
     */
    fun converComment(): MyComments {
        return MyComments(total, records?.map { it.convertComments() })
    }
}
