/*
 * Base binding for the feed detail header-info layout. It keeps four view references, holds the
 * bindable FeedDetailViewModel and offers inflate helpers. The subclass receives the model through
 * setViewModel and reads mViewModel while binding.
 */
package com.torvenia.zjs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvenia.zjs.ugc.ui.detail.banner.ViewPager2Banner;
import com.zhy.view.flowlayout.TagFlowLayout;

public abstract class UgcFeedDetailHeaderInfoBinding extends ViewDataBinding {

    public UgcFeedDetailHeaderInfoBinding(Object bindingComponent, View root, int localFieldCount
        , ViewPager2Banner banner
        , LinearLayout topContainer
        , TagFlowLayout tagFlowLayout
        , LinearLayout contentContainer
    ) {
        super(bindingComponent, root, localFieldCount);
        this.banner = banner;
        this.topContainer = topContainer;
        this.tagFlowLayout = tagFlowLayout;
        this.contentContainer = contentContainer;
    }

    /**
     * Written by the subclass setter, which also sets a dirty bit and requests a rebind; assigning
     * the field directly would do neither.
     */
    @Bindable
    protected com.torvenia.zjs.ugc.ui.detail.FeedDetailViewModel mViewModel;
    @NonNull
    public final ViewPager2Banner banner;
    @NonNull
    public final LinearLayout topContainer;
    @NonNull
    public final TagFlowLayout tagFlowLayout;
    @NonNull
    public final LinearLayout contentContainer;

    public static @NonNull UgcFeedDetailHeaderInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Delegates to the four-argument overload with the default DataBindingComponent from
        // DataBindingUtil.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static @NonNull UgcFeedDetailHeaderInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
        // inflateInternal inflates ugc_feed_detail_header_info and returns its binding; the cast
        // holds only while that layout maps to this class.
        return (UgcFeedDetailHeaderInfoBinding) ViewDataBinding.inflateInternal(inflater, com.torvenia.zjs.R.layout.ugc_feed_detail_header_info, parent, attachToParent, bindingComponent);
    }
    /**
     * Returns the last model set, or null before any setViewModel call.
     */
    @Nullable
    public com.torvenia.zjs.ugc.ui.detail.FeedDetailViewModel getViewModel() {
        return mViewModel;
    }
    public abstract void setViewModel(@Nullable com.torvenia.zjs.ugc.ui.detail.FeedDetailViewModel viewModel);
}
