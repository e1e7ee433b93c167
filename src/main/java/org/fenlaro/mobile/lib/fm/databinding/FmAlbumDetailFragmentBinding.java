/*
 * Holds eight views of an album detail screen: back and share icons, a cover image, an app bar, an
 * expandable text layout, a title text and a view pager. It declares no bindable variables, so
 * callers drive these views directly.
 */
package org.fenlaro.mobile.lib.fm.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;

import org.fenlaro.mobile.lib.fm.views.ExpandTextLayout;

public abstract class FmAlbumDetailFragmentBinding extends ViewDataBinding {
    /**
     * Every field is final and assigned only in the constructor.
     */
    @NonNull
    public final ConstraintLayout albumDetail;

    @NonNull
    public final ImageView backIcon;

    @NonNull
    public final AppBarLayout barTitle;

    @NonNull
    public final ImageView coverImage;

    @NonNull
    public final ExpandTextLayout expandLayout;

    @NonNull
    public final ImageView shareIcon;

    @NonNull
    public final TextView albumText;

    @NonNull
    public final ViewPager viewPager;

    /**
     * Parameters are stored in the order given, and _localFieldCount is forwarded to
     * ViewDataBinding.
     */
    public FmAlbumDetailFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout albumDetail, ImageView backIcon, AppBarLayout barTitle
        , ImageView coverImage, ExpandTextLayout expandLayout, ImageView shareIcon
        , TextView albumText, ViewPager viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.albumDetail = albumDetail;
        this.backIcon = backIcon;
        this.barTitle = barTitle;
        this.coverImage = coverImage;
        this.expandLayout = expandLayout;
        this.shareIcon = shareIcon;
        this.albumText = albumText;
        this.viewPager = viewPager;
    }
}
