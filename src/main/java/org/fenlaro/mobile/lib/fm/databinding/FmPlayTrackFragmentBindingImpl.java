/*
 * Locates the player layout's views for the base class: sixteen views by id plus the root
 * ConstraintLayout. The id table maps each view id to a slot in the array that mapBindings fills.
 * The constructor casts slots 1 to 16 to their types and hands them to the base constructor in
 * that order. There are no expressions, so after construction the dirty flags only govern
 * hasPendingBindings.
 */
package org.fenlaro.mobile.lib.fm.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binding with no variables or expressions: it only locates views, so executeBindings has
 * nothing to apply.
 */
public class FmPlayTrackFragmentBindingImpl extends FmPlayTrackFragmentBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Example: R.id.lav_play_pause maps to 12, so mapBindings stores that view in
        // bindings[12], which the constructor casts to LottieAnimationView and passes as
        // lavPlayPause. Slot 0 is left for the root, which has no entry.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(org.fenlaro.mobile.lib.fm.R.id.back_icon, 1);
        sViewsWithIds.put(org.fenlaro.mobile.lib.fm.R.id.share_icon, 2);
        sViewsWithIds.put(org.fenlaro.mobile.lib.fm.R.id.iv_background, 3);
        sViewsWithIds.put(org.fenlaro.mobile.lib.fm.R.id.tv_album_name, 4);
        sViewsWithIds.put(org.fenlaro.mobile.lib.fm.R.id.tv_track_name, 5);
        sViewsWithIds.put(org.fenlaro.mobile.lib.fm.R.id.tv_current, 6);
        sViewsWithIds.put(org.fenlaro.mobile.lib.fm.R.id.isb_progress, 7);
        sViewsWithIds.put(org.fenlaro.mobile.lib.fm.R.id.tv_duration, 8);
        sViewsWithIds.put(org.fenlaro.mobile.lib.fm.R.id.tv_skip_pre, 9);
        sViewsWithIds.put(org.fenlaro.mobile.lib.fm.R.id.lav_pre, 10);
        sViewsWithIds.put(org.fenlaro.mobile.lib.fm.R.id.fl_play_pause, 11);
        sViewsWithIds.put(org.fenlaro.mobile.lib.fm.R.id.lav_play_pause, 12);
        sViewsWithIds.put(org.fenlaro.mobile.lib.fm.R.id.lav_buffering, 13);
        sViewsWithIds.put(org.fenlaro.mobile.lib.fm.R.id.lav_next, 14);
        sViewsWithIds.put(org.fenlaro.mobile.lib.fm.R.id.tv_skip_next, 15);
        sViewsWithIds.put(org.fenlaro.mobile.lib.fm.R.id.iv_play_list, 16);
    }
    /**
     * Starting at -1 marks every bit dirty; the constructor's invalidateAll then narrows the flags
     * to 0x1, which is still pending until the first pass.
     */
    public long mDirtyFlags = -1L;
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FmPlayTrackFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // There are 17 slots: the root plus the sixteen mapped ids. The highest slot in the table,
        // 16, must therefore stay below this count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    public FmPlayTrackFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view's type in the layout; if that type changed, construction
        // would fail here with a ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.SeekBar) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (com.airbnb.lottie.LottieAnimationView) bindings[10]
            , (android.widget.FrameLayout) bindings[11]
            , (com.airbnb.lottie.LottieAnimationView) bindings[12]
            , (com.airbnb.lottie.LottieAnimationView) bindings[13]
            , (com.airbnb.lottie.LottieAnimationView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.ImageView) bindings[16]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Only the root's tag is cleared; the sixteen id-mapped views are not touched here.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The swap to zero is the whole pass, and it leaves hasPendingBindings false until
        // invalidateAll runs again.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
