/*
 * Maps an album detail layout onto its view fields and binds no data. All eight child views are
 * found by resource id, and only the root LinearLayout has a tag to clear. executeBindings only
 * clears the dirty flags, so hasPendingBindings reports true until the first pass after
 * construction or invalidateAll.
 */
package org.fenlaro.mobile.lib.fm.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FmAlbumDetailFragmentBindingImpl extends FmAlbumDetailFragmentBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Ids map to indexes 1 to 8, and index 0 is the root LinearLayout.
        sViewsWithIds.put(org.fenlaro.mobile.lib.fm.R.id.back_icon, 1);
        sViewsWithIds.put(org.fenlaro.mobile.lib.fm.R.id.tv_album, 2);
        sViewsWithIds.put(org.fenlaro.mobile.lib.fm.R.id.share_icon, 3);
        sViewsWithIds.put(org.fenlaro.mobile.lib.fm.R.id.viewpager, 4);
        sViewsWithIds.put(org.fenlaro.mobile.lib.fm.R.id.bar_title, 5);
        sViewsWithIds.put(org.fenlaro.mobile.lib.fm.R.id.album_detail, 6);
        sViewsWithIds.put(org.fenlaro.mobile.lib.fm.R.id.iv_cover, 7);
        sViewsWithIds.put(org.fenlaro.mobile.lib.fm.R.id.layout_expand, 8);
    }
    /**
     * Only bit 0x1 is in use, set by invalidateAll.
     */
    public long mDirtyFlags = -1L;
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;

    public FmAlbumDetailFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 9 covers the root plus the eight id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public FmAlbumDetailFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order decides which index reaches which base field. For example, index 6
        // becomes albumDetail and index 8 becomes expandLayout.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (com.google.android.material.appbar.AppBarLayout) bindings[5]
            , (android.widget.ImageView) bindings[7]
            , (org.fenlaro.mobile.lib.fm.views.ExpandTextLayout) bindings[8]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (androidx.viewpager.widget.ViewPager) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root is the one view whose lookup tag needs clearing.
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
        // variableSet is never cleared, so any id returns true and the value is not stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so nothing ever changes here.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing the flags is this pass's only effect, and it ends hasPendingBindings
            // reporting true.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }


}
