/*
 * Binds one feed item's bottom bar. The nickname and avatar come from the Feed's user fields, the
 * like icon is chosen by likeStatus, and a like count text is derived from likeCount. The two
 * click listeners go on the avatar and the like layout. Each setter sets its own dirty bit (feed
 * 0x1, user-info click 0x2, like click 0x4), and invalidateAll sets 0x8. executeBindings then
 * updates only the views whose inputs changed.
 */
package com.torvenia.zjs.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torvenia.zjs.R;
import com.torvenia.zjs.ugc.model.data.entity.Feed;

public class UgcLayoutItemFeedBottomBindingImpl extends UgcLayoutItemFeedBottomBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Every view in this layout carries a binding tag, so mapBindings needs no id lookup.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    public final android.widget.ImageView likeIcon;

    public UgcLayoutItemFeedBottomBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot order in the array: 0 root, 1 avatar, 2 nickname, 3 like layout, 4 like icon, 5
        // like count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public UgcLayoutItemFeedBottomBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (com.torvenia.zjs.ui.view.CircleImageView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[3]
            );
        this.nicknameView.setTag(null);
        this.avatarView.setTag(null);
        this.likeCountView.setTag(null);
        this.likeLayout.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.likeIcon = (android.widget.ImageView) bindings[4];
        this.likeIcon.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is part of every mask (0x9, 0xa and 0xc), so a full invalidation refreshes
                // every view.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 36, 31 and 16 are the same ids the matching setters notify.
        if (36 == variableId) {
            setFeed((Feed) variable);
        }
        else if (31 == variableId) {
            setUsrInfoClick((View.OnClickListener) variable);
        }
        else if (16 == variableId) {
            setLikeClick((View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUsrInfoClick(@Nullable View.OnClickListener UsrInfoClick) {
        this.mUsrInfoClick = UsrInfoClick;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }
    @Override
    public void setLikeClick(@Nullable View.OnClickListener LikeClick) {
        this.mLikeClick = LikeClick;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    @Override
    public void setFeed(@Nullable Feed Feed) {
        this.mFeed = Feed;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String feedUserNickname = null;
        java.lang.Integer feedLikeCount = null;
        android.view.View.OnClickListener usrInfoClick = mUsrInfoClick;
        android.graphics.drawable.Drawable likeIconDrawable = null;
        java.lang.String feedUserImage = null;
        java.lang.String likeCountString = null;
        java.lang.String likeCountText = null;
        com.torvenia.zjs.ugc.model.data.entity.Feed feed = mFeed;
        android.view.View.OnClickListener likeClick = mLikeClick;
        int feedLikeStatus = 0;
        int likeCount = 0;
        boolean feedLikeStatusEqualZero = false;
        boolean likeCountEqualZero = false;
        int likeIconResource = 0;

        // Feed-derived values are recomputed only when the feed changed (0x1) or on full
        // invalidation (0x8).
        if ((dirtyFlags & 0x9L) != 0) {
                // With a null feed every field keeps its default. likeStatus then reads as 0,
                // which picks the liked icon, and likeCount reads as 0, which picks the resource
                // text.
                if (feed != null) {
                    // read feed.likeCount
                    feedLikeCount = feed.getLikeCount();
                    // read feed.likeStatus
                    feedLikeStatus = feed.getLikeStatus();
                    // read feed.userImage
                    feedUserImage = feed.getUserImage();
                    // read feed.userNickname
                    feedUserNickname = feed.getUserNickname();
                }

                // read safeUnbox(feed.likeCount)
                likeCount = ViewDataBinding.safeUnbox(feedLikeCount);

                // read feed.likeStatus == 0
                feedLikeStatusEqualZero = (feedLikeStatus) == (0);
                if((dirtyFlags & 0x9L) != 0) {
                    // Bit 0x20 records likeStatus == 0 and bit 0x10 records any other status. They
                    // are set only in this local copy and are not written back to mDirtyFlags.
                    if(feedLikeStatusEqualZero) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }

                // read safeUnbox(feed.likeCount) == 0
                likeCountEqualZero = (likeCount) == (0);

                // read feed.likeStatus == 0 ? @drawable/ic_cell_liked : @drawable/ic_cell_like
                likeIconResource = feedLikeStatusEqualZero ? R.drawable.ic_cell_liked : R.drawable.ic_cell_like;
                // Status 0 selects ic_cell_liked and any other value selects ic_cell_like. The
                // drawable is resolved through likeIcon.
                likeIconDrawable = ViewDataBinding.getDrawableFromResource(likeIcon, likeIconResource);

                if((dirtyFlags & 0x9L) != 0) {
                    // Bit 0x40 marks a non-zero count and allows the number to be formatted below;
                    // bit 0x80 marks a zero count.
                    if(likeCountEqualZero) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
        }

        // The count is formatted only when it is non-zero; for example, likeCount 12 gives "12".
        // For 0 the string stays null, and the resource text takes its place.
        if ((dirtyFlags & 0x40L) != 0) {
                // read String.valueOf(safeUnbox(feed.likeCount))
                likeCountString = java.lang.String.valueOf(likeCount);
        }

        // A count of 5 gives "5". A null Integer from the feed unboxes to 0, so it also gets the
        // resource text.
        if ((dirtyFlags & 0x9L) != 0) {
                // a like count of 0 shows @string/ugc_string_null instead of the number
                likeCountText = likeCountEqualZero ? likeCountView.getResources().getString(R.string.ugc_string_null) : likeCountString;
        }

        if ((dirtyFlags & 0x9L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nicknameView, feedUserNickname);
            // A null image string is passed to loadImage as it is.
            com.torvenia.zjs.ugc.ui.adapter.FeedBindingAdapterKt.loadImage(this.avatarView, feedUserImage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.likeCountView, likeCountText);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.likeIcon, likeIconDrawable);
        }
        // Mask 0xa reattaches the user-info listener when it changes or on full invalidation, but
        // not when only the feed changed.
        if ((dirtyFlags & 0xaL) != 0) {
            this.avatarView.setOnClickListener(usrInfoClick);
        }
        // Mask 0xc likewise ties the like listener to bit 0x4 and full invalidation; a null
        // listener removes the old one.
        if ((dirtyFlags & 0xcL) != 0) {
            this.likeLayout.setOnClickListener(likeClick);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): feed
        flag 1 (0x2L): usrInfoClick
        flag 2 (0x4L): likeClick
        flag 3 (0x8L): null
        flag 4 (0x10L): feed.likeStatus != 0
        flag 5 (0x20L): feed.likeStatus == 0
        flag 6 (0x40L): safeUnbox(feed.likeCount) != 0
        flag 7 (0x80L): safeUnbox(feed.likeCount) == 0
    flag mapping end*/
}
