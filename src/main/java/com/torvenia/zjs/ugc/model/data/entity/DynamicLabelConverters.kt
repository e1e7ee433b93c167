/*
 * Room converters that store a List<UgcTopic> column as Gson JSON text, passing null through
 * unchanged.
 */
package com.torvenia.zjs.ugc.model.data.entity

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torvenia.zjs.ugc.model.bean.UgcTopic

class DynamicLabelConverters {
    @TypeConverter
    fun objectToString(list: List<UgcTopic>?): String? {
        if (list == null) return null
        return Gson().toJson(list)
    }

    @TypeConverter
    fun stringToObject(value: String?): List<UgcTopic>? {
        if (value == null) return null
        // The anonymous TypeToken keeps the generic element type, so Gson builds UgcTopic items
        // instead of plain maps.
        val type = object : TypeToken<List<UgcTopic>>() {}.type
        return Gson().fromJson(value, type)
    }
}
