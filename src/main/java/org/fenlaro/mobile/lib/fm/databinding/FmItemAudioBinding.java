/*
 * Abstract binding for an audio list row, exposing the cover image, title, artist and publish-date
 * views. It holds the bindable song that the implementation spreads across the three text views;
 * the implementation does not bind the cover.
 */
package org.fenlaro.mobile.lib.fm.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.lzx.starrysky.provider.SongInfo;

public abstract class FmItemAudioBinding extends ViewDataBinding {
  @NonNull
  public final ImageView cover;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView artist;

  @NonNull
  public final TextView publishDate;

  @Bindable
  public SongInfo mSong;

  public FmItemAudioBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView cover, TextView title, TextView artist, TextView publishDate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cover = cover;
    this.title = title;
    this.artist = artist;
    this.publishDate = publishDate;
  }

  public abstract void setSong(@Nullable SongInfo song);
}
