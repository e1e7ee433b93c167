/*
 * Keeps a video-info row's three text views in sync with one `VideoNews` object. `setVideoNews`
 * stores the object, sets dirty bit 0x1 and asks for a rebind. `executeBindings` later reads that
 * bit, derives the strings and pushes them into the views. Bit 0x2 marks a full invalidation. A
 * rebind runs whenever either bit is set. The bits 0x4 and 0x8 only record, within one pass, which
 * source-name field was chosen.
 */
package com.torvenia.zjs.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torvenia.zjs.R;

public class LayoutInteractiveVideoInfoBindingImpl extends LayoutInteractiveVideoInfoBinding  {

    /**
     * Null because the layout includes no other layouts.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with no binding expression are found by id instead of by tag: `R.id.gap` lands in
        // slot 4 of the bindings array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.gap, 4);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;

    public LayoutInteractiveVideoInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // `mapBindings` walks `root` into a 5-slot array. Slot 0 is the root `LinearLayout`, slots
        // 1 to 3 are the bound text views and slot 4 is the gap view from `sViewsWithIds`.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public LayoutInteractiveVideoInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 0 means no observable fields are tracked. That is why
        // `onFieldChange` can always answer false.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag each view carried only so `mapBindings` could locate it.
        this.mboundView0.setTag(null);
        this.titleText.setTag(null);
        this.durationText.setTag(null);
        this.playCountText.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass fills all views even if no `VideoNews` is ever
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any pending 0x1 is replaced. Both bits fall under
                // the 0x3 mask, so the next pass still rebinds everything.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the initial all-ones value, counts as pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 22 is accepted, and it is cast to `VideoNews`. Any other id leaves state
        // untouched and returns false so the caller knows it was not consumed.
        if (22 == variableId) {
            setVideoNews((com.torvenia.zjs.model.VideoNews) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVideoNews(@Nullable com.torvenia.zjs.model.VideoNews VideoNews) {
        this.mVideoNews = VideoNews;
        synchronized(this) {
            // Bit 0x1 is set under the same lock that `executeBindings` uses to read and clear the
            // flags.
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of id 22 first, then schedules the rebind that consumes the 0x1 bit.
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot of the flags and zeroes them atomically. A setter called during this
        // pass then marks a fresh pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer videoNewsOriginalFlag1 = null;
        boolean videoNewsOriginalFlagVideoNewsOriginalFlag = false;
        java.lang.String videoNewsTitle = null;
        com.torvenia.zjs.model.VideoNews videoNews = mVideoNews;
        int androidxDatabindingViewDataBindingSafeUnboxVideoNewsOriginalFlag = 0;
        java.lang.String videoNewsOriginalAuthorDesc = null;
        java.lang.String videoNewsPublishedAt = null;
        java.lang.String videoNewsMpName = null;
        java.lang.String videoNewsTitleResourcesGetStringR_stringVideoSource = null;

        // Every derived value depends on the single variable, so bits 0x1 and 0x2 both trigger a
        // full recompute.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null `VideoNews` all reads are skipped. The flag stays null and
                // `safeUnbox` turns it into 0, so the non-original branch is taken.
                if (videoNews != null) {
                    // read videoNews.originalFlag
                    videoNewsOriginalFlag1 = videoNews.original_flag;
                    // read videoNews.title
                    videoNewsTitle = videoNews.title;
                    // read videoNews.publishedAt
                    videoNewsPublishedAt = videoNews.getPublished_at();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(videoNews.originalFlag)
                androidxDatabindingViewDataBindingSafeUnboxVideoNewsOriginalFlag = androidx.databinding.ViewDataBinding.safeUnbox(videoNewsOriginalFlag1);
                // read androidx.databinding.ViewDataBinding.safeUnbox(videoNews.originalFlag) == 1
                videoNewsOriginalFlagVideoNewsOriginalFlag = (androidxDatabindingViewDataBindingSafeUnboxVideoNewsOriginalFlag == 1);
            if((dirtyFlags & 0x3L) != 0) {
                // A flag of exactly 1 selects bit 0x8 (author description); 0, null or any other
                // value selects 0x4 (`mp_name`). For example, `original_flag` = 2 reads `mp_name`.
                if(videoNewsOriginalFlagVideoNewsOriginalFlag) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
        }
        if ((dirtyFlags & 0x8L) != 0) {

                // Only the chosen field is read; the other remains null.
                if (videoNews != null) {
                    // read videoNews.originalAuthorDesc
                    videoNewsOriginalAuthorDesc = videoNews.original_author_desc;
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

                if (videoNews != null) {
                    // read videoNews.mpName
                    videoNewsMpName = videoNews.mp_name;
                }
        }

        if ((dirtyFlags & 0x3L) != 0) {

                // read @string/video_source with originalFlag == 1 ? videoNews.originalAuthorDesc : videoNews.mpName
                videoNewsTitleResourcesGetStringR_stringVideoSource = titleText.getResources().getString(R.string.video_source, ((videoNewsOriginalFlagVideoNewsOriginalFlag) ? (videoNewsOriginalAuthorDesc) : (videoNewsMpName)));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // `titleText` receives the formatted source string, `durationText` the published time
            // and `playCountText` the title.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, videoNewsTitleResourcesGetStringR_stringVideoSource);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.durationText, videoNewsPublishedAt);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.playCountText, videoNewsTitle);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
