/*
 * Declares a feed list item's views, a ratio-sized cover image and a nested bottom-bar binding,
 * along with the Feed variable that subclasses bind.
 */
package com.torvenia.zjs.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.torvenia.common.component.view.RatioImageView;
import com.torvenia.zjs.ugc.model.data.entity.Feed;

public abstract class UgcListItemFeedBinding extends ViewDataBinding {
  @NonNull
  public final RatioImageView coverView;

  @NonNull
  public final UgcLayoutItemFeedBottomBinding bottomBinding;

  @Bindable
  public Feed mFeed;

  public UgcListItemFeedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RatioImageView coverView, UgcLayoutItemFeedBottomBinding bottomBinding) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coverView = coverView;
    this.bottomBinding = bottomBinding;
    // Registering the nested binding routes rebinds requested by the bottom bar through this
    // item's binding, so both execute together.
    setContainedBinding(this.bottomBinding);
  }

  public abstract void setFeed(@Nullable Feed feed);
}
