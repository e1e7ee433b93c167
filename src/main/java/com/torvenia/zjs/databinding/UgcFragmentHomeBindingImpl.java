/*
 * Binds the home fragment layout. It maps six views from the inflated root and hands the app bar,
 * tab layout and pager to the base class. The left and right images get click listeners that
 * report back through onViewClick. A single Callback, set directly or through setVariable with id
 * 12, receives those clicks; it is read at click time, never pushed into a view. Dirty flags
 * record pending work, and executeBindings clears them under the object lock before attaching the
 * listeners.
 */
package com.torvenia.zjs.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torvenia.zjs.R;

public class UgcFragmentHomeBindingImpl extends UgcFragmentHomeBinding implements com.torvenia.zjs.generated.callback.OnClickListener.Listener {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Views without a binding expression are found by id. The values 3, 4 and 5 are their
        // slots in the bindings array that the second constructor casts.
        sViewsWithIds.put(R.id.app_bar_layout, 3);
        sViewsWithIds.put(org.quaterel.cfda.R.id.tab_layout, 4);
        sViewsWithIds.put(R.id.view_pager, 5);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.widget.ImageView leftImage;
    @NonNull
    public final android.widget.ImageView rightImage;
    // click listeners forwarding to onViewClick
    @Nullable
    public final android.view.View.OnClickListener leftClickListener;
    @Nullable
    public final android.view.View.OnClickListener rightClickListener;

    public UgcFragmentHomeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a six-slot array: slots 0 to 2 hold the tagged root and the two
        // images, and slots 3 to 5 hold the id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public UgcFragmentHomeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[3]
            , (com.torvenia.zjs.ui.view.xtablayout.XTabLayout) bindings[4]
            , (androidx.viewpager.widget.ViewPager) bindings[5]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clearing the tag drops the marker that mapBindings used to locate this view.
        this.rootLayout.setTag(null);
        this.leftImage = (android.widget.ImageView) bindings[1];
        this.leftImage.setTag(null);
        this.rightImage = (android.widget.ImageView) bindings[2];
        this.rightImage.setTag(null);
        setRootTag(root);
        // listeners
        leftClickListener = new com.torvenia.zjs.generated.callback.OnClickListener(this, 1);
        rightClickListener = new com.torvenia.zjs.generated.callback.OnClickListener(this, 2);
        // invalidateAll sets flag 0x2, so the first executeBindings pass attaches both listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment replaces any earlier bits, including the all-ones starting
                // value, with only the 0x2 flag that executeBindings tests.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, whether it came from setCallback or from
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 12 is the id setCallback notifies. Any other id returns false, which tells the caller
        // the variable does not belong to this layout.
        if (12 == variableId) {
            setCallback((com.torvenia.zjs.ugc.ui.home.UgcHomeFragment.Callback) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCallback(@Nullable com.torvenia.zjs.ugc.ui.home.UgcHomeFragment.Callback Callback) {
        // Only flag 0x1 is set here, and executeBindings acts on 0x2 alone, so a new callback
        // changes no view. It takes effect because onViewClick reads mCallback on every click.
        this.mCallback = Callback;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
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
            // Copying and zeroing the flags in one locked step keeps a setter that runs during
            // binding from being lost: its bits stay set for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.torvenia.zjs.ugc.ui.home.UgcHomeFragment.Callback callback = mCallback;
        // Listeners are attached only on full invalidation; the same two listener objects are
        // reused for the life of the binding.
        if ((dirtyFlags & 0x2L) != 0) {
            this.leftImage.setOnClickListener(leftClickListener);
            this.rightImage.setOnClickListener(rightClickListener);
        }
    }

    // sourceId 1 is the left image, 2 the right image
    @Override
    public final void onViewClick(int sourceId , android.view.View callbackArg_0) {
        // callback != null
        boolean callbackJavaLangObjectNull = false;
        com.torvenia.zjs.ugc.ui.home.UgcHomeFragment.Callback callback = mCallback;

        // With no callback set, a click is ignored, and an unknown sourceId also does nothing.
        callbackJavaLangObjectNull = (callback) != (null);
        if (callbackJavaLangObjectNull) {
            switch(sourceId) {
                case 1: {
                    callback.onSearchClick();
                    break;
                }
                case 2: {
                    callback.onPublishClick();
                    break;
                }
            }
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): callback
        flag 1 (0x2L): null
    flag mapping end*/
}
