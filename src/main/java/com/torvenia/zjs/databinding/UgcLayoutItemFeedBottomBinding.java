/*
 * Declares the views of a feed item's bottom bar: nickname, avatar, like count and the clickable
 * like layout. It also declares three bindable variables: the Feed shown and two click listeners,
 * one for user info and one for likes. Subclasses implement the setters, which store a value and
 * schedule a rebind.
 */
package com.torvenia.zjs.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.torvenia.zjs.ugc.model.data.entity.Feed;
import com.torvenia.zjs.ui.view.CircleImageView;

public abstract class UgcLayoutItemFeedBottomBinding extends ViewDataBinding {
  @NonNull
  public final TextView nicknameView;

  @NonNull
  public final CircleImageView avatarView;

  @NonNull
  public final TextView likeCountView;

  @NonNull
  public final LinearLayout likeLayout;

  /**
   * The subclass attaches this listener to the avatar view.
   */
  @Bindable
  public View.OnClickListener mUsrInfoClick;

  /**
   * The subclass attaches this listener to the whole likeLayout rather than the icon alone.
   */
  @Bindable
  public View.OnClickListener mLikeClick;

  @Bindable
  public Feed mFeed;

  public UgcLayoutItemFeedBottomBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView nicknameView, CircleImageView avatarView,
      TextView likeCountView, LinearLayout likeLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nicknameView = nicknameView;
    this.avatarView = avatarView;
    this.likeCountView = likeCountView;
    this.likeLayout = likeLayout;
  }

  public abstract void setUsrInfoClick(@Nullable View.OnClickListener usrInfoClick);

  public abstract void setLikeClick(@Nullable View.OnClickListener likeClick);

  public abstract void setFeed(@Nullable Feed feed);
}
