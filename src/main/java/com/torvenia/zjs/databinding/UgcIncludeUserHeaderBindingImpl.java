/*
 * Binds the user header to a FeedDetailViewModel. On each pass it reads the model's feed LiveData,
 * observes it as local field 0, and shows the current Feed's user image and nickname. A new model
 * sets flag 0x2, a new feed value sets 0x1 through onFieldChange, and invalidateAll sets 0x4; any
 * of these makes executeBindings re-read the whole chain. When the model, the LiveData or its
 * value is null, both views are bound with null.
 */
package com.torvenia.zjs.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torvenia.zjs.R;
import com.torvenia.zjs.ugc.ui.detail.FeedDetailViewModel;

public class UgcIncludeUserHeaderBindingImpl extends UgcIncludeUserHeaderBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the badge view is found by id; it has no binding, and its tag is left untouched.
        sViewsWithIds.put(R.id.badge_view, 3);
    }

    public UgcIncludeUserHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public UgcIncludeUserHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count, which gives one observable slot, index 0, used for the
        // feed LiveData.
        super(bindingComponent, root, 1
            , (com.torvenia.zjs.ui.view.CircleImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[0]
            );
        this.avatarView.setTag(null);
        this.nicknameView.setTag(null);
        this.headerLayout.setTag(null);
        setRootTag(root);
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
        if (40 == variableId) {
            setViewModel((FeedDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable FeedDetailViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // 40 matches the id that setVariable accepts for the model.
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0, registered in executeBindings, is the only observed field; any other id
        // is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeFeedData((androidx.lifecycle.MutableLiveData<com.torvenia.zjs.ugc.model.data.entity.Feed>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeFeedData(androidx.lifecycle.MutableLiveData<com.torvenia.zjs.ugc.model.data.entity.Feed> FeedData, int fieldId) {
        // A fieldId of 0 signals a change to the LiveData's value. Returning true asks the base
        // class to rebind, and that pass reads the new Feed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String userImage = null;
        java.lang.String feedUserNickname = null;
        com.torvenia.zjs.ugc.ui.detail.FeedDetailViewModel viewModel = mViewModel;
        androidx.lifecycle.LiveData<com.torvenia.zjs.ugc.model.data.entity.Feed> feedData = null;
        com.torvenia.zjs.ugc.model.data.entity.Feed feed = null;

        if ((dirtyFlags & 0x7L) != 0) {
                if (viewModel != null) {
                    // read viewModel.feed
                    feedData = viewModel.getFeed();
                }
                // Registering replaces the previous observer, even when the new value is null, so
                // switching models stops updates from the old model's feed.
                updateLiveDataRegistration(0, feedData);
        }

        // Mask 0x7 covers every flag, so any change re-reads the feed value.
        if ((dirtyFlags & 0x7L) != 0) {
                // read viewModel.feed.getValue()
                feed = (feedData != null) ? feedData.getValue() : null;

                if (feed != null) {
                    // read (viewModel.feed.getValue()).userNickname
                    feedUserNickname = feed.getUserNickname();
                    // read (viewModel.feed.getValue()).userImage
                    userImage = feed.getUserImage();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // With no feed, userImage and feedUserNickname stay null, and both views receive null.
            com.torvenia.zjs.ugc.ui.adapter.FeedBindingAdapterKt.loadCircleImage(this.avatarView, userImage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nicknameView, feedUserNickname);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.feed
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
