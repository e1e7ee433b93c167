/*
 * Base binding for the feed detail screen. It holds the app bar, the bottom comment bar, the
 * comment list, the included user-header binding and a bindable `FeedDetailViewModel`, while
 * subclasses implement `setViewModel`.
 */
package com.torvenia.zjs.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.torvenia.zjs.ugc.ui.detail.FeedCommentRecyclerView;
import com.torvenia.zjs.ugc.ui.detail.FeedDetailViewModel;
import com.torvenia.zjs.ui.view.BottomCommentView;

public abstract class UgcFeedDetailActivityBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final BottomCommentView bottomComment;

  @NonNull
  public final FeedCommentRecyclerView commentList;

  @Bindable
  protected FeedDetailViewModel mViewModel;

  @NonNull
  public final UgcIncludeUserHeaderBinding userHeader;

  public UgcFeedDetailActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, BottomCommentView bottomComment, FeedCommentRecyclerView commentList,
      UgcIncludeUserHeaderBinding userHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.bottomComment = bottomComment;
    this.commentList = commentList;
    this.userHeader = userHeader;
    // Registers the included user-header binding as contained in this one, so it is tied to this
    // binding rather than standing alone.
    setContainedBinding(this.userHeader);
  }

  public abstract void setViewModel(@Nullable FeedDetailViewModel viewModel);
}
