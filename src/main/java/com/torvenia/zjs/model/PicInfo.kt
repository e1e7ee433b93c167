/*
 * One picture's id, URLs, text and pixel size, where username and groupPicId may be null.
 */
package com.torvenia.zjs.model

data class PicInfo(
        val picId:String,
        val pictThumbnailUrl:String,
        val picName:String,
        val picDes:String,
        val picUrl:String,
        val picHeight:Int,
        val picWidth:Int,
        val username:String?,
        val groupPicId:String?)
