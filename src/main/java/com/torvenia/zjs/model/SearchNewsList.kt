/*
 * Extends NewsList with a nullable, reassignable list of ChannelInfo entries.
 */
package com.torvenia.zjs.model

data class SearchNewsList(
    var channel_list: List<ChannelInfo>?
) : NewsList()
