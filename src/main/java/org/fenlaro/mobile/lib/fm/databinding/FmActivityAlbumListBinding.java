/*
 * Holds the album-list screen's views and the four values its layout binds: a title, a refreshing
 * flag, a pull-to-refresh listener and a back-button callback. The constructor sets each view
 * field once. The abstract setters are implemented by FmActivityAlbumListBindingImpl, which stores
 * each value and schedules a rebind.
 */
package org.fenlaro.mobile.lib.fm.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvenia.common.component.view.Vp2SwipeRefreshLayout;

import org.fenlaro.mobile.lib.fm.AlbumListActivity;

public abstract class FmActivityAlbumListBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final Vp2SwipeRefreshLayout refreshLayout;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final RecyclerView albumList;

  @NonNull
  public final FrameLayout topLayout;

  /**
   * Reached through onBackClick when the back button is pressed. It is read at click time, so
   * while it is null a press does nothing.
   */
  @Bindable
  public AlbumListActivity.Callback callback;

  /**
   * Boxed so it may be null; FmActivityAlbumListBindingImpl unboxes null as false, meaning not
   * refreshing.
   */
  @Bindable
  public Boolean refreshing;

  @Bindable
  public String title;

  @Bindable
  public SwipeRefreshLayout.OnRefreshListener refreshListener;

  public FmActivityAlbumListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, Vp2SwipeRefreshLayout refreshLayout, ImageView backButton,
      RecyclerView albumList, FrameLayout topLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.refreshLayout = refreshLayout;
    this.backButton = backButton;
    this.albumList = albumList;
    this.topLayout = topLayout;
  }

  public abstract void setRefreshing(@Nullable Boolean refreshing);

  public abstract void setTitle(@Nullable String title);

  public abstract void setCallback(@Nullable AlbumListActivity.Callback callback);

  public abstract void setRefreshListener(@Nullable SwipeRefreshLayout.OnRefreshListener refreshListener);
}
