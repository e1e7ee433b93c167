// Stand-in for Anko (org.jetbrains.anko: commons), not served by the registry: padding of a view as properties.
@file:JvmName("CustomViewPropertiesKt")

package org.jetbrains.anko

import android.view.View

var View.topPadding: Int
    get() = paddingTop
    set(value) = setPadding(paddingLeft, value, paddingRight, paddingBottom)

var View.bottomPadding: Int
    get() = paddingBottom
    set(value) = setPadding(paddingLeft, paddingTop, paddingRight, value)

/** All four sides; reading gives an error (they may differ). */
var View.padding: Int
    @Deprecated("write only", level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException("padding is write only")
    set(value) = setPadding(value, value, value, value)
