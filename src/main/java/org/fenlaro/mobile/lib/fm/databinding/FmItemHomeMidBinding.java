/*
 * Declares the binding API for the middle-row item: the image view located in the layout and a
 * @Bindable HomeMid, with setMid left abstract. The implementation stores the value, marks it
 * dirty and schedules a rebind that fills the image and the name.
 */
package org.fenlaro.mobile.lib.fm.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import org.fenlaro.mobile.lib.fm.model.bean.HomeMid;

/**
 * One block of the old home's middle row: its picture and its name.
 */
public abstract class FmItemHomeMidBinding extends ViewDataBinding {
  @NonNull
  public final ImageView layoutImage;

  @Bindable
  public HomeMid mMid;

  public FmItemHomeMidBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView layoutImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutImage = layoutImage;
  }

  public abstract void setMid(@Nullable HomeMid mid);
}
