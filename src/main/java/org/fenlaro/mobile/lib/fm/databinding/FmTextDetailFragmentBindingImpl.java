/*
 * Finds the text album layout's views for the base class: seven by id, mapped to slots 1 to 7, and
 * the root LinearLayout in slot 0. The constructor casts and passes them on, clears the root's tag
 * and invalidates. With no expressions, a binding pass only resets the dirty flags.
 */
package org.fenlaro.mobile.lib.fm.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binding with no variables or expressions: it only locates views, so executeBindings has
 * nothing to apply.
 */
public class FmTextDetailFragmentBindingImpl extends FmTextDetailFragmentBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Example: R.id.cover_image maps to 4, so bindings[4] becomes coverImage. The slot numbers
        // here must match the index casts in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(org.fenlaro.mobile.lib.fm.R.id.toolbar, 1);
        sViewsWithIds.put(org.fenlaro.mobile.lib.fm.R.id.back_icon, 2);
        sViewsWithIds.put(org.fenlaro.mobile.lib.fm.R.id.share_icon, 3);
        sViewsWithIds.put(org.fenlaro.mobile.lib.fm.R.id.cover_image, 4);
        sViewsWithIds.put(org.fenlaro.mobile.lib.fm.R.id.tv_title_text, 5);
        sViewsWithIds.put(org.fenlaro.mobile.lib.fm.R.id.tv_title_text_count, 6);
        sViewsWithIds.put(org.fenlaro.mobile.lib.fm.R.id.recycler_view, 7);
    }
    /**
     * The flags start fully dirty, and the constructor's invalidateAll then leaves just 0x1 until
     * the first pass.
     */
    public long mDirtyFlags = -1L;
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;

    public FmTextDetailFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots hold the root and the seven mapped ids; a new id mapped to slot 8 would also
        // need this count raised.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public FmTextDetailFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Once the root is mapped, its layout tag is no longer needed; setRootTag next ties the
        // root to this binding.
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
