/*
 * Holds process-wide activity state: a list of activities and a count of started activities that
 * the lifecycle adapter keeps up to date. The top and previous activities are read from the end of
 * that list.
 */
package com.torvenia.common.utils.core

import android.annotation.SuppressLint
import android.app.Activity

@SuppressLint("StaticFieldLeak")
object ActivityManager {
    val instance: ActivityManager get() = this

    @JvmStatic
    val previousActivity: Activity? get() = if (activities.lastIndex > 0) activities[activities.lastIndex - 1] else null

    @JvmStatic
    val topActivity: Activity? get() = if (activities.lastIndex >= 0) activities[activities.lastIndex] else null

    @JvmStatic
    fun finishAllActivities() {
        activities.forEach {
            it.finish()
        }

        // Ends the whole process once finish has been called on each listed activity.
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    private var startedCount = 0

    fun setStartedCount(newStartedCount: Int) {
        startedCount = newStartedCount
    }

    fun getStartedCount(): Int {
        return startedCount
    }

    fun isAppForeground(): Boolean = startedCount > 0

    private val activities = mutableListOf<Activity>()

    fun getActivities(): MutableList<Activity> = activities

    @JvmStatic
    internal fun removeActivity(activity: Activity?) {
        if (activity != null) {
            activities.remove(activity)
        }
    }
}
