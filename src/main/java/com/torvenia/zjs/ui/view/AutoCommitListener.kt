/*
 * Callback with one method that receives a message string.
 */
package com.torvenia.zjs.ui.view

interface AutoCommitListener{
    fun onCommit(msg:String)
}
