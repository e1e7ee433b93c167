/*
 * Maps the video viewer layout's views into the fields declared by FragmentVideoViewerBinding and
 * keeps the dirty-flag bookkeeping that the base class polls. There are no variables and no
 * expressions, so executeBindings only clears the pending flag and a rebind never changes a view.
 */
package com.torvenia.zjs.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import org.quaterel.cfda.R;

public class FragmentVideoViewerBindingImpl extends FragmentVideoViewerBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // These ids map to bindings slots 1 to 6. The constructor's casts depend on these exact
        // numbers, so changing one here means changing the matching cast.
        sViewsWithIds.put(R.id.top_layout, 1);
        sViewsWithIds.put(R.id.btn_cancel, 2);
        sViewsWithIds.put(com.banner.R.id.action_bar_title, 3);
        sViewsWithIds.put(R.id.btn_next, 4);
        sViewsWithIds.put(com.torvenia.zjs.R.id.view_viewer_container, 5);
        sViewsWithIds.put(com.torvenia.zjs.R.id.video_viewer, 6);
    }
    // views
    @NonNull
    public final LinearLayout rootLayout;
    // variables
    public long mDirtyFlags = -1L;

    public FragmentVideoViewerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root LinearLayout in slot 0 plus the six views mapped by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    public FragmentVideoViewerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            , (TextView) bindings[4]
            , (ConstraintLayout) bindings[1]
            , (VideoView) bindings[6]
            , (FrameLayout) bindings[5]
            );
        // The root is kept in this subclass's own field because the base class declares no field
        // for it.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag this binding ever uses.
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
        // Returns true for every id and stores nothing.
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing the flags is the whole pass. After it, hasPendingBindings returns false
            // until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
}
