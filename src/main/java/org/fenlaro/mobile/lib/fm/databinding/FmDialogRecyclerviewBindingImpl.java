/*
 * Concrete binding for the RecyclerView dialog layout. The constructor has the views under the
 * inflated root mapped into a two-slot array, casts slot 0 to the root FrameLayout and slot 1 to
 * the RecyclerView, then marks everything dirty. There are no variables and no observed fields, so
 * invalidateAll, hasPendingBindings and executeBindings only set, test and clear the dirty mask,
 * and a binding pass changes no view.
 */
package org.fenlaro.mobile.lib.fm.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import org.fenlaro.mobile.lib.fm.R;

public class FmDialogRecyclerviewBindingImpl extends FmDialogRecyclerviewBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The recyclerview id is placed in slot 1, which the constructor casts to RecyclerView;
        // slot 0 holds the root.
        sViewsWithIds.put(R.id.recyclerview, 1);
    }
    // views
    @NonNull
    public final android.widget.FrameLayout mboundView0;

    public FmDialogRecyclerviewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills an array of 2 slots, using sViewsWithIds to place views
        // found by id; sIncludes is null, so no included layouts are expected.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    public FmDialogRecyclerviewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields means no observable object is watched, which is why onFieldChange returns
        // false.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // setRootTag stores this binding on root so it can later be found from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag and stands for a full rebind; hasPendingBindings reports
                // true until executeBindings clears it.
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
        // The mask is read and cleared under the same lock invalidateAll uses, so a flag set after
        // the clear survives for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
        flag mapping end*/
}
