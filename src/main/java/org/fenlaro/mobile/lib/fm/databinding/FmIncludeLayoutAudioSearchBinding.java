/*
 * Abstract binding for the search include that exposes its single SearchView so a parent binding
 * or a caller can reach it directly; the subclass supplies the view.
 */
package org.fenlaro.mobile.lib.fm.databinding;

import android.view.View;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class FmIncludeLayoutAudioSearchBinding extends ViewDataBinding {
  @NonNull
  public final SearchView searchView;

  public FmIncludeLayoutAudioSearchBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SearchView searchView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchView = searchView;
  }
}
