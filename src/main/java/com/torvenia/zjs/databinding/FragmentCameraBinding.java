/*
 * Abstract binding for the camera fragment layout. It exposes typed references to a camera
 * preview, photo and video top and bottom bars, two ConstraintLayout groups, the record button,
 * its icons and the record time text, and declares no bindable variables. The static inflate
 * methods turn the fragment_camera layout into a binding: the three-argument form passes
 * DataBindingUtil's default component to the four-argument form, which delegates to
 * ViewDataBinding.inflateInternal.
 */
package com.torvenia.zjs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvenia.zjs.R;

public abstract class FragmentCameraBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final ImageView photoViewButton;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView recordButton;

  @NonNull
  public final ImageView recordCompleteIcon;

  @NonNull
  public final ImageView recordIdleIcon;

  @NonNull
  public final FrameLayout photoBottomLayout;

  @NonNull
  public final ImageView photoCameraChange;

  /**
   * A ConstraintLayout Group applies its visibility to all the views it references, so setting it
   * shows or hides that set together.
   */
  @NonNull
  public final Group photoGroup;

  @NonNull
  public final ConstraintLayout photoTopLayout;

  /**
   * CameraX view that displays the camera preview stream.
   */
  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final TextView recordTimeText;

  @NonNull
  public final ConstraintLayout videoBottomLayout;

  @NonNull
  public final ImageView videoBackButton;

  @NonNull
  public final ImageView videoCameraChange;

  @NonNull
  public final Group videoGroup;

  @NonNull
  public final ConstraintLayout videoTopLayout;

  /**
   * Views must be passed in this parameter order, which the subclass constructor follows slot by
   * slot from its bindings array.
   */
  public FragmentCameraBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, TextView cancelButton, ImageView photoViewButton,
      ConstraintLayout rootLayout, ImageView recordButton, ImageView recordCompleteIcon,
      ImageView recordIdleIcon, FrameLayout photoBottomLayout, ImageView photoCameraChange,
      Group photoGroup, ConstraintLayout photoTopLayout, PreviewView previewView,
      TextView recordTimeText, ConstraintLayout videoBottomLayout, ImageView videoBackButton,
      ImageView videoCameraChange, Group videoGroup, ConstraintLayout videoTopLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.cancelButton = cancelButton;
    this.photoViewButton = photoViewButton;
    this.rootLayout = rootLayout;
    this.recordButton = recordButton;
    this.recordCompleteIcon = recordCompleteIcon;
    this.recordIdleIcon = recordIdleIcon;
    this.photoBottomLayout = photoBottomLayout;
    this.photoCameraChange = photoCameraChange;
    this.photoGroup = photoGroup;
    this.photoTopLayout = photoTopLayout;
    this.previewView = previewView;
    this.recordTimeText = recordTimeText;
    this.videoBottomLayout = videoBottomLayout;
    this.videoBackButton = videoBackButton;
    this.videoCameraChange = videoCameraChange;
    this.videoGroup = videoGroup;
    this.videoTopLayout = videoTopLayout;
  }

  /**
   * With attachToRoot true the inflated view is added to root. Root may be null, in which case no
   * parent layout parameters are applied.
   */
  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This overload takes an explicit binding component; inflateInternal creates the concrete
   * binding for the fragment_camera layout.
   */
  @NonNull
  @Deprecated
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCameraBinding>inflateInternal(inflater, R.layout.fragment_camera, root, attachToRoot, component);
  }
}
