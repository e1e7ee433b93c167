/*
 * Pairs a news id with a user id as one immutable value.
 */
package com.torvenia.zjs.model

data class NewsBaseReq(val newsId: String, val userId: String)
