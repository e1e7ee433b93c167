/*
 * Exposes a smart refresh layout and a recycler view as final fields, with no bindable variables.
 */
package org.fenlaro.mobile.lib.fm.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public abstract class FmCommonLayoutListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /**
   * Stores the two views once, and _localFieldCount goes to ViewDataBinding.
   */
  public FmCommonLayoutListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, SmartRefreshLayout refreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }
}
