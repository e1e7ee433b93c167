package com.torvenia.zjs.model

/**
 * userid is null for a user who is not logged in, and feedbackImages may be null; every other field
 * is required.
 */
data class FeedBackReq (
        val title:String,
        val content:String,
        val userid:Long?,
        val mobile:String,
        val nickname:String,
        val feedbackImages:List<String>?
)
