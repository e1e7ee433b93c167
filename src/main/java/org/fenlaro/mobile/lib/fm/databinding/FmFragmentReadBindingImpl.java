/*
 * Concrete binding for the read screen layout, a FrameLayout root holding a swipe refresh layout
 * and a RecyclerView. The two setters record their value, raise bit 0x1 or 0x2, notify observers
 * and ask for a rebind. executeBindings snapshots and clears the mask and, when any of the three
 * bits is set, passes the unboxed refreshing flag and the listener to bindRefreshLayout. The
 * constructor ends with invalidateAll, whose bit 0x4 guarantees the refresh layout is bound once
 * even with no setter calls.
 */
package org.fenlaro.mobile.lib.fm.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.fenlaro.mobile.lib.fm.BR;
import org.fenlaro.mobile.lib.fm.R;

public class FmFragmentReadBindingImpl extends FmFragmentReadBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // rv_events fills slot 2, the RecyclerView; the root and the refresh layout occupy slots 0
        // and 1 without id entries.
        sViewsWithIds.put(R.id.rv_events, 2);
    }
    // views
    @NonNull
    public final android.widget.FrameLayout mboundView0;

    public FmFragmentReadBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots are mapped: root, refresh layout, list.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public FmFragmentReadBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields: no observable is watched, so onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (com.torvenia.common.component.view.Vp2SwipeRefreshLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The refresh layout's tag is cleared since it is bound by expression; the list, found by
        // id, is not touched.
        this.swipeRefreshLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 forces a full rebind while leaving the per-variable bits clear.
                mDirtyFlags = 0x4L;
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
        // A cast failure on a wrong-typed value throws; ids for other variables return false.
        if (BR.refreshing == variableId) {
            setRefreshing((Boolean) variable);
        }
        else if (BR.refreshListener == variableId) {
            setRefreshListener((SwipeRefreshLayout.OnRefreshListener) variable);
        }
        else {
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Current field values are taken after the clear, so a later setter raises a new bit and
        // gets its own pass.
        java.lang.Boolean refreshing = mRefreshing;
        SwipeRefreshLayout.OnRefreshListener refreshListener = mRefreshListener;
        boolean refreshingBoolean0 = false;

        // Mask 0x7 joins bits 0x1, 0x2 and 0x4; e.g. mask 0x4 right after construction still
        // binds, with refreshing false and a null listener if nothing was set.
        if ((dirtyFlags & 0x7L) != 0) {

                // safeUnbox maps null to false.
                refreshingBoolean0 = androidx.databinding.ViewDataBinding.safeUnbox(refreshing);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // One adapter call carries both values, so neither can be applied without the other.
            com.torvenia.common.utils.databinding.CommonDataBindingAdapterKt.bindRefreshLayout(this.swipeRefreshLayout, 0, refreshingBoolean0, refreshListener);
        }
    }
    @Override
    public void setRefreshing(@Nullable java.lang.Boolean Refreshing) {
        this.mRefreshing = Refreshing;
        synchronized(this) {
            // Bit 0x1 marks refreshing under the same lock executeBindings uses to read and clear.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.refreshing);
        super.requestRebind();
    }
    @Override
    public void setRefreshListener(@Nullable SwipeRefreshLayout.OnRefreshListener RefreshListener) {
        this.mRefreshListener = RefreshListener;
        synchronized(this) {
            // Bit 0x2 marks the listener; the old listener stays on the view until the next pass.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.refreshListener);
        super.requestRebind();
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): refreshing
        flag 1 (0x2L): refreshListener
        flag 2 (0x4L): null
    flag mapping end*/
}
