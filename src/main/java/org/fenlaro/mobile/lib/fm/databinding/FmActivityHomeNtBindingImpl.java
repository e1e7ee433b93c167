/*
 * Binds the home layout. setCallback and setTabIndex mark bits in mDirtyFlags and request a
 * rebind. executeBindings turns the tab index into selected states for three icons and three
 * labels, and attaches four click listeners. Each listener carries its own source id, and
 * _internalCallbackOnViewClick switches on that id to call close, showEventList, showReadList or
 * showHome on the current callback. Only tabIndex changes and full rebinds update views.
 */
package org.fenlaro.mobile.lib.fm.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import org.fenlaro.mobile.lib.fm.BR;
import org.fenlaro.mobile.lib.fm.R;

public class FmActivityHomeNtBindingImpl extends FmActivityHomeNtBinding implements org.fenlaro.mobile.lib.fm.generated.callback.OnClickListener.Listener {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The top, title, pager and menu views are found by id into slots 11 to 14 of the
        // fifteen-slot array; slots 0 to 10 hold the root and the views with bound expressions.
        sViewsWithIds.put(R.id.top_layout, 11);
        sViewsWithIds.put(R.id.action_bar_title, 12);
        sViewsWithIds.put(R.id.vp_home, 13);
        sViewsWithIds.put(R.id.layout_menu, 14);
    }
    /**
     * Pending-change bits: 0x1 callback, 0x2 tabIndex, 0x4 full rebind. They are guarded by this
     * object's lock.
     */
    public long mDirtyFlags = -1L;
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * The three tab labels: executeBindings pairs mboundView2, taken from slot 4, with tab zero,
     * mboundView7 with tab one and mboundView10 with tab two.
     */
    @NonNull
    public final android.widget.TextView mboundView10;
    @NonNull
    public final android.widget.TextView mboundView2;
    @NonNull
    public final android.widget.TextView mboundView7;
    /**
     * mCallback1 has source id 1, mCallback2 id 3, mCallback3 id 4 and mCallback4 id 2. Field
     * number and id do not match, so trace each through the constructor rather than by name.
     */
    @Nullable
    public final android.view.View.OnClickListener mCallback4;
    @Nullable
    public final android.view.View.OnClickListener mCallback3;
    @Nullable
    public final android.view.View.OnClickListener mCallback2;
    @Nullable
    public final android.view.View.OnClickListener mCallback1;

    public FmActivityHomeNtBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    public FmActivityHomeNtBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[12]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (android.widget.ImageView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[11]
            , (com.torvenia.common.component.view.NoSlipViewPager) bindings[13]
            );
        // Clears the tags that mapBindings used to find each bound view.
        this.tabIconOne.setTag(null);
        this.tabIconTwo.setTag(null);
        this.tabIconZero.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[4];
        this.mboundView2.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.menuButton.setTag(null);
        this.tab3Layout.setTag(null);
        this.tab4Layout.setTag(null);
        this.tab2Layout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new org.fenlaro.mobile.lib.fm.generated.callback.OnClickListener(this, 2);
        mCallback3 = new org.fenlaro.mobile.lib.fm.generated.callback.OnClickListener(this, 4);
        mCallback2 = new org.fenlaro.mobile.lib.fm.generated.callback.OnClickListener(this, 3);
        mCallback1 = new org.fenlaro.mobile.lib.fm.generated.callback.OnClickListener(this, 1);
        // Sets only 0x4, which both branches of executeBindings test, so the first pass applies
        // tab selection and attaches all four listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        if (BR.callback == variableId) {
            setCallback((org.fenlaro.mobile.lib.fm.NtHomeActivity.Callback) variable);
        }
        else if (BR.tabIndex == variableId) {
            setTabIndex((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCallback(@Nullable org.fenlaro.mobile.lib.fm.NtHomeActivity.Callback Callback) {
        this.callback = Callback;
        synchronized(this) {
            // No branch of executeBindings tests 0x1 alone, so a new callback causes no view work;
            // clicks pick it up directly.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.callback);
        super.requestRebind();
    }
    @Override
    public void setTabIndex(@Nullable java.lang.Integer TabIndex) {
        this.tabIndex = TabIndex;
        synchronized(this) {
            // The tabIndex bit 0x2 is part of the 0x6 mask that drives the selection updates.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.tabIndex);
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
            // Reading and zeroing under one lock means a setter that runs mid-pass sets a new bit
            // and schedules another rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        org.fenlaro.mobile.lib.fm.NtHomeActivity.Callback callback = this.callback;
        java.lang.Integer tabIndex = this.tabIndex;
        int tabIndexInt2 = 0;
        int tabIndexInt0 = 0;
        int tabIndexInt1 = 0;
        boolean tabIndexInt2Int2 = false;
        boolean tabIndexInt0Int0 = false;
        boolean tabIndexInt1Int1 = false;

        // Runs for a tabIndex change or a full rebind.
        if ((dirtyFlags & 0x6L) != 0) {

                // All three reads take the same value, which is then compared with 2, 0 and 1 to
                // give one flag per tab, so at most one flag is true. If tabIndex is null, the
                // ints stay 0 and tab zero counts as selected.
                if (tabIndex != null) {
                    // read tabIndex.intValue()
                    tabIndexInt2 = tabIndex.intValue();
                    // read tabIndex.intValue()
                    tabIndexInt0 = tabIndex.intValue();
                    // read tabIndex.intValue()
                    tabIndexInt1 = tabIndex.intValue();
                }


                // read tabIndex.intValue() == 2
                tabIndexInt2Int2 = (tabIndexInt2) == (2);
                // read tabIndex.intValue() == 0
                tabIndexInt0Int0 = (tabIndexInt0) == (0);
                // read tabIndex.intValue() == 1
                tabIndexInt1Int1 = (tabIndexInt1) == (1);
        }
        // Example: a tabIndex of 1 makes only tabIndexInt1Int1 true. tabIconOne and mboundView7
        // are selected, while tabIconZero, mboundView2, tabIconTwo and mboundView10 are
        // deselected.
        if ((dirtyFlags & 0x6L) != 0) {

            com.torvenia.common.utils.databinding.CommonDataBindingAdapterKt.bindViewSelected(this.tabIconOne, tabIndexInt1Int1);
            com.torvenia.common.utils.databinding.CommonDataBindingAdapterKt.bindViewSelected(this.tabIconTwo, tabIndexInt2Int2);
            com.torvenia.common.utils.databinding.CommonDataBindingAdapterKt.bindViewSelected(this.tabIconZero, tabIndexInt0Int0);
            com.torvenia.common.utils.databinding.CommonDataBindingAdapterKt.bindViewSelected(this.mboundView10, tabIndexInt2Int2);
            com.torvenia.common.utils.databinding.CommonDataBindingAdapterKt.bindViewSelected(this.mboundView2, tabIndexInt0Int0);
            com.torvenia.common.utils.databinding.CommonDataBindingAdapterKt.bindViewSelected(this.mboundView7, tabIndexInt1Int1);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Menu button leads to close, tab3Layout to showReadList, tab4Layout to showHome and
            // tab2Layout to showEventList, through ids 1, 3, 4 and 2.
            this.menuButton.setOnClickListener(mCallback1);
            this.tab3Layout.setOnClickListener(mCallback2);
            this.tab4Layout.setOnClickListener(mCallback3);
            this.tab2Layout.setOnClickListener(mCallback4);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnViewClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id each listener received in the constructor; an id outside 1 to 4
        // matches no case and does nothing.
        switch(sourceId) {
            case 1: {
                // callback != null
                boolean callbackJavaLangObjectNull = false;
                // callback
                org.fenlaro.mobile.lib.fm.NtHomeActivity.Callback callback = null;



                callback = this.callback;

                callbackJavaLangObjectNull = (callback) != (null);
                // Every case does nothing when no callback is set.
                if (callbackJavaLangObjectNull) {


                    callback.close();
                }
                break;
            }
            case 3: {
                // callback
                org.fenlaro.mobile.lib.fm.NtHomeActivity.Callback callback = null;
                // callback != null
                boolean callbackJavaLangObjectNull = false;



                callback = this.callback;

                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {


                    callback.showReadList();
                }
                break;
            }
            case 2: {
                // callback
                org.fenlaro.mobile.lib.fm.NtHomeActivity.Callback callback = null;
                // callback != null
                boolean callbackJavaLangObjectNull = false;



                callback = this.callback;

                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {


                    callback.showEventList();
                }
                break;
            }
            case 4: {
                // callback
                org.fenlaro.mobile.lib.fm.NtHomeActivity.Callback callback = null;
                // callback != null
                boolean callbackJavaLangObjectNull = false;



                callback = this.callback;

                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {


                    callback.showHome();
                }
                break;
            }
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): callback
        flag 1 (0x2L): tabIndex
        flag 2 (0x4L): null
    flag mapping end*/
}
