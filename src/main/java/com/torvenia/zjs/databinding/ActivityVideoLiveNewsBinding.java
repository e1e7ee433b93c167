/*
 * Abstract data-binding class for a live-news activity layout, holding typed references to its
 * views: a ratio frame, seven lazily inflated stubs wrapped in ViewStubProxy, a tab layout with
 * its view pager, a divider and a bottom layout. The constructor hands the binding component, root
 * view and local field count to ViewDataBinding and stores each view. A subclass supplies the
 * views and implements setNews, which feeds the single bindable variable mNews.
 */
package com.torvenia.zjs.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.viewpager.widget.ViewPager;

import com.torvenia.common.component.viewGroup.RatioFrameLayout;
import com.torvenia.zjs.model.VideoLiveNews;
import com.torvenia.zjs.ui.view.xtablayout.XTabLayout;

public abstract class ActivityVideoLiveNewsBinding extends ViewDataBinding {
  @NonNull
  public final RatioFrameLayout ratioFrame;

  /**
   * A ViewStubProxy reports a null binding until its stub is inflated, so callers must check
   * getBinding before using it.
   */
  @NonNull
  public final ViewStubProxy previewStub;

  @NonNull
  public final ViewStubProxy liveStub;

  @NonNull
  public final ViewStubProxy replayStub;

  @NonNull
  public final ViewStubProxy commentStub;

  @NonNull
  public final ViewStubProxy shareStub;

  @NonNull
  public final ViewStubProxy giftStub;

  @NonNull
  public final ViewStubProxy messageStub;

  @NonNull
  public final XTabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout bottomLayout;

  @Bindable
  public VideoLiveNews mNews;

  /**
   * Parameters arrive in a different order from the field declarations, so a subclass must pass
   * the views exactly in this sequence.
   */
  public ActivityVideoLiveNewsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, LinearLayout bottomLayout, RatioFrameLayout ratioFrame,
      ViewStubProxy previewStub, ViewStubProxy liveStub, ViewStubProxy replayStub,
      ViewStubProxy commentStub, ViewStubProxy shareStub, ViewStubProxy giftStub,
      ViewStubProxy messageStub, XTabLayout tabLayout, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.bottomLayout = bottomLayout;
    this.ratioFrame = ratioFrame;
    this.previewStub = previewStub;
    this.liveStub = liveStub;
    this.replayStub = replayStub;
    this.commentStub = commentStub;
    this.shareStub = shareStub;
    this.giftStub = giftStub;
    this.messageStub = messageStub;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  /**
   * The shown implementation stores the value in mNews.
   */
  public abstract void setNews(@Nullable VideoLiveNews news);

}
