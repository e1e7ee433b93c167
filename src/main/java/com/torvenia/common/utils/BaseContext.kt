/*
 * A global Context wrapping BaseApp.INSTANCE, so first use must follow BaseApp.onCreate.
 */
package com.torvenia.common.utils

import android.content.Context
import android.content.ContextWrapper

object BaseContext : ContextWrapper(BaseApp.INSTANCE){
    val context: Context get() = this
}
