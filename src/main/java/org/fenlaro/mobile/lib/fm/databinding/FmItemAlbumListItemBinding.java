/*
 * Abstract binding for a single song row inside an album, exposing the play icon and holding the
 * bindable song whose name the implementation shows.
 */
package org.fenlaro.mobile.lib.fm.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.lzx.starrysky.provider.SongInfo;

public abstract class FmItemAlbumListItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView playIcon;

  /**
   * May be null; the implementation then passes a null name to the text view.
   */
  @Bindable
  public SongInfo mSong;

  public FmItemAlbumListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView playIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.playIcon = playIcon;
  }

  public abstract void setSong(@Nullable SongInfo song);
}
