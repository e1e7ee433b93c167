/*
 * Comment reply view that adds nothing to the inherited news view callbacks.
 */
package com.torvenia.zjs.view;

public interface ICommentReplyView extends IBaseNewsView {

}
