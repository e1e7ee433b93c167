/*
 * Live home header data: an optional album list and optional carousel slides.
 */
package com.torvenia.zjs.model

data class LiveHomeTop(val liveAlbumList: List<LiveAlbum>?, val slideList: List<Carousel>?)
