/*
 * Base binding for the home fragment layout. It holds the app bar, the XTabLayout and the
 * ViewPager passed in by the subclass, plus a bindable UgcHomeFragment.Callback.
 */
package com.torvenia.zjs.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.torvenia.zjs.ugc.ui.home.UgcHomeFragment;
import com.torvenia.zjs.ui.view.xtablayout.XTabLayout;

public abstract class UgcFragmentHomeBinding extends ViewDataBinding {

    public UgcFragmentHomeBinding(Object bindingComponent, View root, int localFieldCount
        , AppBarLayout appBar
        , XTabLayout tabLayout
        , ViewPager viewPager
    ) {
        super(bindingComponent, root, localFieldCount);
        this.appBar = appBar;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    /**
     * Bindable callback field, assigned through setCallback, whose body the subclass supplies.
     */
    @Bindable
    public UgcHomeFragment.Callback mCallback;
    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final XTabLayout tabLayout;
    @NonNull
    public final ViewPager viewPager;
    public abstract void setCallback(@Nullable UgcHomeFragment.Callback callback);
}
