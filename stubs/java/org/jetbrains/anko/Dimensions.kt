// Stand-in for Anko (org.jetbrains.anko: commons), not served by the registry: dp to pixels, layout size
// constants and typed findViewById.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup

const val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT
const val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()

inline fun <reified T : View> Activity.find(id: Int): T = findViewById<T>(id)!!
