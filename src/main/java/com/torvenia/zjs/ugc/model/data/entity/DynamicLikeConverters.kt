/*
 * Room converters that store one DynamicLikeVOS as Gson JSON. A null object is written as the JSON
 * text null, which stringToObject parses back to null.
 */
package com.torvenia.zjs.ugc.model.data.entity

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class DynamicLikeConverters {
    @TypeConverter
    fun objectToString(list: DynamicLikeVOS?): String {
        return Gson().toJson(list)
    }

    @TypeConverter
    fun stringToObject(value: String?): DynamicLikeVOS? {
        val type = object : TypeToken<DynamicLikeVOS>() {}.type
        return Gson().fromJson(value, type)
    }
}
