/*
 * Declares the views of an interactive video info block (a separator plus title, duration and
 * play-count text views) and one bindable VideoNews value. The setter is abstract so an
 * implementation can mark its dirty bits and rebind. No getter is declared, so mVideoNews is read
 * through the public field.
 */
package com.torvenia.zjs.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.torvenia.zjs.model.VideoNews;

public abstract class LayoutInteractiveVideoInfoBinding extends ViewDataBinding {

  @Bindable
  public VideoNews mVideoNews;

  /**
   * UI Field Declarations
   */
  @NonNull
  public final View separator;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final TextView playCountText;

  public LayoutInteractiveVideoInfoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View separator, TextView titleText, TextView durationText,
      TextView playCountText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.separator = separator;
    this.titleText = titleText;
    this.durationText = durationText;
    this.playCountText = playCountText;
  }

  /**
   * Variable Setters
   */
  public abstract void setVideoNews(@Nullable VideoNews videoNews);
}
