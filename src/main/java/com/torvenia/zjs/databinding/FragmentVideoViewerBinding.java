/*
 * Declares the views of the video viewer screen as final fields and offers static inflate methods
 * that build the binding from R.layout.fragment_video_viewer. No bindable variables are declared
 * here, so the class only holds the six views that a subclass maps.
 */
package com.torvenia.zjs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvenia.zjs.R;

public abstract class FragmentVideoViewerBinding extends ViewDataBinding {

  @NonNull
  public final TextView actionBarTitle;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView nextButton;

  @NonNull
  public final ConstraintLayout topLayout;

  @NonNull
  public final VideoView videoPlayer;

  @NonNull
  public final FrameLayout viewerContainer;

  /**
   * Stores the six views exactly as the subclass passes them, in the order the subclass casts them
   * from its bindings array.
   */
  public FragmentVideoViewerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView actionBarTitle, TextView cancelButton, TextView nextButton,
      ConstraintLayout topLayout, VideoView videoPlayer, FrameLayout viewerContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionBarTitle = actionBarTitle;
    this.cancelButton = cancelButton;
    this.nextButton = nextButton;
    this.topLayout = topLayout;
    this.videoPlayer = videoPlayer;
    this.viewerContainer = viewerContainer;
  }

  @NonNull
  public static FragmentVideoViewerBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the process-wide default DataBindingComponent held by DataBindingUtil, which may be
    // null.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentVideoViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToParent set to false, so the caller must add the root of
    // the returned binding to a container itself.
    return ViewDataBinding.<FragmentVideoViewerBinding>inflateInternal(inflater, R.layout.fragment_video_viewer, null, false, component);
  }
}
