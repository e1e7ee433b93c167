/*
 * Puts a HomeBottom's block name into the title of a row that also holds a RecyclerView. The
 * constructors map three views, clear the bound views' tags and invalidate. setVariable stores the
 * HomeBottom and invalidates, and the scheduled executeBindings then copies the block name into
 * the title. A single dirty bit, 0x1, stands for every change.
 */
package org.fenlaro.mobile.lib.fm.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.fenlaro.mobile.lib.fm.BR;

public class FmItemHomeBottomBindingImpl extends FmItemHomeBottomBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the RecyclerView is found by id, and it goes into slot 2. The root takes slot 0,
        // and the title, which has an expression, takes slot 1.
        sViewsWithIds.put(org.fenlaro.mobile.lib.fm.R.id.rv_item, 2);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;

    public FmItemHomeBottomBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public FmItemHomeBottomBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing observable is watched, so onFieldChange has nothing to
        // handle.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // mHomeBottom has no setter: a full rebind is what applies a newly assigned one.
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
        if (BR.homeBottom == variableId) {
            this.mHomeBottom = (org.fenlaro.mobile.lib.fm.model.bean.HomeBottom) variable;
            invalidateAll();
        }
        else {
            // Any other id returns false, so a caller that sets variables by id can tell this
            // layout does not take it.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and zeroed under the lock, so a change that arrives during the
            // pass sets fresh bits for the next pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        org.fenlaro.mobile.lib.fm.model.bean.HomeBottom homeBottom = mHomeBottom;
        java.lang.String blockNameHomeBottom = null;
        if ((dirtyFlags & 0x1L) != 0) {
            if (homeBottom != null) {
                // read homeBottom.blockName
                blockNameHomeBottom = homeBottom.getBlockName();
            }
            // Example: with a HomeBottom whose block name is "News", the flags hold 0x1 after
            // setVariable, the test passes and the title gets "News". A null HomeBottom sends null
            // instead.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, blockNameHomeBottom);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
