/*
 * Fills a middle-row item with a HomeMid's image URL and block name. setMid stores the item, sets
 * dirty bit 0x1 and schedules a rebind, while invalidateAll sets bit 0x2. executeBindings clears
 * the flags and, when either bit is set, reads both values and applies them together.
 */
package org.fenlaro.mobile.lib.fm.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.fenlaro.mobile.lib.fm.BR;

public class FmItemHomeMidBindingImpl extends FmItemHomeMidBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no id map, all three views are located through their binding tags: the root in slot
        // 0, the image in slot 1 and the name text in slot 2.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    public final android.widget.TextView mboundView2;

    public FmItemHomeMidBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public FmItemHomeMidBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            );
        this.layoutImage.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so any earlier 0x1 is dropped. That does no harm,
                // because either bit makes executeBindings apply every value.
                mDirtyFlags = 0x2L;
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
        if (BR.mid == variableId) {
            // Routing through setMid gives the generic setter the same dirty bit and property
            // notification as a direct call.
            setMid((org.fenlaro.mobile.lib.fm.model.bean.HomeMid) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMid(@Nullable org.fenlaro.mobile.lib.fm.model.bean.HomeMid Mid) {
        this.mMid = Mid;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // mMid is @Bindable, so listeners registered on this binding hear that the mid property
        // changed.
        notifyPropertyChanged(BR.mid);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        org.fenlaro.mobile.lib.fm.model.bean.HomeMid mid = mMid;
        java.lang.String imageUrlMid = null;
        java.lang.String blockNameMid = null;
        // Mask 0x3 covers both bits. After setMid the flags are 0x1, and 0x1 & 0x3 = 1, so the
        // image and the text are both reapplied.
        if ((dirtyFlags & 0x3L) != 0) {
            // With a null mid both values stay null, and null is still passed to both views.
            if (mid != null) {
                // read mid.imageUrl
                imageUrlMid = mid.getImageUrl();
                // read mid.blockName
                blockNameMid = mid.getBlockName();
            }
            com.torvenia.common.utils.databinding.CommonDataBindingAdapterKt.bindImageUrl(this.layoutImage, imageUrlMid);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, blockNameMid);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): mid
        flag 1 (0x2L): null
    flag mapping end*/
}
