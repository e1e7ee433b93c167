/*
 * Holds one image URL string, empty by default and reassignable after construction.
 */
package com.torvenia.zjs.model

data class NewsHelpImageList(
        var image_url:String = ""
)
