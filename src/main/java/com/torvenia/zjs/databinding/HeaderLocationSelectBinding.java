/*
 * Declares the views of a location-select header and one bindable selected flag. The setter is
 * left abstract so a subclass can mark its dirty bit and rebind when the flag changes, while
 * isSelected reads the stored field directly.
 */
package com.torvenia.zjs.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class HeaderLocationSelectBinding extends ViewDataBinding {

  @Bindable
  public boolean mSelected;

  /**
   * UI Field Declarations
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView locationIcon;

  @NonNull
  public final LinearLayout noLocationLayout;

  public HeaderLocationSelectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, ImageView locationIcon, LinearLayout noLocationLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.locationIcon = locationIcon;
    this.noLocationLayout = noLocationLayout;
  }

  /**
   * Variable Getters
   */
  public boolean isSelected() {
    return mSelected;
  }

  /**
   * Variable Setters
   */
  public abstract void setSelected(boolean selected);
}
