/*
 * Abstract binding for a home-page bottom section that exposes a RecyclerView and a title TextView
 * and holds a bindable HomeBottom value; it declares no abstract setter for that value.
 */
package org.fenlaro.mobile.lib.fm.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import org.fenlaro.mobile.lib.fm.model.bean.HomeBottom;

public abstract class FmItemHomeBottomBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView title;

  /**
   * Holds null until it is assigned, like any Java reference field.
   */
  @Bindable
  public HomeBottom mHomeBottom;

  public FmItemHomeBottomBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView list, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.list = list;
    this.title = title;
  }
}
