/*
 * Binds the feed detail header to the Feed held in the view model's LiveData. The content goes to
 * the expandable text and the labels to the tag layout. The create time, formatted through a
 * string resource, goes to the editor text. Six slots are mapped; the banner (4) and top container
 * (5) are found by id and bound to nothing. In mDirtyFlags, 0x1 marks a new LiveData value, 0x2 a
 * new model and 0x4 full invalidation. Any of these re-reads the feed, moves its observer and
 * pushes all three values.
 */
package com.torvenia.zjs.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torvenia.zjs.R;

public class UgcFeedDetailHeaderInfoBindingImpl extends UgcFeedDetailHeaderInfoBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.torvenia.zjs.R.id.banner, 4);
        sViewsWithIds.put(com.torvenia.zjs.R.id.top_container, 5);
    }
    @NonNull
    public final org.quaterel.lib.exview.ExpandableTextView expandableText;
    @NonNull
    public final android.widget.TextView editorFromText;

    public long mDirtyFlags = -1L;

    public UgcFeedDetailHeaderInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public UgcFeedDetailHeaderInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is observed: the feed LiveData, registered as id 0 during
        // executeBindings.
        super(bindingComponent, root, 1
            , (com.torvenia.zjs.ugc.ui.detail.banner.ViewPager2Banner) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (com.zhy.view.flowlayout.TagFlowLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            );
        this.expandableText = (org.quaterel.lib.exview.ExpandableTextView) bindings[1];
        this.expandableText.setTag(null);
        this.editorFromText = (android.widget.TextView) bindings[3];
        this.editorFromText.setTag(null);
        // Tags are cleared only on views bound by expressions; the banner and top container keep
        // theirs.
        this.tagFlowLayout.setTag(null);
        this.contentContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than ORed, so older bits are dropped; the 0x7 test still catches
                // 0x4.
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
            setViewModel((com.torvenia.zjs.ugc.ui.detail.FeedDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.torvenia.zjs.ugc.ui.detail.FeedDetailViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelFeed((androidx.lifecycle.MutableLiveData<com.torvenia.zjs.ugc.model.data.entity.Feed>) object, fieldId);
        }
        return false;
    }
    /**
     * Called when the LiveData observed at local field 0 emits; only field id 0 sets 0x1 and
     * returns true.
     */
    public final boolean onChangeViewModelFeed(androidx.lifecycle.MutableLiveData<com.torvenia.zjs.ugc.model.data.entity.Feed> ViewModelFeed, int fieldId) {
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
        java.util.List<com.torvenia.zjs.ugc.model.bean.UgcTopic> androidxDatabindingViewDataBindingSafeUnboxViewModelFeedLabelList = null;
        java.lang.String viewModelFeedCreateTime = null;
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxViewModelFeedContent = null;
        com.torvenia.zjs.ugc.ui.detail.FeedDetailViewModel viewModel = this.mViewModel;
        java.lang.String viewModelFeedCreateTime_editerFromTextAndroidStringDatabindingEditerFromViewModelFeedCreateTime = null;
        androidx.lifecycle.LiveData<com.torvenia.zjs.ugc.model.data.entity.Feed> viewModelFeed = null;

        // All three outputs depend on the same feed, so any bit in 0x7 (new value, new model or
        // full invalidation) recomputes every one of them.
        if ((dirtyFlags & 0x7L) != 0) {

                if (viewModel != null) {
                    // read viewModel.feed
                    viewModelFeed = viewModel.getFeed();
                }
                // Points the local field 0 observer at the current model's LiveData, so later
                // values reach onChangeViewModelFeed. The data binding library observes a LiveData
                // only once a lifecycle owner is set.
                updateLiveDataRegistration(0, viewModelFeed);

                // A null model, a null LiveData or a null value leaves the content, create time
                // and label list null.
                if (viewModelFeed != null) {
                    // read viewModel.feed.getValue()
                    com.torvenia.zjs.ugc.model.data.entity.Feed viewModelFeedGetValue = viewModelFeed.getValue();

                    if (viewModelFeedGetValue != null) {
                        // read viewModel.feed.getValue().getLabelList()
                        androidxDatabindingViewDataBindingSafeUnboxViewModelFeedLabelList = viewModelFeedGetValue.getLabelList();
                        // read viewModel.feed.getValue().getCreateTime()
                        viewModelFeedCreateTime = viewModelFeedGetValue.getCreateTime();
                        // read viewModel.feed.getValue().getContent()
                        androidxDatabindingViewDataBindingSafeUnboxViewModelFeedContent = viewModelFeedGetValue.getContent();
                    }
                }
            // read @string/databinding_editer_from(viewModel.feed.getValue().getCreateTime())
            viewModelFeedCreateTime_editerFromTextAndroidStringDatabindingEditerFromViewModelFeedCreateTime = editorFromText.getResources().getString(R.string.databinding_editer_from, viewModelFeedCreateTime);
        }
        // Uses the same mask as the block above, so the values passed are the ones just computed.
        // With no feed they are null, and the editor text gets the resource string formatted with
        // a null time.
        if ((dirtyFlags & 0x7L) != 0) {
            com.torvenia.zjs.ugc.ui.adapter.FeedBindingAdapterKt.bindExpandText(this.expandableText, androidxDatabindingViewDataBindingSafeUnboxViewModelFeedContent);
            // The library's setText adapter skips the call when the new text equals what the view
            // already shows.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editorFromText, viewModelFeedCreateTime_editerFromTextAndroidStringDatabindingEditerFromViewModelFeedCreateTime);
            com.torvenia.zjs.ugc.ui.adapter.FeedBindingAdapterKt.bindTagData(this.tagFlowLayout, androidxDatabindingViewDataBindingSafeUnboxViewModelFeedLabelList);
        }
    }
}
