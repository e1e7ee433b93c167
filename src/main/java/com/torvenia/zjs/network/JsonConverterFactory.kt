package com.torvenia.zjs.network

import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Gives the Baidu services their bodies as JSONObject, through JsonResponseBodyConverter.
 */
class JsonConverterFactory : Converter.Factory() {
    override fun responseBodyConverter(
        type: Type, annotations: Array<Annotation>, retrofit: Retrofit
    ): Converter<ResponseBody, *> = JsonResponseBodyConverter()
}
