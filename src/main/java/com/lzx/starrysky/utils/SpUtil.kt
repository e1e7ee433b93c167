/*
 * Stores and reads string values in the app's default SharedPreferences through one lazily created
 * SpUtil. init keeps the first context it is given and builds the shared preferences handle once;
 * getInstance then returns the single instance, whose methods read and write through that handle.
 */
package com.lzx.starrysky.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * Preferences are reached only through the companion; putString and getString need init to have
 * run first, because both dereference mPref with !!.
 */
class SpUtil private constructor() {
    companion object {
        private var appContext: Context? = null

        /**
         * Each field is assigned only while it is still null, so once both are set, later calls
         * with another context change nothing.
         */
        fun init(context: Context?):Unit {
            if(appContext==null){
                appContext=context
            }
            if(mPref==null){
                mPref= PreferenceManager.getDefaultSharedPreferences(appContext)
            }
        }

        @Volatile
        private var instance: SpUtil? = null

        private var mPref: SharedPreferences? = null

        /**
         * Double-checked locking: the volatile field is tested again inside the class lock, so
         * concurrent first calls build only one instance.
         */
        fun getInstance(): SpUtil {
            if (instance == null) {
                synchronized(SpUtil::class.java) {
                    if (instance == null) {
                        instance = SpUtil()
                    }
                }
            }
            return instance!!
        }
    }

    fun putString(key: String?, value: String?): Boolean {
        val editor = mPref!!.edit()
        editor.putString(key, value)
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit()
    }

    /**
     * A missing key yields an empty string.
     */
    fun getString(key: String?): String = mPref!!.getString(key, "")

}
