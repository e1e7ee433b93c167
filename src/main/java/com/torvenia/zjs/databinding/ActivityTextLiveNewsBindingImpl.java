/*
 * Renders a TextLiveNews into the title text and a status label. The label is hidden when
 * live_status is 0; otherwise it is shown with a red dot for status 1 and a gray dot for any other
 * value. setLiveNews marks flag 0x1 and invalidateAll sets 0x2, and both fall under mask 0x3, so
 * either one triggers the same full recomputation. Flags 0x4 to 0x80 are set only on the local
 * copy inside executeBindings to record which branch each status test took, and they never reach
 * mDirtyFlags.
 */
package com.torvenia.zjs.databinding;

import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.tencent.qcloud.ugckit.R;

public class ActivityTextLiveNewsBindingImpl extends ActivityTextLiveNewsBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Layout ids map to slots 4 to 10. Slots 0 to 3 are the root, titleText, liveStatusText and
     * liveTagLayout, so mapBindings asks for 11 slots.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.layout_bottom, 4);
        sViewsWithIds.put(2131361909, 5);
        sViewsWithIds.put(2131362554, 6);
        sViewsWithIds.put(com.torvenia.zjs.R.id.layout_top, 7);
        sViewsWithIds.put(com.torvenia.common.R.id.toolbar, 8);
        sViewsWithIds.put(org.quaterel.cfda.R.id.tab_layout, 9);
        sViewsWithIds.put(2131363991, 10);
    }

    // views
    @NonNull
    public final android.widget.RelativeLayout rootLayout;

    public long mDirtyFlags = -1L;

    @NonNull
    public final android.widget.FrameLayout liveTagLayout;

    public ActivityTextLiveNewsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    public ActivityTextLiveNewsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.google.android.material.appbar.AppBarLayout) bindings[5]
                , (com.torvenia.common.component.view.CoverImageView) bindings[6]
                , (android.view.View) bindings[4]
                , (android.widget.FrameLayout) bindings[7]
                , (com.torvenia.zjs.ui.view.xtablayout.XTabLayout) bindings[9]
                , (androidx.appcompat.widget.Toolbar) bindings[8]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[1]
                , (androidx.viewpager.widget.ViewPager) bindings[10]
        );
        this.liveStatusText.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // liveTagLayout is held only in this class; slot 3 is not passed to the base constructor.
        this.liveTagLayout = (android.widget.FrameLayout) bindings[3];
        this.liveTagLayout.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Flag 0x2 forces a full pass through mask 0x3 without marking liveNews as changed.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 24 is handled, and the value is cast to TextLiveNews. Any other id returns false
        // and changes nothing.
        if (24 == variableId) {
            setLiveNews((com.torvenia.zjs.model.TextLiveNews) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setLiveNews(@Nullable com.torvenia.zjs.model.TextLiveNews LiveNews) {
        this.liveNews = LiveNews;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.torvenia.zjs.model.TextLiveNews liveNews = this.liveNews;

        java.lang.String titleText = null;
        int liveStatus = 0;
        boolean liveStatusNotZero = false;
        int liveStatusVisibility = 0;
        boolean isLive = false;
        if ((dirtyFlags & 0x3L) != 0) {
            // A null liveNews leaves the title null and live_status at 0, so the pass clears the
            // title and hides the status label.
            if (liveNews != null) {
                // read liveNews.title
                titleText = liveNews.title;
                // read liveNews.live_status
                liveStatus = liveNews.getLive_status();
            }


            // read liveNews.live_status != 0
            liveStatusNotZero = liveStatus != 0;
            // read liveNews.live_status == 1
            isLive = liveStatus == 1;
            // Records the result of live_status != 0 as flag 0x80 or 0x40, in the local copy only.
            if ((dirtyFlags & 0x3L) != 0) {
                if (liveStatusNotZero) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
            // Records live_status == 1 as flag 0x20 or 0x10; flag 0x10 is what later gates loading
            // the gray dot.
            if ((dirtyFlags & 0x3L) != 0) {
                if (isLive) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            // read liveNews.live_status != 0 ? View.VISIBLE : View.GONE
            if (liveStatusNotZero) {
                liveStatusVisibility = android.view.View.VISIBLE;
            } else {
                liveStatusVisibility = android.view.View.GONE;
            }
        }
        android.graphics.drawable.Drawable grayDot = null;
        // Runs whenever the status is not 1, including 0 and a null liveNews. For example, status
        // 2 and status 3 both end up with the gray dot; status 0 loads it too, but the label is
        // hidden.
        if ((dirtyFlags & 0x10L) != 0) {
            // read liveNews.live_status == 2
            boolean liveEnded = liveStatus == 2;
            if ((dirtyFlags & 0x10L) != 0) {
                if (liveEnded) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }
            grayDot = getDrawableFromResource(liveStatusText, com.torvenia.zjs.R.drawable.ic_live_item_gray_dot);
        }
        android.graphics.drawable.Drawable liveRedOrGrayDot = null;
        // For status 1, the red dot is loaded here and grayDot stays null, because flag 0x20 was
        // set instead of 0x10.
        if ((dirtyFlags & 0x3L) != 0) {
            // read liveNews.live_status == 1 ? red dot : gray dot
            liveRedOrGrayDot = (isLive) ? (getDrawableFromResource(liveStatusText, com.torvenia.zjs.R.drawable.ic_live_item_red_dot)) : (grayDot);
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // All three writes happen together under mask 0x3. The drawable is set even when the
            // label is hidden; for example, status 0 gives a gray dot with GONE visibility.
            androidx.databinding.adapters.TextViewBindingAdapter.setDrawableStart(this.liveStatusText, liveRedOrGrayDot);
            this.liveStatusText.setVisibility(liveStatusVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, titleText);
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so changes to fields of the same TextLiveNews object are not
        // observed. Calling setLiveNews again is what refreshes the views.
        return false;
    }

    /* flag mapping
        flag 0 (0x1L): liveNews
        flag 1 (0x2L): null
        flag 2 (0x4L): liveNews.live_status == 2 is false
        flag 3 (0x8L): liveNews.live_status == 2 is true
        flag 4 (0x10L): liveNews.live_status == 1 is false
        flag 5 (0x20L): liveNews.live_status == 1 is true
        flag 6 (0x40L): liveNews.live_status != 0 is false
        flag 7 (0x80L): liveNews.live_status != 0 is true
    flag mapping end*/
}
