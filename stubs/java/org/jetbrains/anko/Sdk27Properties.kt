// Stand-in for Anko (org.jetbrains.anko: sdk27), not served by the registry: colours, drawables and texts of views
// as properties. Those set from a resource can only be written.
@file:JvmName("Sdk27PropertiesKt")

package org.jetbrains.anko

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

private fun writeOnly(): Nothing = throw UnsupportedOperationException("the property is write only")

/**
 * In this stub the getter gives the color of a plain ColorDrawable background, or 0; in Anko this
 * property is write-only and reading it throws.
 */
var View.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color ?: 0
    set(value) = setBackgroundColor(value)

var View.backgroundColorResource: Int
    @Deprecated("write only", level = DeprecationLevel.ERROR) get() = writeOnly()
    set(value) = setBackgroundColor(context.getColor(value))

var View.backgroundDrawable: Drawable?
    get() = background
    set(value) {
        background = value
    }

var ImageView.imageResource: Int
    @Deprecated("write only", level = DeprecationLevel.ERROR) get() = writeOnly()
    set(value) = setImageResource(value)

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

var TextView.textColorResource: Int
    @Deprecated("write only", level = DeprecationLevel.ERROR) get() = writeOnly()
    set(value) = setTextColor(context.getColor(value))

var TextView.textResource: Int
    @Deprecated("write only", level = DeprecationLevel.ERROR) get() = writeOnly()
    set(value) = setText(value)
