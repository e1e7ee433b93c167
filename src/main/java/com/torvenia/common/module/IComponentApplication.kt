/*
 * Contract for a module that the app initializes in two phases.
 */
package com.torvenia.common.module

import android.app.Application

interface IComponentApplication {
    fun preInit(application: Application)

    fun init(application: Application)
}
