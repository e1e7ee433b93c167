/*
 * Room converters that store a List<DynamicImage> column as Gson JSON text and read it back,
 * turning null into null in both directions.
 */
package com.torvenia.zjs.ugc.model.data.entity

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class DynamicImageConverters {
    @TypeConverter
    fun objectToString(list: List<DynamicImage>?): String? {
        if (list == null) return null
        return Gson().toJson(list)
    }

    @TypeConverter
    fun stringToObject(value: String?): List<DynamicImage>? {
        if (value == null) return null
        val type = object : TypeToken<List<DynamicImage>>() {}.type
        return Gson().fromJson(value, type)
    }
}
