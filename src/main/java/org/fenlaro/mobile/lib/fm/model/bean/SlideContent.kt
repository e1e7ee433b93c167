package org.fenlaro.mobile.lib.fm.model.bean

//轮播内容
data class SlideContent(
    val audioName: String = "",//声音名称
    val createdAt: String = "",//创建时间
    val innerContent: String = "",//文字内容
    val innerImageUrl: String = "",//图片请求地址
    val innerRedirectModuleId: String = "",//跳转id
    val innerRedirectType: Int = 0,//跳转类型：0：不跳转  1：跳转原生moudleId 2：跳转子模块(子模块的moudleId为空)  3：外链URL
    val innerRedirectUrl: String = "",//链接地址
    val reader: String = ""//朗读人
)
