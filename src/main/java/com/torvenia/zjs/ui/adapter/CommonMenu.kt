package com.torvenia.zjs.ui.adapter

//常用功能菜单实体类
data class CommonMenu(
        var id: Int,
        var name: String,
        var iconDrawableId: Int,
        var count :Int = 0
)
