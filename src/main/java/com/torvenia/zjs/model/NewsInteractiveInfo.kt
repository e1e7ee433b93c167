/*
 * Holds one news item's browse, comment and like counts plus integer flags, keyed by newsId.
 */
package com.torvenia.zjs.model

/**
 * commentCount, favFlag, likeCount, opFav and opLike are var, so they can change after
 * construction.
 */
data class NewsInteractiveInfo(val newsId:String,
                                val browseCount :Int,
                               var commentCount :Int,
                                val commentFlag:Int,
                               var favFlag:Int,
                                var  likeCount: Int,
                                val likeFlag:Int,var opFav:Int,var opLike:Int,val shareFlag:Int
                               ) {

}
