/*
 * Abstract binding for an album card that exposes the cover image, the title text and the nested
 * album RecyclerView. It holds the bindable album and click callback, which the implementation
 * reads during binding and when a view is clicked. Subclasses implement both setters so each can
 * set its matching dirty bit.
 */
package org.fenlaro.mobile.lib.fm.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import org.fenlaro.mobile.lib.fm.apapters.AlbumListAdapter;
import org.fenlaro.mobile.lib.fm.model.bean.AlbumList;

public abstract class FmItemAlbumListBinding extends ViewDataBinding {
  @NonNull
  public final ImageView cover;

  @NonNull
  public final TextView title;

  @NonNull
  public final RecyclerView albumsList;

  /**
   * Read on each binding pass for the cover image URL, and at click time for the album id.
   */
  @Bindable
  public AlbumList mAlbum;

  @Bindable
  public AlbumListAdapter.OnAudioClickListener mCallback;

  public FmItemAlbumListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView cover, TextView title, RecyclerView albumsList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cover = cover;
    this.title = title;
    this.albumsList = albumsList;
  }

  public abstract void setAlbum(@Nullable AlbumList album);

  public abstract void setCallback(
      @Nullable AlbumListAdapter.OnAudioClickListener callback);
}
