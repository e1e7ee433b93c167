/*
 * Abstract binding for the read screen header, exposing a banner view and an included audio search
 * layout, with a bindable image list, title list and banner click listener set through three
 * abstract setters.
 */
package org.fenlaro.mobile.lib.fm.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.banner.Banner;
import com.banner.listener.OnBannerListener;

import java.util.List;

public abstract class FmHeaderFragmentReadBinding extends ViewDataBinding {
    @NonNull
    public final Banner banner;
    @NonNull
    public final FmIncludeLayoutAudioSearchBinding audioSearchLayout;
    @Bindable
    public List<String> mBannerImages;
    /**
     * Titles are held apart from images; nothing in this class ties the two lists' lengths
     * together.
     */
    @Bindable
    public List<String> mBannerTitles;
    @Bindable
    public OnBannerListener mBannerListener;

    public FmHeaderFragmentReadBinding(Object bindingComponent, View root, int localFieldCount, Banner banner, FmIncludeLayoutAudioSearchBinding audioSearchLayout) {
        super(bindingComponent, root, localFieldCount);
        this.banner = banner;
        this.audioSearchLayout = audioSearchLayout;
        // The included audio search binding is registered as contained, making this binding its
        // container.
        setContainedBinding(this.audioSearchLayout);
    }

    public abstract void setBannerImages(@Nullable List<String> bannerImages);
    public abstract void setBannerTitles(@Nullable List<String> bannerTitles);
    public abstract void setBannerListener(@Nullable OnBannerListener bannerListener);
}
