/*
 * Pairs allPageNum with one page of News, which may be null.
 */
package com.torvenia.zjs.model

data class NewsMap(val allPageNum :Int,val pageData :List<News>?)
