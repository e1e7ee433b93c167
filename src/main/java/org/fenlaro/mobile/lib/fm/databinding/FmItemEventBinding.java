/*
 * Abstract binding for an event card, exposing the cover image and holding the bindable event that
 * the implementation hands to an event-cover loader.
 */
package org.fenlaro.mobile.lib.fm.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import org.fenlaro.mobile.lib.fm.model.bean.EventInfo;

public abstract class FmItemEventBinding extends ViewDataBinding {
  @NonNull
  public final ImageView cover;

  /**
   * May be null; the implementation passes it on even then.
   */
  @Bindable
  public EventInfo mEvent;

  public FmItemEventBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView cover) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cover = cover;
  }

  public abstract void setEvent(@Nullable EventInfo event);
}
