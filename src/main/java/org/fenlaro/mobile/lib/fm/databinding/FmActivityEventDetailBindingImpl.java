/*
 * Binds the event-detail layout. Its two setters mark bits in mDirtyFlags and request a rebind.
 * executeBindings copies the activity name from the current ActivityDetailWp into the title text
 * and attaches the back-button listener. A back-button press reaches _internalCallbackOnViewClick,
 * which calls the callback's onBackClick when a callback is set.
 */
package org.fenlaro.mobile.lib.fm.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import org.fenlaro.mobile.lib.fm.BR;
import org.fenlaro.mobile.lib.fm.R;

public class FmActivityEventDetailBindingImpl extends FmActivityEventDetailBinding implements org.fenlaro.mobile.lib.fm.generated.callback.OnClickListener.Listener {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The list, top layout and share icon are found by id into slots 3, 4 and 5 of the
        // six-slot array; slots 0, 1 and 2 are the root, the back button and the title.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rv_event, 3);
        sViewsWithIds.put(R.id.top_layout, 4);
        sViewsWithIds.put(R.id.share_icon, 5);
    }
    /**
     * Pending-change bits: 0x1 activityDetail, 0x2 callback, 0x4 full rebind. They are read and
     * written only under this object's lock.
     */
    public long mDirtyFlags = -1L;
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @Nullable
    public final android.view.View.OnClickListener mCallback9;

    public FmActivityEventDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public FmActivityEventDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            );
        this.titleText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.backButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback9 = new org.fenlaro.mobile.lib.fm.generated.callback.OnClickListener(this, 1);
        // Sets only 0x4, which both branches of executeBindings test, so the first pass binds both
        // the title and the back-button listener.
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
        if (BR.activityDetail == variableId) {
            setActivityDetail((org.fenlaro.mobile.lib.fm.model.bean.ActivityDetailWp) variable);
        }
        else if (BR.callback == variableId) {
            setCallback((org.fenlaro.mobile.lib.fm.EventDetailActivity.Callback) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivityDetail(@Nullable org.fenlaro.mobile.lib.fm.model.bean.ActivityDetailWp ActivityDetail) {
        this.activityDetail = ActivityDetail;
        synchronized(this) {
            // Marks the title as stale. notifyPropertyChanged then informs observers of this
            // binding, and requestRebind schedules executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.activityDetail);
        super.requestRebind();
    }
    @Override
    public void setCallback(@Nullable org.fenlaro.mobile.lib.fm.EventDetailActivity.Callback Callback) {
        this.callback = Callback;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.callback);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Because the flags are read and cleared together under the lock, a change made during the
        // pass sets a new bit and schedules another rebind.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        org.fenlaro.mobile.lib.fm.model.bean.ActivityDetailWp activityDetail = this.activityDetail;
        org.fenlaro.mobile.lib.fm.EventDetailActivity.Callback callback = this.callback;
        java.lang.String activityDetailGetActivityName = null;

        // Example: setActivityDetail(null) sets 0x1, and 0x1 & 0x5 is non-zero. The name stays
        // null, and setText receives null, which empties the title.
        if ((dirtyFlags & 0x5L) != 0) {

                if (activityDetail != null) {
                    // read activityDetail.activityName
                    activityDetailGetActivityName = activityDetail.getActivityName();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, activityDetailGetActivityName);
        }
        // A callback change (0x2) triggers no view work, since the handler below reads
        // this.callback at click time.
        if ((dirtyFlags & 0x4L) != 0) {

            this.backButton.setOnClickListener(mCallback9);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnViewClick(int sourceId , android.view.View callbackArg_0) {
        // callback != null
        boolean callbackJavaLangObjectNull = false;
        // callback
        org.fenlaro.mobile.lib.fm.EventDetailActivity.Callback callback = null;



        callback = this.callback;

        callbackJavaLangObjectNull = (callback) != (null);
        // sourceId is not checked; with no callback set, the click is ignored.
        if (callbackJavaLangObjectNull) {


            callback.onBackClick();
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): activityDetail
        flag 1 (0x2L): callback
        flag 2 (0x4L): null
    flag mapping end*/
}
