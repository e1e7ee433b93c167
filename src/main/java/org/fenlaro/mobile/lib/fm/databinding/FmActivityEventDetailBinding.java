/*
 * Holds the event-detail screen's views and two bound values: an ActivityDetailWp whose activity
 * name becomes the title, and a callback for the back button. The abstract setters are implemented
 * by FmActivityEventDetailBindingImpl, which stores each value and schedules a rebind.
 */
package org.fenlaro.mobile.lib.fm.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import org.fenlaro.mobile.lib.fm.EventDetailActivity;
import org.fenlaro.mobile.lib.fm.model.bean.ActivityDetailWp;

public abstract class FmActivityEventDetailBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final RecyclerView eventList;

  /**
   * FmActivityEventDetailBindingImpl binds nothing to this view; it is only exposed as a field.
   */
  @NonNull
  public final ImageView shareIcon;

  @NonNull
  public final ConstraintLayout topLayout;

  /**
   * Only its activity name is read when binding, and only when the value is non-null.
   */
  @Bindable
  public ActivityDetailWp activityDetail;

  @Bindable
  public EventDetailActivity.Callback callback;

  public FmActivityEventDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, ImageView backButton, RecyclerView eventList, ImageView shareIcon,
      ConstraintLayout topLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.backButton = backButton;
    this.eventList = eventList;
    this.shareIcon = shareIcon;
    this.topLayout = topLayout;
  }

  public abstract void setActivityDetail(@Nullable ActivityDetailWp activityDetail);

  public abstract void setCallback(@Nullable EventDetailActivity.Callback callback);
}
