package com.torvenia.common.utils

/**
 * 把指定的参数名/参数值加到url中
 * 如果url中已存在指定的参数名，则更新参数值
 * @receiver 指定的url
 * @param paramName 参数名
 * @param paramValue 参数值
 * @return url
 */
fun String.putParamsToUrl(paramName: String, paramValue: String): String {
    // A blank name or value returns the url unchanged.
    if (paramValue.isBlank() || paramName.isBlank()) {
        return this
    }

    val urlSlit = split("?")
    var baseUrl = urlSlit[0]
    var query = ""
    var fragment = ""
    // 分隔?号后面的字符串
    if (urlSlit.size > 1) {
        // 分隔 "井"号
        val q = urlSlit[1].split("#")
        query = q[0]
        if (q.size > 1) {
            fragment = q[1]
        }
    }

    if (query.isBlank()) {
        // A fragment stays last: "a#top" gives "a?name=value#top".
        if (fragment.isBlank()) fragment = baseUrl.substringAfter("#", "")
        baseUrl = baseUrl.substringBefore("#") + "?$paramName=$paramValue"
        return if (fragment.isBlank()) baseUrl else "$baseUrl#$fragment"
    }

    var result = ""
    var hasParamName = false
    val params = query.split("&")
    for (param in params) {
        if (param.isBlank()) {
            continue
        }
        // Existing keys keep their order. Every entry named paramName takes the new value, and an
        // entry without "=" is written back as "key=". A value keeps any "=" of its own ("a==").
        val paramSplit = param.split("=", limit = 2)
        val key = paramSplit[0]
        val value = if (paramSplit.size > 1) paramSplit[1] else ""

        if (key == paramName) {
            hasParamName = true
            result += "&$key=$paramValue"
        } else {
            result += "&$key=$value"
        }
    }

    if (!hasParamName) {
        // A parameter not already present is appended last.
        result += "&$paramName=$paramValue"
    }
    if (!result.isBlank()) {
        baseUrl += "?" + result.removePrefix("&")
    }
    if (fragment.isBlank()) {
        return baseUrl
    } else {
        return "$baseUrl#$fragment"
    }
}

/**
 * 获取 MD5 值
 */
fun String.md5(): String {
    // Throws if MD5Util returns null.
    return MD5Util.md5(this)!!
}

/**
 * 是否打开 App
 */
fun String.isOpenApp() = !(startsWith("http") || startsWith("https"))

/**
 * The helpers above for callers that name them on WebHelper.
 */
object WebHelper {
    @JvmStatic
    fun md5(text: String): String = text.md5()

    /** The request sign: the md5 of the concatenated parameters. */
    @JvmStatic
    fun sign(text: String): String = text.md5()

    @JvmStatic
    fun getSign(text: String): String = text.md5()

    @JvmStatic
    fun putParamToUrl(url: String, paramName: String, paramValue: String): String = url.putParamsToUrl(paramName, paramValue)

    @JvmStatic
    fun isOpenApp(url: String): Boolean = url.isOpenApp()
}
