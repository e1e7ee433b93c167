/*
 * Converts a Retrofit response body into an org.json JSONObject for the JSON-based services.
 */
package com.torvenia.zjs.network

import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Converter

class JsonResponseBodyConverter : Converter<ResponseBody, JSONObject?> {
    override fun convert(value: ResponseBody): JSONObject? {
        try {
            // Reads the whole body as a string, which consumes it, and then parses that string.
            return JSONObject(value.string())
        } catch (e: JSONException) {
            return JSONObject("")
        }
    }
}
