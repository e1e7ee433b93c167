/*
 * Base binding for the text live news layout. It holds final references to nine views and a
 * bindable TextLiveNews, and leaves setLiveNews to the subclass, which stores the value and
 * refreshes the status label and the title. The liveNews field is public, so assigning it directly
 * sets no dirty flag and triggers no rebind.
 */
package com.torvenia.zjs.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.torvenia.common.component.view.CoverImageView;
import com.torvenia.zjs.model.TextLiveNews;
import com.torvenia.zjs.ui.view.xtablayout.XTabLayout;

public abstract class ActivityTextLiveNewsBinding extends ViewDataBinding {

    @NonNull
    public final AppBarLayout appBarLayout;
    @Bindable
    public TextLiveNews liveNews;
    @NonNull
    public final CoverImageView coverImage;
    @NonNull
    public final View dividerView;
    @NonNull
    public final FrameLayout topLayout;
    @NonNull
    public final XTabLayout tabLayout;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView liveStatusText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ViewPager viewPager;

    /**
     * Views arrive in the order the subclass reads them from its bindings array; for example,
     * appBarLayout comes from slot 5 and titleText from slot 1.
     */
    public ActivityTextLiveNewsBinding(
            Object _bindingComponent,
            View _root,
            int _localFieldCount,
            AppBarLayout appBarLayout,
            CoverImageView coverImage,
            View dividerView,
            FrameLayout topLayout,
            XTabLayout tabLayout,
            Toolbar toolbar,
            TextView liveStatusText,
            TextView titleText,
            ViewPager viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBarLayout = appBarLayout;
        this.coverImage = coverImage;
        this.dividerView = dividerView;
        this.topLayout = topLayout;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.liveStatusText = liveStatusText;
        this.titleText = titleText;
        this.viewPager = viewPager;
    }
    public abstract void setLiveNews(@Nullable TextLiveNews liveNews);
}
