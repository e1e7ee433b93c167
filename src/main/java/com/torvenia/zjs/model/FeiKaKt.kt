/*
 * Copies interaction counts and flags from a NewsInteractiveInfo onto a FeiKa in place, leaving
 * text, media and playback fields untouched.
 */
@file:JvmName("FeiKaKt")

package com.torvenia.zjs.model

fun FeiKa.updateFeikaInfo(newsInteractiveInfo: NewsInteractiveInfo) {
    // When the ids differ, the card stays unchanged, so info for another item has no effect.
    if (newsId == newsInteractiveInfo.newsId) {
        browseCount = newsInteractiveInfo.browseCount
        commentCount = newsInteractiveInfo.commentCount
        commentFlag = newsInteractiveInfo.commentFlag
        favFlag = newsInteractiveInfo.favFlag
        likeCount = newsInteractiveInfo.likeCount
        likeFlag = newsInteractiveInfo.likeFlag
        opFav = newsInteractiveInfo.opFav
        opLike = newsInteractiveInfo.opLike
        shareFlag = newsInteractiveInfo.shareFlag
    }
}
