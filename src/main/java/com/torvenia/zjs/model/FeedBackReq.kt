package com.torvenia.zjs.model

/**
 * Only feedbackImages may be null; every other field is required.
 */
data class FeedBackReq (
        val title:String,
        val content:String,
        val userid:Long,
        val mobile:String,
        val nickname:String,
        val feedbackImages:List<String>?
)
