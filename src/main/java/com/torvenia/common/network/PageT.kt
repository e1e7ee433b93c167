/*
 * One page of list results plus paging flags and total count.
 */
package com.torvenia.common.network

data class PageT<T>(
        val hasNextPage: Boolean,
        val isFirstPage: Boolean,
        val isLastPage: Boolean,
        val list: List<T>,
        val total: Int
)
