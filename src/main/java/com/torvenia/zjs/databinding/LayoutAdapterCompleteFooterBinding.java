/*
 * Holds the single completed-footer text view for an adapter footer layout, with no bindable
 * variables.
 */
package com.torvenia.zjs.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class LayoutAdapterCompleteFooterBinding extends ViewDataBinding {

  @NonNull
  public final TextView footerCompleted;

  public LayoutAdapterCompleteFooterBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView footerCompleted) {
    super(_bindingComponent, _root, _localFieldCount);
    this.footerCompleted = footerCompleted;
  }
}
