package com.torvenia.zjs.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvenia.zjs.R;

/**
 * Pushes one title string into the header's TextView. setTitle stores the string, sets bit 0x1,
 * notifies property 35 and schedules a rebind. executeBindings takes and clears the flags under
 * the lock and sets the text when bit 0x1 (title) or 0x2 (invalidate all) is set. The image view
 * is mapped by id only and is never bound.
 */
public class UgcPersonalPageHeaderBindingImpl extends UgcPersonalPageHeaderBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The image view carries no binding expression, so it is located by its id and stored in
        // slot 2.
        sViewsWithIds.put(R.id.image_view, 2);
    }

    /**
     * Every bit starts set until the constructor's invalidateAll overwrites the value with 0x2.
     */
    public long mDirtyFlags = -1L;

    public UgcPersonalPageHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    public UgcPersonalPageHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root RelativeLayout, slot 1 the title and slot 2 the image. The local
        // field count is 0, so nothing is observed and onFieldChange always returns false.
        super(bindingComponent, root, 0, (TextView) bindings[1], (ImageView) bindings[2], (RelativeLayout) bindings[0]);
        this.titleView.setTag(null);
        this.headerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 35 is the title; any other id returns false.
        if (35 == variableId) {
            setTitle((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String title = mTitle;

        // After the constructor alone the flags are 0x2, which passes the 0x3 mask, so the text is
        // set to the current mTitle even when that is null.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, title);
        }
    }
}
