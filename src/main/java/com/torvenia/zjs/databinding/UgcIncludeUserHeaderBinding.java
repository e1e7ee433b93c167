/*
 * Declares the user-header layout's views (avatar, nickname, badge and the enclosing header
 * layout) and its FeedDetailViewModel variable. Subclasses implement setViewModel to store the
 * model and refresh the views from it.
 */
package com.torvenia.zjs.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.torvenia.zjs.ugc.ui.detail.FeedDetailViewModel;
import com.torvenia.zjs.ui.view.CircleImageView;

public abstract class UgcIncludeUserHeaderBinding extends ViewDataBinding {
  @NonNull
  public final CircleImageView avatarView;

  @NonNull
  public final TextView nicknameView;

  @NonNull
  public final ImageView badgeView;

  @NonNull
  public final RelativeLayout headerLayout;

  @Bindable
  protected FeedDetailViewModel mViewModel;

  public UgcIncludeUserHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CircleImageView avatarView, TextView nicknameView, ImageView badgeView,
      RelativeLayout headerLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarView = avatarView;
    this.nicknameView = nicknameView;
    this.badgeView = badgeView;
    this.headerLayout = headerLayout;
  }

  /**
   * Callers set the model through this method or through setVariable; the implementation is what
   * schedules the rebind.
   */
  public abstract void setViewModel(@Nullable FeedDetailViewModel viewModel);
}
