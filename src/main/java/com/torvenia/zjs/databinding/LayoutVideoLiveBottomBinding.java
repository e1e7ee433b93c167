/*
 * Exposes the views of the video-live bottom bar (collect, comment and vote icons, counts, label
 * and containers) as final fields, together with a bindable news property. The generated subclass
 * finds the views in the inflated layout and passes them to this constructor. It also implements
 * setNews and turns the news values into icons, text and visibility.
 */
package com.torvenia.zjs.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.torvenia.zjs.model.VideoLiveNews;

public abstract class LayoutVideoLiveBottomBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout actionLayout;

  @NonNull
  public final TextView tipText;

  @NonNull
  public final FrameLayout shareLayout;

  @NonNull
  public final ImageView collectIcon;

  @NonNull
  public final ImageView commentIcon;

  @NonNull
  public final ImageView voteIcon;

  @NonNull
  public final FrameLayout likeLayout;

  @NonNull
  public final TextView commentLabel;

  @NonNull
  public final TextView commentCount;

  @NonNull
  public final TextView likeCount;

  /**
   * Holds the news object last passed to setNews; the subclass reads it when it binds, and it may
   * be null.
   */
  @Bindable
  public VideoLiveNews mNews;

  public LayoutVideoLiveBottomBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout actionLayout, TextView tipText, FrameLayout shareLayout, ImageView collectIcon,
      ImageView commentIcon, ImageView voteIcon, FrameLayout likeLayout, TextView commentLabel,
      TextView commentCount, TextView likeCount) {
    // The views are supplied already located by the caller; this class only stores them and never
    // searches the layout itself.
    super(_bindingComponent, _root, _localFieldCount);
    this.actionLayout = actionLayout;
    this.tipText = tipText;
    this.shareLayout = shareLayout;
    this.collectIcon = collectIcon;
    this.commentIcon = commentIcon;
    this.voteIcon = voteIcon;
    this.likeLayout = likeLayout;
    this.commentLabel = commentLabel;
    this.commentCount = commentCount;
    this.likeCount = likeCount;
  }

  /**
   * Implementations store the value and schedule a rebind rather than updating the views at once.
   */
  public abstract void setNews(@Nullable VideoLiveNews news);
}
