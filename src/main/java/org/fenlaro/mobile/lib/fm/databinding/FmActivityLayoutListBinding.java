/*
 * Holds the layout-list screen's ten views and six bound values: a callback, an empty-state flag,
 * a column count, a title, a subtitle and a pull-to-refresh listener. The constructor assigns each
 * view field once and passes the binding component, root and local field count to ViewDataBinding.
 * Storing the bound values is left to a subclass through the abstract setters.
 */
package org.fenlaro.mobile.lib.fm.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvenia.common.component.view.Vp2SwipeRefreshLayout;

import org.fenlaro.mobile.lib.fm.LayoutListActivity;

public abstract class FmActivityLayoutListBinding extends ViewDataBinding {
  @NonNull
  public final TextView headerText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final Vp2SwipeRefreshLayout refreshLayout;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final RecyclerView layoutList;

  @NonNull
  public final FrameLayout emptyContainer;

  @NonNull
  public final ConstraintLayout topLayout;

  @NonNull
  public final TextView moreText;

  /**
   * The bindable fields are public, but assigning one directly runs no code, so nothing records
   * the change; updates that must reach the views go through the setters.
   */
  @Bindable
  public LayoutListActivity.Callback callback;

  /**
   * Boxed, and the setter accepts null, so any code reading it must handle null before unboxing.
   */
  @Bindable
  public Boolean emptyVisible;

  /**
   * Boxed and nullable like emptyVisible, so null must be handled before the value is used as a
   * count.
   */
  @Bindable
  public Integer columnCount;

  @Bindable
  public String title;

  @Bindable
  public String subtitle;

  @Bindable
  public SwipeRefreshLayout.OnRefreshListener refreshListener;

  /**
   * Takes the views in this order: header, subtitle, empty text, count, refresh layout, back
   * button, list, empty container, top layout and more text. A subclass must pass them in that
   * order, since several share the TextView type and a swap would still compile.
   */
  public FmActivityLayoutListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView headerText, TextView subtitleText, TextView emptyText, TextView countText,
      Vp2SwipeRefreshLayout refreshLayout, ImageView backButton, RecyclerView layoutList,
      FrameLayout emptyContainer, ConstraintLayout topLayout, TextView moreText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerText = headerText;
    this.subtitleText = subtitleText;
    this.emptyText = emptyText;
    this.countText = countText;
    this.refreshLayout = refreshLayout;
    this.backButton = backButton;
    this.layoutList = layoutList;
    this.emptyContainer = emptyContainer;
    this.topLayout = topLayout;
    this.moreText = moreText;
  }

  public abstract void setEmptyVisible(@Nullable Boolean emptyVisible);

  public abstract void setColumnCount(@Nullable Integer columnCount);

  public abstract void setTitle(@Nullable String title);

  public abstract void setCallback(@Nullable LayoutListActivity.Callback callback);

  public abstract void setRefreshListener(@Nullable SwipeRefreshLayout.OnRefreshListener refreshListener);

  public abstract void setSubtitle(@Nullable String subtitle);
}
