/*
 * Concrete binding for the camera fragment, with no variables or expressions. mapBindings fills an
 * 18-slot array: sViewsWithIds places the seventeen id-bearing views in slots 1 to 17, and slot 0
 * holds the tagged root layout. The constructor casts each slot into its base field. The
 * dirty-flag methods follow the usual pattern, but executeBindings has nothing to apply and only
 * clears the flags.
 */
package com.torvenia.zjs.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torvenia.zjs.R;

public class FragmentCameraBindingImpl extends FragmentCameraBinding {

    @Nullable
    public static final IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.photo_group, 1);
        sViewsWithIds.put(R.id.video_group, 2);
        sViewsWithIds.put(R.id.previewView, 3);
        sViewsWithIds.put(R.id.photo_top_layout, 4);
        // Two keys come from other modules' R classes; only the id value and the slot it maps to
        // matter here.
        sViewsWithIds.put(org.quaterel.cfda.R.id.btn_cancel, 5);
        sViewsWithIds.put(com.banner.R.id.action_bar_title, 6);
        sViewsWithIds.put(R.id.video_top_layout, 7);
        sViewsWithIds.put(R.id.video_btn_back, 8);
        sViewsWithIds.put(R.id.video_camera_change, 9);
        sViewsWithIds.put(R.id.photo_camera_change, 10);
        sViewsWithIds.put(R.id.photo_bottom, 11);
        sViewsWithIds.put(R.id.btn_photo_view, 12);
        sViewsWithIds.put(R.id.video_bottom, 13);
        sViewsWithIds.put(R.id.iv_record_idle_msg, 14);
        sViewsWithIds.put(R.id.tv_record_time, 15);
        sViewsWithIds.put(R.id.iv_record, 16);
        sViewsWithIds.put(R.id.iv_record_complete, 17);
    }

    public FragmentCameraBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 covers slot 0 plus the seventeen mapped slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    public FragmentCameraBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 means nothing observable is watched, so onFieldChange returns false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.FrameLayout) bindings[11]
            , (android.widget.ImageView) bindings[10]
            , (androidx.constraintlayout.widget.Group) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.camera.view.PreviewView) bindings[3]
            , (android.widget.TextView) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (androidx.constraintlayout.widget.Group) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            );
        // Clears the tag on the root layout, then setRootTag associates the root view with this
        // binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag this binding sets; any nonzero value counts as pending.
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
        // Returns true for every id and ignores the value.
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Only clears the flags, so hasPendingBindings reports false after a pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
