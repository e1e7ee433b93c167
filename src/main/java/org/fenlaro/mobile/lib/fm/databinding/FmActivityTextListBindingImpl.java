/*
 * Binds a text list screen to four variables. The title goes to titleView, loading and the refresh
 * listener go together to the swipe refresh layout, and the callback receives back icon clicks.
 * Each setter sets one dirty bit and requests a rebind. executeBindings reads and clears the bits
 * under the lock and updates only what changed. The single click listener reads the callback at
 * click time, so setting the callback touches no view.
 */
package org.fenlaro.mobile.lib.fm.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.fenlaro.mobile.lib.fm.BR;

public class FmActivityTextListBindingImpl extends FmActivityTextListBinding implements org.fenlaro.mobile.lib.fm.generated.callback.OnClickListener.Listener {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Index 4 (loadingLayout) and index 5 (recyclerView) are looked up by id. Indexes 0 to 3
        // are the views whose tags the constructor clears.
        sViewsWithIds.put(org.fenlaro.mobile.lib.fm.R.id.top_layout, 4);
        sViewsWithIds.put(org.fenlaro.mobile.lib.fm.R.id.rv_text_list, 5);
    }
    /**
     * Bits: 0x1 title, 0x2 callback, 0x4 loading, 0x8 refreshListener, 0x10 full rebind. The
     * constructor's invalidateAll replaces the initial all-ones value with 0x10.
     */
    public long mDirtyFlags = -1L;
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    public final View.OnClickListener mCallback3;

    public FmActivityTextListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 6 covers indexes 0 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public FmActivityTextListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observable local fields, so onFieldChange never has work.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (com.torvenia.common.component.view.Vp2SwipeRefreshLayout) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.FrameLayout) bindings[4]
            );
        this.titleView.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.swipeRefresh.setTag(null);
        this.backIcon.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new org.fenlaro.mobile.lib.fm.generated.callback.OnClickListener(this, 1);
        // Must run after mCallback3 exists, because the first pass attaches it to backIcon.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every mask in executeBindings contains 0x10, so this forces all of them.
                mDirtyFlags = 0x10L;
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
        // Unknown ids return false. A value of the wrong type fails at its cast.
        if (BR.title == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (BR.callback == variableId) {
            setCallback((org.fenlaro.mobile.lib.fm.TextListActivity.Callback) variable);
        }
        else if (BR.loading == variableId) {
            setLoading((java.lang.Boolean) variable);
        }
        else if (BR.refreshListener == variableId) {
            setRefreshListener((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }
    @Override
    public void setCallback(@Nullable org.fenlaro.mobile.lib.fm.TextListActivity.Callback Callback) {
        this.mCallback = Callback;
        synchronized(this) {
            // No mask includes 0x2, because the callback is looked up on each click.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.callback);
        super.requestRebind();
    }
    @Override
    public void setLoading(@Nullable java.lang.Boolean Loading) {
        this.mLoading = Loading;
        synchronized(this) {
            // Bits 0x4 and 0x8 share mask 0x1c, so either change re-binds the refresh layout with
            // both values.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.loading);
        super.requestRebind();
    }
    @Override
    public void setRefreshListener(@Nullable androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener RefreshListener) {
        this.mRefreshListener = RefreshListener;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.refreshListener);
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
            // Clearing under the lock keeps a bit set by a concurrent setter for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String title = mTitle;
        org.fenlaro.mobile.lib.fm.TextListActivity.Callback callback = mCallback;
        java.lang.Boolean loading = mLoading;
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener RefreshListener = mRefreshListener;
        // unboxed loading, false when null
        boolean loading2 = false;

        // Mask 0x1c = 0x10 | 0x8 | 0x4. A null loading leaves loading2 false.
        if ((dirtyFlags & 0x1cL) != 0) {

                if (loading != null) {
                    loading2 = loading;
                }
        }
        // Mask 0x11 = 0x10 | 0x1.
        if ((dirtyFlags & 0x11L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, title);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            com.torvenia.common.utils.databinding.CommonDataBindingAdapterKt.bindRefreshLayout(this.swipeRefresh, 0, loading2, RefreshListener);
        }
        // Runs only on a full rebind, since mCallback3 never changes.
        if ((dirtyFlags & 0x10L) != 0) {

            this.backIcon.setOnClickListener(mCallback3);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnViewClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        org.fenlaro.mobile.lib.fm.TextListActivity.Callback callback = mCallback;
        // callback != null
        boolean callbackJavaLangObjectNull = false;

        // With no callback set, a back icon click is dropped.
        callbackJavaLangObjectNull = (callback) != (null);
        if (callbackJavaLangObjectNull) {

            callback.onFinish();
        }
    }


}
