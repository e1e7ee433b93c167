/*
 * Property delegate bound to a named SharedPreferences file in private mode. The file is opened
 * lazily, so getSharedPreferences runs only when prefs is first read.
 */
package com.torvenia.common.extentions

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class Preference<T>(context: Context, prefsName: String) : ReadWriteProperty<Any?, T> {

    private val prefs: SharedPreferences by lazy { context.getSharedPreferences(prefsName, Context.MODE_PRIVATE) }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        TODO("not implemented")
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        TODO("not implemented")
    }
}
