/*
 * Binds an eleven-view list screen to six variables. Title and subtitle go to two text views. A
 * column count marks one of three option views as selected. A boolean set under BR.loading goes
 * with a refresh listener to the refresh layout. A callback receives back and position clicks.
 * Each setter stores its value, sets one bit in mDirtyFlags and requests a rebind. executeBindings
 * then reads and clears the bits under the instance lock and updates only the views whose inputs
 * changed. The four click listeners are built once and read the current callback only when a click
 * arrives.
 */
package org.fenlaro.mobile.lib.fm.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.fenlaro.mobile.lib.fm.BR;

/**
 * Serves as the Listener handed to the four click listeners, which are built with source ids 1 to
 * 4 and resolved in _internalCallbackOnViewClick.
 */
public class FmActivityLayoutListBindingImpl extends FmActivityLayoutListBinding implements org.fenlaro.mobile.lib.fm.generated.callback.OnClickListener.Listener {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views at indexes 8 to 10 are looked up by these ids. Indexes 0 to 7 are the views whose
        // tags the constructor clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(org.fenlaro.mobile.lib.fm.R.id.title_layout, 8);
        sViewsWithIds.put(org.fenlaro.mobile.lib.fm.R.id.top_layout, 9);
        sViewsWithIds.put(org.fenlaro.mobile.lib.fm.R.id.rv_text_list, 10);
    }
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces this with 0x40, the
     * bit that forces every binding block to run. Bits 0x1 to 0x20 follow the setters in order:
     * columnCount, callback, emptyVisible, subtitle, title, refreshListener.
     */
    public long mDirtyFlags = -1L;
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    public final View.OnClickListener mCallback7;
    @Nullable
    public final View.OnClickListener mCallback5;
    @Nullable
    public final View.OnClickListener mCallback6;
    @Nullable
    public final View.OnClickListener mCallback4;

    public FmActivityLayoutListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 11 sizes the array for indexes 0 to 10, which the second constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    public FmActivityLayoutListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observable local fields, matching onFieldChange, which reacts to none. The
        // argument order decides which index each base view field receives.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (com.torvenia.common.component.view.Vp2SwipeRefreshLayout) bindings[7]
            , (android.widget.ImageView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (android.widget.FrameLayout) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the lookup tags on the views at indexes 0 to 7 once they have been mapped.
        this.headerText.setTag(null);
        this.subtitleText.setTag(null);
        this.emptyText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.countText.setTag(null);
        this.refreshLayout.setTag(null);
        this.backButton.setTag(null);
        this.moreText.setTag(null);
        // Records this binding on the root view so it can be retrieved from that view later.
        setRootTag(root);
        // listeners
        mCallback7 = new org.fenlaro.mobile.lib.fm.generated.callback.OnClickListener(this, 4);
        mCallback5 = new org.fenlaro.mobile.lib.fm.generated.callback.OnClickListener(this, 2);
        mCallback6 = new org.fenlaro.mobile.lib.fm.generated.callback.OnClickListener(this, 3);
        mCallback4 = new org.fenlaro.mobile.lib.fm.generated.callback.OnClickListener(this, 1);
        // Must come after the listeners exist, because the first binding pass attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs. Every mask in executeBindings includes 0x40, so this
                // alone makes all blocks run.
                mDirtyFlags = 0x40L;
        }
        // Asks the base class to schedule a binding pass rather than binding here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the initial 0x40, means a binding pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown ids fall through and return false, so a caller can tell the variable does not
        // belong to this layout. A value of the wrong type fails at its cast.
        if (BR.columnCount == variableId) {
            setColumnCount((java.lang.Integer) variable);
        }
        else if (BR.callback == variableId) {
            setCallback((org.fenlaro.mobile.lib.fm.LayoutListActivity.Callback) variable);
        }
        else if (BR.loading == variableId) {
            // Values set under BR.loading are stored as emptyVisible and end up at the refresh
            // layout.
            setEmptyVisible((java.lang.Boolean) variable);
        }
        else if (BR.subtitle == variableId) {
            setSubtitle((java.lang.String) variable);
        }
        else if (BR.title == variableId) {
            setTitle((java.lang.String) variable);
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
    public void setColumnCount(@Nullable java.lang.Integer ColumnCount) {
        this.columnCount = ColumnCount;
        synchronized(this) {
            // Bit 0x1 later drives the selected state of the three option views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.columnCount);
        super.requestRebind();
    }
    @Override
    public void setCallback(@Nullable org.fenlaro.mobile.lib.fm.LayoutListActivity.Callback Callback) {
        this.callback = Callback;
        synchronized(this) {
            // No mask in executeBindings tests 0x2. The new callback is read only when a click
            // arrives.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.callback);
        super.requestRebind();
    }
    @Override
    public void setEmptyVisible(@Nullable java.lang.Boolean EmptyVisible) {
        this.emptyVisible = EmptyVisible;
        synchronized(this) {
            // Bit 0x4 shares mask 0x64 with the refresh listener bit, so either change re-binds
            // the refresh layout with both values.
            mDirtyFlags |= 0x4L;
        }
        // Announced under BR.loading, the same id that setVariable routes to this setter.
        notifyPropertyChanged(BR.loading);
        super.requestRebind();
    }
    @Override
    public void setSubtitle(@Nullable java.lang.String Subtitle) {
        this.subtitle = Subtitle;
        synchronized(this) {
            // Bit 0x8 re-sets only the subtitle text (mask 0x48).
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.subtitle);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable java.lang.String Title) {
        this.title = Title;
        synchronized(this) {
            // Bit 0x10 re-sets only the header text (mask 0x50).
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }
    @Override
    public void setRefreshListener(@Nullable androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener RefreshListener) {
        this.refreshListener = RefreshListener;
        synchronized(this) {
            // Bit 0x20 re-binds the refresh layout through mask 0x64.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.refreshListener);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registers no observable fields, so there is never a field change to
        // handle.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing together under the lock means a setter running during this pass
            // leaves its bit for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is read once into a local, and the rest of the pass uses only these copies.
        java.lang.Integer ColumnCount = columnCount;
        org.fenlaro.mobile.lib.fm.LayoutListActivity.Callback Callback = callback;
        java.lang.Boolean EmptyVisible = emptyVisible;
        java.lang.String title = this.title;
        java.lang.String subtitle = this.subtitle;
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener RefreshListener = refreshListener;
        // columnCount == 2
        boolean callbackColumnCount2 = false;
        // columnCount == 1
        boolean countText = false;
        // columnCount == 0
        boolean moreText = false;
        // unboxed emptyVisible, false when null
        boolean emptyText = false;
        // Holds the unboxed column count. safeUnbox turns a null count into 0, so a null count
        // selects moreText.
        int callbackColumnCount2Columncount0 = 0;

        // Mask 0x64 = 0x40 | 0x20 | 0x4: a full rebind, a new refresh listener or a new
        // emptyVisible.
        if ((dirtyFlags & 0x64L) != 0) {

                if (EmptyVisible != null) {
                    // A null emptyVisible leaves the flag false.
                    emptyText = EmptyVisible;
                }
        }
        // Mask 0x41 = 0x40 | 0x1. Example: a count of 1 makes countText true and the other two
        // false, and a count of 5 makes all three false.
        if ((dirtyFlags & 0x41L) != 0) {

                callbackColumnCount2Columncount0 = androidx.databinding.ViewDataBinding.safeUnbox(ColumnCount);

                callbackColumnCount2 = (callbackColumnCount2Columncount0) == (2);
                moreText = (callbackColumnCount2Columncount0) == (0);
                countText = (callbackColumnCount2Columncount0) == (1);
        }
        // Mask 0x50 = 0x40 | 0x10, the title bit.
        if ((dirtyFlags & 0x50L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.headerText, title);
        }
        // Mask 0x48 = 0x40 | 0x8, the subtitle bit.
        if ((dirtyFlags & 0x48L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, subtitle);
        }
        // Runs only on a full rebind, because the listener fields are final and never change.
        if ((dirtyFlags & 0x40L) != 0) {

            this.emptyText.setOnClickListener(mCallback7);
            this.countText.setOnClickListener(mCallback6);
            this.backButton.setOnClickListener(mCallback4);
            this.moreText.setOnClickListener(mCallback5);
        }
        if ((dirtyFlags & 0x41L) != 0) {

            // Each view reflects one count: emptyText for 2, countText for 1, moreText for 0. A
            // click on each passes that same position to selectPosition.
            com.torvenia.common.utils.databinding.CommonDataBindingAdapterKt.bindViewSelected(this.emptyText, callbackColumnCount2);
            com.torvenia.common.utils.databinding.CommonDataBindingAdapterKt.bindViewSelected(this.countText, countText);
            com.torvenia.common.utils.databinding.CommonDataBindingAdapterKt.bindViewSelected(this.moreText, moreText);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            // Here emptyText is the unboxed emptyVisible flag, not the view. It is passed with the
            // listener whenever either one changes.
            com.torvenia.common.utils.databinding.CommonDataBindingAdapterKt.bindRefreshLayout(this.refreshLayout, 0, emptyText, RefreshListener);
        }
    }
    // callback impls
    // sourceId 1 is the back button, 2 to 4 select positions 0 to 2
    @Override
    public final void _internalCallbackOnViewClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        org.fenlaro.mobile.lib.fm.LayoutListActivity.Callback callback = this.callback;

        // When no callback is set, every click is ignored.
        switch(sourceId) {
            case 1: {
                // callback != null
                boolean callbackJavaLangObjectNull1 = false;
                callbackJavaLangObjectNull1 = (callback) != (null);
                if (callbackJavaLangObjectNull1) {

                    callback.onBack();
                }
                break;
            }
            // Source 3 is countText's listener.
            case 3: {
                // callback != null
                boolean callbackXselectPosition11 = false;
                callbackXselectPosition11 = (callback) != (null);
                if (callbackXselectPosition11) {

                    callback.selectPosition(1);
                }
                break;
            }
            // Source 2 is moreText's listener.
            case 2: {
                // callback != null
                boolean callbackXselectPosition01 = false;
                callbackXselectPosition01 = (callback) != (null);
                if (callbackXselectPosition01) {

                    callback.selectPosition(0);
                }
                break;
            }
            // Source 4 is emptyText's listener.
            case 4: {
                // callback != null
                boolean callbackXselectPosition21 = false;
                callbackXselectPosition21 = (callback) != (null);
                if (callbackXselectPosition21) {

                    callback.selectPosition(2);
                }
                break;
            }
        }
    }


}
