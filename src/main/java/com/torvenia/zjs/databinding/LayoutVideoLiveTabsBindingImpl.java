/*
 * Binds a live-video tab strip to one `VideoLiveNews` object, showing the account name and comment
 * count. The comment flag decides whether the comment and room layouts appear. `setVideoLive`
 * stores the object and sets dirty bit 0x1, `invalidateAll` sets 0x2, and `executeBindings`
 * recomputes all outputs when either is present.
 */
package com.torvenia.zjs.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torvenia.zjs.R;

public class LayoutVideoLiveTabsBindingImpl extends LayoutVideoLiveTabsBinding  {

    /**
     * No included layouts. Six structural views are located by id into slots 5 to 10 because they
     * carry no binding expressions.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tab_left, 5);
        sViewsWithIds.put(R.id.img_card, 6);
        sViewsWithIds.put(R.id.tv_live_room, 7);
        sViewsWithIds.put(R.id.tv_live_comment, 8);
        sViewsWithIds.put(R.id.tab_right, 9);
        sViewsWithIds.put(R.id.img_portrait, 10);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;

    public LayoutVideoLiveTabsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Builds an 11-slot array. Slot 0 is the root `LinearLayout` and slots 1 to 4 are tagged
        // views; the rest come from `sViewsWithIds`.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    public LayoutVideoLiveTabsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must stay in the superclass constructor's parameter order; the slot numbers
        // here are not sequential.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (com.torvenia.zjs.ui.view.CircleImageView) bindings[10]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.view.View) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Clears the lookup tags on the bound views once `mapBindings` has placed them.
        this.commentLayout.setTag(null);
        this.mpNameText.setTag(null);
        this.commentCountText.setTag(null);
        this.roomLayout.setTag(null);
        setRootTag(root);
        // Forces a first full pass so visibility and text are set before any data arrives.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the flags with 0x2, which the next pass treats like a variable
                // change.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Accepts only id 32, cast to `VideoLiveNews`; any other id returns false.
        if (32 == variableId) {
            setVideoLive((com.torvenia.zjs.model.VideoLiveNews) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVideoLive(@Nullable com.torvenia.zjs.model.VideoLiveNews VideoLive) {
        this.mVideoLive = VideoLive;
        synchronized(this) {
            // The dirty bit is set under the same lock `executeBindings` reads it with.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (local field count 0), so this always answers false.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot of the flags and clears them in one locked step so concurrent setter
        // calls are not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer videoLiveCommentCount = null;
        com.torvenia.zjs.model.VideoLiveNews videoLive = mVideoLive;
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxVideoLiveCommentCountToString = null;
        java.lang.String videoLiveMpName = null;
        int androidxDatabindingViewDataBindingSafeUnboxVideoLiveCommentCount = 0;
        java.lang.Integer videoLiveCommentFlag = null;
        boolean commentFlagZero = false;
        int commentVisibility = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null `VideoLiveNews` all three values stay null.
                if (videoLive != null) {
                    // read videoLive.commentCount
                    videoLiveCommentCount = videoLive.comment_count;
                    // read videoLive.mpName
                    videoLiveMpName = videoLive.mp_name;
                    // read videoLive.commentFlag
                    videoLiveCommentFlag = videoLive.comment_flag;
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(videoLive.commentCount)
                androidxDatabindingViewDataBindingSafeUnboxVideoLiveCommentCount = androidx.databinding.ViewDataBinding.safeUnbox(videoLiveCommentCount);
                // read String.valueOf(androidx.databinding.ViewDataBinding.safeUnbox(videoLive.commentCount))
                androidxDatabindingViewDataBindingSafeUnboxVideoLiveCommentCountToString = java.lang.String.valueOf(androidxDatabindingViewDataBindingSafeUnboxVideoLiveCommentCount);
                // read androidx.databinding.ViewDataBinding.safeUnbox(videoLive.commentFlag) == 0
                commentFlagZero = androidx.databinding.ViewDataBinding.safeUnbox(videoLiveCommentFlag) == 0;
            if((dirtyFlags & 0x3L) != 0) {
                // A flag of 0 records 0x8 and anything else records 0x4.
                if(commentFlagZero) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
                // the comment tab is shown only when videoLive.commentFlag == 0
                if (!commentFlagZero) {
                    commentVisibility = View.GONE;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // `commentVisibility` starts at 0, which is `View.VISIBLE`. For example, comment flag
            // 0 (or null) leaves both layouts visible, while flag 3 sets both to `GONE`.
            this.commentLayout.setVisibility(commentVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mpNameText, videoLiveMpName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.commentCountText, androidxDatabindingViewDataBindingSafeUnboxVideoLiveCommentCountToString);
            // `roomLayout` receives the same visibility value as `commentLayout`, so the two
            // appear or disappear together.
            this.roomLayout.setVisibility(commentVisibility);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
