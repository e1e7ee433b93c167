/*
 * Holds the home screen's views and two bound values: the selected tab index and a callback for
 * the menu button and the tab layouts. FmActivityHomeNtBindingImpl marks tab icons and labels as
 * selected to match tabIndex. It routes clicks on menuButton, tab2Layout, tab3Layout and
 * tab4Layout to the callback. The constructor assigns each view field once.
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

import com.torvenia.common.component.view.NoSlipViewPager;

import org.fenlaro.mobile.lib.fm.NtHomeActivity;

public abstract class FmActivityHomeNtBinding extends ViewDataBinding {
  @NonNull
  public final TextView actionBarTitle;

  @NonNull
  public final ImageView tabIconOne;

  @NonNull
  public final ImageView tabIconTwo;

  @NonNull
  public final ImageView tabIconZero;

  /**
   * Found by id only; FmActivityHomeNtBindingImpl binds nothing to this layout.
   */
  @NonNull
  public final ConstraintLayout menuLayout;

  @NonNull
  public final ImageView menuButton;

  @NonNull
  public final ConstraintLayout tab3Layout;

  @NonNull
  public final ConstraintLayout tab4Layout;

  @NonNull
  public final ConstraintLayout tab2Layout;

  /**
   * Filled from the binding slot that FmActivityHomeNtBindingImpl maps from the top_layout id.
   */
  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final NoSlipViewPager homeViewPager;

  /**
   * Values 0, 1 and 2 select the matching icon and label, and any other value selects none. Null
   * is read as 0, which selects tab zero.
   */
  @Bindable
  public Integer tabIndex;

  /**
   * Looked up on every click, so replacing it needs no rebinding; while it is null, clicks do
   * nothing.
   */
  @Bindable
  public NtHomeActivity.Callback callback;

  public FmActivityHomeNtBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView actionBarTitle, ImageView tabIconOne, ImageView tabIconTwo, ImageView tabIconZero,
      ConstraintLayout menuLayout, ImageView menuButton, ConstraintLayout tab3Layout,
      ConstraintLayout tab4Layout, ConstraintLayout tab2Layout, FrameLayout contentFrame,
      NoSlipViewPager homeViewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionBarTitle = actionBarTitle;
    this.tabIconOne = tabIconOne;
    this.tabIconTwo = tabIconTwo;
    this.tabIconZero = tabIconZero;
    this.menuLayout = menuLayout;
    this.menuButton = menuButton;
    this.tab3Layout = tab3Layout;
    this.tab4Layout = tab4Layout;
    this.tab2Layout = tab2Layout;
    this.contentFrame = contentFrame;
    this.homeViewPager = homeViewPager;
  }

  public abstract void setTabIndex(@Nullable Integer tabIndex);

  public abstract void setCallback(@Nullable NtHomeActivity.Callback callback);
}
