/*
 * Binds the album-list layout. Each setter records its change as a bit in mDirtyFlags and requests
 * a rebind; executeBindings later takes and clears those bits and pushes only the affected values
 * into the views. The title goes to the title text, and the refreshing flag and listener go
 * together to the refresh layout. The back button gets one click listener that forwards to the
 * callback's onBackClick. setVariable sets the same values by BR id.
 */
package org.fenlaro.mobile.lib.fm.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import org.fenlaro.mobile.lib.fm.BR;
import org.fenlaro.mobile.lib.fm.R;

public class FmActivityAlbumListBindingImpl extends FmActivityAlbumListBinding implements org.fenlaro.mobile.lib.fm.generated.callback.OnClickListener.Listener {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have ids but no bound expression are found by id into slots 4 and 5 of the
        // six-slot bindings array; slots 0 to 3 hold the root and the bound views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.top_layout, 4);
        sViewsWithIds.put(R.id.rv_albums, 5);
    }
    /**
     * Pending-change bits: 0x1 title, 0x2 callback, 0x4 refreshing, 0x8 refreshListener, 0x10 full
     * rebind. They are read and written under this object's lock, so setters and executeBindings
     * can run on different threads.
     */
    public long mDirtyFlags = -1L;
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @Nullable
    public final android.view.View.OnClickListener mCallback6;

    public FmActivityAlbumListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public FmActivityAlbumListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (com.torvenia.common.component.view.Vp2SwipeRefreshLayout) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.FrameLayout) bindings[4]
            );
        // Clears the tags that mapBindings used to locate the bound views.
        this.titleText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.refreshLayout.setTag(null);
        this.backButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new org.fenlaro.mobile.lib.fm.generated.callback.OnClickListener(this, 1);
        // Sets only the 0x10 bit, which every branch of executeBindings tests. The first pass
        // therefore binds the title, the back listener and the refresh layout.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        if (BR.title == variableId) {
            setTitle((String) variable);
        }
        else if (BR.callback == variableId) {
            setCallback((org.fenlaro.mobile.lib.fm.AlbumListActivity.Callback) variable);
        }
        else if (BR.refreshing == variableId) {
            setRefreshing((java.lang.Boolean) variable);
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
        this.title = Title;
        synchronized(this) {
            // Marks the title bit under the lock, then notifies observers and schedules
            // executeBindings, so several setter calls before the pass are handled by one rebind.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }
    @Override
    public void setCallback(@Nullable org.fenlaro.mobile.lib.fm.AlbumListActivity.Callback Callback) {
        this.callback = Callback;
        synchronized(this) {
            // The callback bit drives no view update, because the click handler reads
            // this.callback when the click happens.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.callback);
        super.requestRebind();
    }
    @Override
    public void setRefreshing(@Nullable java.lang.Boolean Refreshing) {
        this.refreshing = Refreshing;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.refreshing);
        super.requestRebind();
    }
    @Override
    public void setRefreshListener(@Nullable androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener RefreshListener) {
        this.refreshListener = RefreshListener;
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
        // Reads and zeroes the flags in one locked step. A setter that runs during this pass then
        // marks a fresh bit and triggers another rebind instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String title = this.title;
        org.fenlaro.mobile.lib.fm.AlbumListActivity.Callback callback = this.callback;
        boolean refreshingSafeUnbox = false;
        java.lang.Boolean refreshing = this.refreshing;
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener refreshListener = this.refreshListener;

        // Example: setRefreshing(null) sets 0x4, and 0x4 & 0x1c is non-zero. safeUnbox turns null
        // into false, and the refresh layout is rebound as not refreshing, together with the
        // current listener.
        if ((dirtyFlags & 0x1cL) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(refreshing)
                refreshingSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(refreshing);
        }
        // Runs on a title change or a full rebind; a null title is passed to setText as null.
        if ((dirtyFlags & 0x11L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, title);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // Attached only on a full rebind; later callback changes need no reattachment.
            this.backButton.setOnClickListener(mCallback6);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            com.torvenia.common.utils.databinding.CommonDataBindingAdapterKt.bindRefreshLayout(this.refreshLayout, 0, refreshingSafeUnbox, refreshListener);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnViewClick(int sourceId , android.view.View callbackArg_0) {
        // callback != null
        boolean callbackJavaLangObjectNull = false;
        // callback
        org.fenlaro.mobile.lib.fm.AlbumListActivity.Callback callback = null;



        callback = this.callback;

        // A press while no callback is set does nothing.
        callbackJavaLangObjectNull = (callback) != (null);
        if (callbackJavaLangObjectNull) {


            callback.onBackClick();
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): title
        flag 1 (0x2L): callback
        flag 2 (0x4L): refreshing
        flag 3 (0x8L): refreshListener
        flag 4 (0x10L): null
    flag mapping end*/
}
