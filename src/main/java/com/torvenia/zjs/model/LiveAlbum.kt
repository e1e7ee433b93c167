/*
 * A named live album, keyed by a string id, holding its News entries.
 */
package com.torvenia.zjs.model

data class LiveAlbum(val liveAlbumId: String,
                     val liveAlbumName: String,
                     val newsLiveList: List<News>
)
