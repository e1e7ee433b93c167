/*
 * Actions that a comment or reply popup menu entry can carry.
 */
package com.torvenia.zjs.ui.view.commentview

enum class MenuType {
    DELETE, COPY, REPLY, THUMB, REPORT
}
