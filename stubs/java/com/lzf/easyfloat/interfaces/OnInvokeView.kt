// Stand-in for EasyFloat (com.lzf.easyfloat), not served by the registry: set up the views of a window just inflated.
package com.lzf.easyfloat.interfaces

import android.view.View

fun interface OnInvokeView {
    fun invoke(view: View)
}
