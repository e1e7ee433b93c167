/*
 * Binds a header layout whose root LinearLayout holds a banner view and an included search layout.
 * Three bindable variables (banner titles, images and listener) are pushed into the banner through
 * a shared adapter function. Each setter records its variable as a bit in mDirtyFlags and requests
 * a rebind. executeBindings later copies and clears those bits, calls the adapter once if any
 * banner-related bit is set, and then runs binding on the included search layout. invalidateAll,
 * hasPendingBindings and setLifecycleOwner each pass through to the included layout, so the two
 * bindings stay in step.
 */
package org.fenlaro.mobile.lib.fm.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import java.util.List;

import org.fenlaro.mobile.lib.fm.BR;
import org.fenlaro.mobile.lib.fm.R;

public class FmHeaderFragmentReadBindingImpl extends FmHeaderFragmentReadBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The root (index 0) contains one include: the search layout is mapped to slot 2 of the
        // bindings array, which is why the array size passed to mapBindings is 3.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"fm_include_layout_audio_search"},
            new int[] {2},
            new int[] {R.layout.fm_include_layout_audio_search});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;

    public FmHeaderFragmentReadBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree and fills a three-slot array: slot 0 is the root layout,
        // slot 1 the banner and slot 2 the included search binding, as the constructor below casts
        // them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public FmHeaderFragmentReadBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields; only field 0, the included search binding,
        // is tracked, matching onFieldChange.
        super(bindingComponent, root, 1
            , (com.banner.Banner) bindings[1]
            , (org.fenlaro.mobile.lib.fm.databinding.FmIncludeLayoutAudioSearchBinding) bindings[2]
            );
        // Clears the binding tags that mapBindings used to find these views.
        this.banner.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings pushes the initial values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the bit with no variable behind it; executeBindings tests the mask 0x1e,
                // which includes 0x10, so a full invalidation runs the banner adapter even if no
                // setter was called.
                mDirtyFlags = 0x10L;
        }
        audioSearchLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending change in the included layout also counts, so a caller that waits on this
        // method also waits for the child.
        if (audioSearchLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Each known variable id goes to its typed setter, and a value of the wrong type fails
        // with a ClassCastException; an unknown id returns false so the caller can tell the
        // variable does not belong to this layout.
        if (BR.bannerTitles == variableId) {
            setBannerTitles((List<String>) variable);
        }
        else if (BR.bannerImages == variableId) {
            setBannerImages((List<String>) variable);
        }
        else if (BR.bannerListener == variableId) {
            setBannerListener((com.banner.listener.OnBannerListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBannerTitles(@Nullable List<String> BannerTitles) {
        this.mBannerTitles = BannerTitles;
        synchronized(this) {
            // Bit 1 per the flag mapping below; the field is written before the bit is set, so the
            // rebind sees the new value.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.bannerTitles);
        super.requestRebind();
    }
    @Override
    public void setBannerImages(@Nullable List<String> BannerImages) {
        this.mBannerImages = BannerImages;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.bannerImages);
        super.requestRebind();
    }
    @Override
    public void setBannerListener(@Nullable com.banner.listener.OnBannerListener BannerListener) {
        this.mBannerListener = BannerListener;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.bannerListener);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passing the owner down lets the included layout observe lifecycle-aware data with the
        // same owner.
        audioSearchLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAudioSearch((org.fenlaro.mobile.lib.fm.databinding.FmIncludeLayoutAudioSearchBinding) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeAudioSearch(org.fenlaro.mobile.lib.fm.databinding.FmIncludeLayoutAudioSearchBinding AudioSearch, int fieldId) {
        // Only a whole-object change (BR._all) of the included binding sets bit 0; any other field
        // id is ignored and returns false.
        if (fieldId == BR._all) {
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
            // Copying and zeroing under the lock means a setter that runs during binding sets
            // fresh bits for the next pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.util.List<String> bannerTitles = mBannerTitles;
        java.util.List<String> bannerImages = mBannerImages;
        com.banner.listener.OnBannerListener bannerListener = mBannerListener;
        // 0x1e covers bits 1 to 4 (titles, images, listener, full invalidation) but not bit 0, so
        // a change reported only by the included layout skips the banner; e.g. after
        // setBannerImages alone the flags are 0x4, 0x4 & 0x1e is nonzero, and all three current
        // values are passed together.
        if ((dirtyFlags & 0x1eL) != 0) {
            com.torvenia.common.utils.databinding.CommonDataBindingAdapterKt.bindBanner(this.banner, bannerImages, bannerTitles, bannerListener);
        }
        // Runs the included layout's own pending bindings after the banner.
        executeBindingsOn(audioSearchLayout);
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): audioSearch
        flag 1 (0x2L): bannerTitles
        flag 2 (0x4L): bannerImages
        flag 3 (0x8L): bannerListener
        flag 4 (0x10L): null
    flag mapping end*/
}
