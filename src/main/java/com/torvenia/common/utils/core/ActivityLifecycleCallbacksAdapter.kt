/*
 * Forwards each activity lifecycle event to an optional lambda, so callers can register one
 * Application.ActivityLifecycleCallbacks and fill in only the hooks they need. Start and stop
 * events also change ActivityManager's started count before the lambda runs, and
 * ActivityManager.isAppForeground reads that count.
 */
package com.torvenia.common.utils.core

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ActivityLifecycleCallbacksAdapter(
        var createdCallback: ((Activity, Bundle?) -> Unit)? = null,
        var startedCallback: ((Activity) -> Unit)? = null,
        var resumedCallback: ((Activity) -> Unit)? = null,
        var saveInstanceStateCallback: ((Activity, Bundle) -> Unit)? = null,
        var pausedCallback: ((Activity) -> Unit)? = null,
        var stoppedCallback: ((Activity) -> Unit)? = null,
        var destroyedCallback: ((Activity) -> Unit)? = null
) : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        createdCallback?.invoke(activity, savedInstanceState)
    }

    override fun onActivityDestroyed(activity: Activity) {
        destroyedCallback?.invoke(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        pausedCallback?.invoke(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        resumedCallback?.invoke(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        saveInstanceStateCallback?.invoke(activity, outState)
    }

    override fun onActivityStarted(activity: Activity) {
        // When moving from one activity to the next, the new one starts before the old one stops,
        // so the count goes 1 → 2 → 1 and never drops to zero in between.
        ActivityManager.setStartedCount(ActivityManager.getStartedCount() + 1)
        startedCallback?.invoke(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        // This runs before the lambda, so when the last activity stops the lambda already sees
        // isAppForeground as false.
        ActivityManager.setStartedCount(ActivityManager.getStartedCount() - 1)
        stoppedCallback?.invoke(activity)
    }
}
