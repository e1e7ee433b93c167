/*
 * Declares the view fields and bindable variables for the feed-detail add-comment layout. These
 * are an avatar image and a comment text view, plus a user image string and a FeedDetailViewModel
 * that subclasses store and bind.
 */
package com.torvenia.zjs.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.torvenia.zjs.ugc.ui.detail.FeedDetailViewModel;
import com.torvenia.zjs.ui.view.CircleImageView;

public abstract class UgcIncludeFeedDetailAddCommentBinding extends ViewDataBinding {
  @NonNull
  public final CircleImageView avatarView;

  @NonNull
  public final TextView commentView;

  /**
   * The avatar's image source, which the subclass loads into avatarView.
   */
  @Bindable
  protected String mUserImage;

  @Bindable
  protected FeedDetailViewModel mViewModel;

  public UgcIncludeFeedDetailAddCommentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CircleImageView avatarView, TextView commentView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarView = avatarView;
    this.commentView = commentView;
  }
}
