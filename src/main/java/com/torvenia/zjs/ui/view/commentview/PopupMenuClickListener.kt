/*
 * Callback for a menu entry chosen on a comment at a position.
 */
package com.torvenia.zjs.ui.view.commentview

import com.torvenia.zjs.model.Comment

interface PopupMenuClickListener {

    fun onMenuClick(menuInfo: MenuInfo, comment: Comment, position: Int)
}
