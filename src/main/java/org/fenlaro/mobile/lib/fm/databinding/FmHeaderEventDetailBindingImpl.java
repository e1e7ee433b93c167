/*
 * Concrete binding for the event detail header that splits its work by dirty bit. An event detail
 * change (0x2) reloads the background image and introduction text, and a visibility change (0x4)
 * sets the visibility of the text view in slot 3. Bit 0x8 forces both. The included audio search
 * binding is handled as a child: invalidation, pending checks, lifecycle owner and each
 * executeBindings pass are forwarded to it, and a whole-object change in it raises bit 0x1 here.
 */
package org.fenlaro.mobile.lib.fm.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import org.fenlaro.mobile.lib.fm.BR;
import org.fenlaro.mobile.lib.fm.R;
import org.fenlaro.mobile.lib.fm.model.bean.ActivityDetailWp;

public class FmHeaderEventDetailBindingImpl extends FmHeaderEventDetailBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static {
    // Sized 5 to match the five binding slots; the include hangs under the root (index 0) and
    // takes slot 4.
    sIncludes = new ViewDataBinding.IncludedLayouts(5);
    sIncludes.setIncludes(0,
        new String[]{"fm_include_layout_audio_search"},
        new int[]{4},
        new int[]{R.layout.fm_include_layout_audio_search});
    // No views are looked up by id: slots 0 to 3 hold the tagged views and slot 4 the included
    // binding.
    sViewsWithIds = null;
  }

  // views
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
  @NonNull
  public final android.widget.TextView mboundView3;

  public FmHeaderEventDetailBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  public FmHeaderEventDetailBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // 1 local field: the included binding is observed as field 0, which onFieldChange routes to
    // onAudioSearchChanged.
    super(bindingComponent, root, 1
        , (org.fenlaro.mobile.lib.fm.databinding.FmIncludeLayoutAudioSearchBinding) bindings[4]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.TextView) bindings[2]
    );
    // The root and slots 1 to 3 are bound by expressions, so their tags are cleared.
    this.backgroundView.setTag(null);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView3 = (android.widget.TextView) bindings[3];
    this.mboundView3.setTag(null);
    this.introductionView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x8 falls inside both the 0xa and 0xc masks, so the first pass applies detail and
      // visibility together.
      mDirtyFlags = 0x8L;
    }
    // The child is invalidated too, so its own first pass is not skipped.
    audioSearchLayout.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Pending work in the child counts as pending here, so a caller waiting on this binding also
    // waits for the audio search layout.
    if (audioSearchLayout.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Wrong types fail at the cast; unknown ids return false.
    if (BR.activityDetail == variableId) {
      setActivityDetail((ActivityDetailWp) variable);
    } else if (BR.visibility == variableId) {
      setVisibility((Integer) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0:
        // Only local field 0, the included binding, is observed; any other id returns false.
        return onAudioSearchChanged((FmIncludeLayoutAudioSearchBinding) object, fieldId);
    }
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    org.fenlaro.mobile.lib.fm.model.bean.ActivityDetailWp activityDetail = mActivityDetail;
    java.lang.String introductionActivityDetail = null;
    int visibilityInt0 = 0;
    java.lang.Integer visibility = mVisibility;
    java.lang.String backgroundImageActivityDetail = null;

    // 0xa is bits 0x2 (activityDetail) and 0x8 (full rebind); a visibility change alone leaves the
    // image and text untouched.
    if ((dirtyFlags & 0xaL) != 0) {


      // A null detail leaves both strings null, and the image and text are still bound, with null
      // values.
      if (activityDetail != null) {
        // read activityDetail.introduction
        introductionActivityDetail = activityDetail.getIntroduction();
        // read activityDetail.backgroundImage
        backgroundImageActivityDetail = activityDetail.getBackgroundImage();
      }
    }
    // 0xc is bits 0x4 (visibility) and 0x8; e.g. after setVisibility alone the mask is 0x4, 0x4 &
    // 0xc is nonzero but 0x4 & 0xa is zero, so only the slot 3 view changes.
    if ((dirtyFlags & 0xcL) != 0) {


      // A null visibility unboxes to 0, View.VISIBLE.
      visibilityInt0 = androidx.databinding.ViewDataBinding.safeUnbox(visibility);
    }
    if ((dirtyFlags & 0xaL) != 0) {

      // The image goes through the shared bindImageUrl adapter, the text through the standard
      // TextView adapter.
      com.torvenia.common.utils.databinding.CommonDataBindingAdapterKt.bindImageUrl(this.backgroundView, backgroundImageActivityDetail);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.introductionView, introductionActivityDetail);
    }
    if ((dirtyFlags & 0xcL) != 0) {

      this.mboundView3.setVisibility(visibilityInt0);
    }
    // The child is executed at the end of every pass, whatever the mask, so its own pending
    // changes are applied here.
    androidx.databinding.ViewDataBinding.executeBindingsOn(audioSearchLayout);
  }

  @Override
  public void setActivityDetail(@Nullable org.fenlaro.mobile.lib.fm.model.bean.ActivityDetailWp ActivityDetail) {
    this.mActivityDetail = ActivityDetail;
    synchronized (this) {
      // The detail is read only on a pass, and it is not observed, so changing its contents in
      // place shows only after another setActivityDetail or invalidateAll.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.activityDetail);
    super.requestRebind();
  }

  @Override
  public void setVisibility(@Nullable java.lang.Integer Visibility) {
    this.mVisibility = Visibility;
    synchronized (this) {
      // Bit 0x4 marks visibility only and leaves the image and text alone.
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.visibility);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // The child gets the same lifecycle owner, so both bindings follow one lifecycle.
    audioSearchLayout.setLifecycleOwner(lifecycleOwner);
  }

  public final boolean onAudioSearchChanged(FmIncludeLayoutAudioSearchBinding AudioSearch, int fieldId) {
    // Only a whole-object change (BR._all) of the child is reported; a single-property change
    // returns false.
    if (fieldId == BR._all) {
      synchronized (this) {
        // 0x1 lies outside the 0xa and 0xc masks, so no view here is rebound for it; it only keeps
        // the binding pending until the next pass clears it.
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  // dirty flag
  public long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): audioSearchLayout
      flag 1 (0x2L): activityDetail
      flag 2 (0x4L): visibility
      flag 3 (0x8L): null
    flag mapping end*/
}
