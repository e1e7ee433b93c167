/*
 * Drives the bottom action bar of a text-live item from one `TextLiveNews` object: collect,
 * comment and vote icons, a comment hint, and two counts. `setTextLive` stores the object and sets
 * dirty bit 0x1. `executeBindings` then unboxes the flags and counts, records each boolean choice
 * as a high bit in a local copy of the flags, and uses those bits to decide which drawables to
 * load and which counts to hide. A null `TextLiveNews` behaves like all flags and counts being 0.
 */
package com.torvenia.zjs.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torvenia.zjs.R;

public class LayoutTextLiveBottomBindingImpl extends LayoutTextLiveBottomBinding  {

    /**
     * No included layouts in this bar.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Four structural views have no binding expressions and are found by id into slots 7 to 10
        // of the bindings array.
        sViewsWithIds.put(R.id.action_layout, 7);
        sViewsWithIds.put(R.id.comment_layout, 8);
        sViewsWithIds.put(R.id.layout_vote, 9);
        sViewsWithIds.put(R.id.view_share, 10);
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout mboundView0;

    public LayoutTextLiveBottomBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Builds an 11-slot array. Slot 0 is the root `RelativeLayout`, slots 1 to 6 are tagged
        // views and slots 7 to 10 come from `sViewsWithIds`.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    public LayoutTextLiveBottomBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The cast order must match the superclass constructor's parameter order. Reordering slots
        // here would bind the wrong views.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the lookup tags that `mapBindings` relied on, now that each view sits in its
        // field.
        this.collectImage.setTag(null);
        this.commentImage.setTag(null);
        this.voteImage.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.commentHintText.setTag(null);
        this.commentCountText.setTag(null);
        this.voteCountText.setTag(null);
        setRootTag(root);
        // Forces a first full pass so the icons and hint are set even before `setTextLive` is
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the flags with 0x2. The next pass treats this like a variable change
                // because both fall under the 0x3 mask.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work for any set bit.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Accepts only id 37, cast to `TextLiveNews`; every other id returns false without side
        // effects.
        if (37 == variableId) {
            setTextLive((com.torvenia.zjs.model.TextLiveNews) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTextLive(@Nullable com.torvenia.zjs.model.TextLiveNews TextLive) {
        // The field write happens outside the lock; only the dirty bit is guarded.
        this.mTextLive = TextLive;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (local field count 0), so field changes never trigger a
        // rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock so concurrent setter calls schedule another
        // pass rather than being dropped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.torvenia.zjs.model.TextLiveNews textLive = mTextLive;
        int commentCount = 0;
        int likeCount = 0;
        boolean likeFlagSet = false;
        boolean likeFlagZero = false;
        boolean commentFlagZero = false;
        boolean commentFlagSet = false;
        Drawable collectDrawable = null;
        java.lang.String commentHint = null;
        java.lang.String commentCountString = null;
        java.lang.String likeCountString = null;

        // All of the work below depends on the single variable, so bits 0x1 or 0x2 cause a full
        // recompute.
        if ((dirtyFlags & 0x3L) != 0) {
                java.lang.Integer textLiveFavFlag = null;
                java.lang.Integer textLiveCommentCount = null;
                java.lang.Integer textLiveLikeFlag = null;
                java.lang.Integer textLiveCommentFlag = null;
                java.lang.Integer textLiveLikeCount = null;

                // With a null `TextLiveNews` the five boxed values stay null.
                if (textLive != null) {
                    // read textLive.favFlag
                    textLiveFavFlag = textLive.fav_flag;
                    // read textLive.commentCount
                    textLiveCommentCount = textLive.comment_count;
                    // read textLive.likeFlag
                    textLiveLikeFlag = textLive.like_flag;
                    // read textLive.commentFlag
                    textLiveCommentFlag = textLive.comment_flag;
                    // read textLive.likeCount
                    textLiveLikeCount = textLive.like_count;
                }

                // `safeUnbox` maps null to 0, so missing counts show "0" and missing flags read as
                // open.
                int favFlag = ViewDataBinding.safeUnbox(textLiveFavFlag);
                commentCount = ViewDataBinding.safeUnbox(textLiveCommentCount);
                int likeFlag = ViewDataBinding.safeUnbox(textLiveLikeFlag);
                int commentFlag = ViewDataBinding.safeUnbox(textLiveCommentFlag);
                likeCount = ViewDataBinding.safeUnbox(textLiveLikeCount);
                // Several checks appear both as `== 0` and `!= 0`, because each branch below needs
                // its own bit.
                boolean favFlagZero = favFlag == 0;
                commentCountString = java.lang.String.valueOf(commentCount);
                likeFlagSet = likeFlag != 0;
                likeFlagZero = likeFlag == 0;
                commentFlagZero = commentFlag == 0;
                commentFlagSet = commentFlag != 0;
                likeCountString = java.lang.String.valueOf(likeCount);
            if((dirtyFlags & 0x3L) != 0) {
                // Fav flag 0 records 0x8000, anything else records 0x4000.
                if(favFlagZero) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                // Like flag nonzero records 0x20000, zero records 0x10000. Bit 0x10000 later gates
                // the zero-count check for likes.
                if(likeFlagSet) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                // Like flag zero records 0x800, which gates loading the count-dependent vote
                // drawable below.
                if(likeFlagZero) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                // Comment flag zero records both 0x200 and 0x2000. 0x2000 gates loading the
                // count-dependent comment drawable.
                if(commentFlagZero) {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x1000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                // Comment flag nonzero records 0x20, zero records 0x10. 0x10 gates the zero-count
                // check for comments.
                if(commentFlagSet) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            // Fav flag 0 shows the collection selector; any nonzero value shows the closed-collect
            // icon.
            collectDrawable = favFlagZero
                    ? ViewDataBinding.getDrawableFromResource(this.collectImage, R.drawable.selector_news_collection)
                    : ViewDataBinding.getDrawableFromResource(this.collectImage, R.drawable.ic_news_collect_close);
            // Comment flag 0 gives the `send_comment` hint; any other value gives
            // `comment_closed`.
            commentHint = commentFlagZero
                    ? this.commentHintText.getResources().getString(R.string.send_comment)
                    : this.commentHintText.getResources().getString(R.string.comment_closed);
        }

        // a count is hidden when its action is closed or the count is zero
        boolean hideCommentCount = (dirtyFlags & 0x10L) != 0 && commentCount == 0;

        Drawable voteDrawable = null;
        // Only reached when likes are open. For `likeCount` = 3 the big vote selector is loaded;
        // for 0 or a negative count the zero-state selector is loaded.
        if ((dirtyFlags & 0x800L) != 0) {
                boolean hasLikes = likeCount > 0;
            if((dirtyFlags & 0x800L) != 0) {
                if(hasLikes) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            voteDrawable = hasLikes
                    ? ViewDataBinding.getDrawableFromResource(this.voteImage, R.drawable.selector_comment_vote_big)
                    : ViewDataBinding.getDrawableFromResource(this.voteImage, R.drawable.selector_comment_vote_zero);
        }

        // True only when likes are open (bit 0x10000) and the count is exactly 0.
        boolean hideLikeCount = (dirtyFlags & 0x10000L) != 0 && likeCount == 0;

        Drawable commentDrawable = null;
        // Only reached when comments are open. A positive count picks `ic_comment`; 0 picks the
        // green zero icon.
        if ((dirtyFlags & 0x2000L) != 0) {
                boolean hasComments = commentCount > 0;
            if((dirtyFlags & 0x2000L) != 0) {
                if(hasComments) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            commentDrawable = hasComments
                    ? ViewDataBinding.getDrawableFromResource(this.commentImage, R.drawable.ic_comment)
                    : ViewDataBinding.getDrawableFromResource(this.commentImage, R.drawable.ic_comment_green_zero);
        }

        Drawable voteImageDrawable = null;
        Drawable commentImageDrawable = null;
        int commentCountVisibility = 0;
        int likeCountVisibility = 0;
        if ((dirtyFlags & 0x3L) != 0) {
            // A closed comment action forces the count hidden, whatever its value. For comment
            // flag 1 and count 5 the count is hidden.
            if (commentFlagSet) {
                hideCommentCount = true;
            }
            // When likes are closed, the thumbs-up-close icon is loaded here instead of the
            // count-based drawable, which was never computed on that path.
            voteImageDrawable = likeFlagZero
                    ? voteDrawable
                    : ViewDataBinding.getDrawableFromResource(this.voteImage, R.drawable.ic_news_thumb_up_close);
            // Same choice for comments: the count-based drawable when open, the closed icon
            // otherwise.
            commentImageDrawable = commentFlagZero
                    ? commentDrawable
                    : ViewDataBinding.getDrawableFromResource(this.commentImage, R.drawable.ic_news_comment_close);
            // A set like flag forces the like count hidden, mirroring the comment rule.
            if (likeFlagSet) {
                hideLikeCount = true;
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(hideCommentCount) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(hideLikeCount) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }
            // `INVISIBLE`, not `GONE`, so a hidden count keeps its space and the bar layout does
            // not shift.
            commentCountVisibility = hideCommentCount ? View.INVISIBLE : View.VISIBLE;
            likeCountVisibility = hideLikeCount ? View.INVISIBLE : View.VISIBLE;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Counts are written as text even when hidden, so becoming visible later only needs a
            // visibility change.
            ImageViewBindingAdapter.setImageDrawable(this.collectImage, collectDrawable);
            ImageViewBindingAdapter.setImageDrawable(this.commentImage, commentImageDrawable);
            ImageViewBindingAdapter.setImageDrawable(this.voteImage, voteImageDrawable);
            TextViewBindingAdapter.setText(this.commentHintText, commentHint);
            TextViewBindingAdapter.setText(this.commentCountText, commentCountString);
            this.commentCountText.setVisibility(commentCountVisibility);
            TextViewBindingAdapter.setText(this.voteCountText, likeCountString);
            this.voteCountText.setVisibility(likeCountVisibility);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
