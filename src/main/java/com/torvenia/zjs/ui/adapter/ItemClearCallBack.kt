/*
 * Callback interface that passes a cleared item of type T to the listener.
 */
package com.torvenia.zjs.ui.adapter

interface ItemClearCallBack<T> {
    fun onItemCleared(t: T)
}
