/*
 * Holds the bindings of this layout's two included layouts. Each is registered with
 * setContainedBinding as soon as it is stored, which makes this binding their container so their
 * rebind requests are routed through it.
 */
package org.fenlaro.mobile.lib.fm.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The album's track page: the grid of page numbers above the refreshable track list.
 */
public abstract class FmLayoutAlbumTrackBinding extends ViewDataBinding {
  @NonNull
  public final FmDialogRecyclerviewBinding includePageList;

  @NonNull
  public final FmCommonLayoutListBinding includeTrackList;

  public FmLayoutAlbumTrackBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FmDialogRecyclerviewBinding includePageList, FmCommonLayoutListBinding includeTrackList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.includePageList = includePageList;
    setContainedBinding(this.includePageList);
    this.includeTrackList = includeTrackList;
    setContainedBinding(this.includeTrackList);
  }
}
