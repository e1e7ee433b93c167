/*
 * Empty marker interface for comment listeners that declares no methods.
 */
package com.torvenia.zjs.ui.view.commentview

interface CommentListener
