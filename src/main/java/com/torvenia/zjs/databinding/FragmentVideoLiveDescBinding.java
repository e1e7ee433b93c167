/*
 * Abstract binding for the live description fragment. It holds references to a follow button, left
 * and right layouts, the live-time text and the status text, plus eight bindable values:
 * description, anchor and compere names, live and start times, followed state, numeric status and
 * the ended flag. Each value has an abstract setter implemented by the subclass, and getStatus
 * returns the stored status.
 */
package com.torvenia.zjs.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.torvenia.common.component.view.BackgroundTextView;
import com.torvenia.common.component.view.FollowButton;

public abstract class FragmentVideoLiveDescBinding extends ViewDataBinding {
  @NonNull
  public final FollowButton followButton;

  @NonNull
  public final LinearLayout leftLayout;

  @NonNull
  public final LinearLayout rightLayout;

  @NonNull
  public final TextView liveTimeText;

  @NonNull
  public final BackgroundTextView statusText;

  @Bindable
  public String mDescription;

  @Bindable
  public String mAnchorName;

  @Bindable
  public String mLiveTime;

  @Bindable
  public String mCompereName;

  @Bindable
  public String mStartTime;

  @Bindable
  public Boolean mFollowed;

  /**
   * This is a primitive int, so it starts at 0, which the subclass treats as not started.
   */
  @Bindable
  public int mStatus;

  @Bindable
  public Boolean mLiveEnded;

  /**
   * Views reach the constructor in this order, and the subclass passes them from fixed slots of
   * its bindings array.
   */
  public FragmentVideoLiveDescBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FollowButton followButton, LinearLayout leftLayout,
      LinearLayout rightLayout, TextView liveTimeText, BackgroundTextView statusText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.followButton = followButton;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.liveTimeText = liveTimeText;
    this.statusText = statusText;
  }

  public abstract void setDescription(@Nullable String Description);

  public abstract void setAnchorName(@Nullable String AnchorName);

  public abstract void setLiveTime(@Nullable String LiveTime);

  public abstract void setCompereName(@Nullable String CompereName);

  public abstract void setStartTime(@Nullable String StartTime);

  public abstract void setFollowed(@Nullable Boolean followed);

  public abstract void setStatus(int Status);

  public int getStatus() {
    return mStatus;
  }

  public abstract void setLiveEnded(@Nullable Boolean LiveEnded);
}
