/*
 * Pairs an element code with an optional, mutable list of content entries holding text, image and
 * redirect fields.
 */
package com.torvenia.zjs.model

data class Element(
    val contents: MutableList<ElementContent>?,
    val elementCode: String
){
    /**
     * Image sizes and playDuration default to 0 when omitted.
     */
    data class ElementContent(
            val content: String,
            val imageUrl: String?,
            val imageHeight:Int=0,
            val imageWidth:Int=0,
            val redirectModuleId: Long?,
            val redirectType: Int?,        //模块链接类型
            val redirectNewsType: Int?,    //链接的资讯类型
            val playDuration: Int? = 0,    //视频时长
            val redirectUrl: String?      //跳转外链
    )
}
