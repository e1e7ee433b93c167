/*
 * Binds a news item's favourite, like and comment state to the bottom-bar views. setNews and
 * invalidateAll set dirty bits (0x1 and 0x2) under a lock and request a rebind. executeBindings
 * later takes those bits, derives the drawables, label, count texts and visibilities, and writes
 * them all to the views. Views that have ids are located through the id-to-slot table; the other
 * bound views occupy the low slots of the same bindings array.
 */
package com.torvenia.zjs.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torvenia.zjs.R;
import com.torvenia.zjs.model.BaseNewsModel;
import com.torvenia.zjs.model.VideoLiveNews;

public class LayoutVideoLiveBottomBindingImpl extends LayoutVideoLiveBottomBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slots 7 to 10 are found by view id; slots 0 to 6 are absent from this table and are the
        // views the constructor clears tags on.
        sViewsWithIds.put(R.id.action_layout, 7);
        sViewsWithIds.put(R.id.share_layout, 8);
        sViewsWithIds.put(R.id.like_layout, 9);
        sViewsWithIds.put(R.id.tip_text, 10);
    }
    @NonNull
    public final android.widget.RelativeLayout mboundView0;

    public LayoutVideoLiveBottomBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the size of the bindings array, covering slots 0 through 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    public LayoutVideoLiveBottomBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are watched, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[10]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        this.collectIcon.setTag(null);
        this.commentIcon.setTag(null);
        this.voteIcon.setTag(null);
        // Slot 0 is the layout root, kept only so its tag can be cleared.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.commentLabel.setTag(null);
        this.commentCount.setTag(null);
        this.likeCount.setTag(null);
        setRootTag(root);
        // Sets bit 0x2, so the first executeBindings passes the 0x3 test and fills every view even
        // if setNews is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit means a rebind is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 34 is the same variable id that setNews reports through notifyPropertyChanged; any other
        // id is rejected with false.
        if (34 == variableId) {
            setNews((VideoLiveNews) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setNews(@Nullable VideoLiveNews News) {
        // The field is written before the dirty bit is set, so a rebind triggered by the bit reads
        // the new object.
        this.mNews = News;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot of the bits and clears them under the lock, so a setNews that arrives
        // during binding sets fresh bits and triggers another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local, so one pass uses a single news object even if setNews runs
        // concurrently.
        BaseNewsModel news = mNews;
        int commentCountValue = 0;
        int likeCountValue = 0;
        boolean likeClosed = false;
        boolean likeOpen = false;
        boolean commentOpen = false;
        boolean commentClosed = false;
        String commentCountText = null;
        String likeCountText = null;
        Drawable collectDrawable = null;
        String commentLabelText = null;

        if ((dirtyFlags & 0x3L) != 0) {
            Integer newsFavFlag = null;
            Integer newsCommentCount = null;
            Integer newsLikeFlag = null;
            Integer newsCommentFlag = null;
            Integer newsLikeCount = null;
            if (news != null) {
                newsFavFlag = news.fav_flag;
                newsCommentCount = news.comment_count;
                newsLikeFlag = news.like_flag;
                newsCommentFlag = news.comment_flag;
                newsLikeCount = news.like_count;
            }
            // safeUnbox maps a missing value to 0, so a null news acts as "all actions available,
            // zero counts".
            int favFlag = ViewDataBinding.safeUnbox(newsFavFlag);
            commentCountValue = ViewDataBinding.safeUnbox(newsCommentCount);
            int likeFlag = ViewDataBinding.safeUnbox(newsLikeFlag);
            int commentFlag = ViewDataBinding.safeUnbox(newsCommentFlag);
            likeCountValue = ViewDataBinding.safeUnbox(newsLikeCount);
            // a flag value of 0 means the action is available
            boolean favOpen = favFlag == 0;
            commentCountText = String.valueOf(commentCountValue);
            // From here on, the bits set in the local copy only gate later steps in this same
            // pass: 0x8 (likes open), 0x10 (comments not closed), 0x2000 (comments open) and
            // 0x10000 (likes not closed).
            likeClosed = likeFlag != 0;
            likeOpen = likeFlag == 0;
            commentOpen = commentFlag == 0;
            commentClosed = commentFlag != 0;
            likeCountText = String.valueOf(likeCountValue);
            if((dirtyFlags & 0x3L) != 0) {
                if(favOpen) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(likeClosed) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(likeOpen) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(commentOpen) {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x1000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(commentClosed) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            // Favourites have no count, so the collect icon depends on the flag alone.
            collectDrawable = favOpen ? ViewDataBinding.getDrawableFromResource(collectIcon, R.drawable.selector_news_collection) : ViewDataBinding.getDrawableFromResource(collectIcon, R.drawable.ic_news_collect_close);
            commentLabelText = commentOpen ? commentLabel.getResources().getString(R.string.send_comment) : commentLabel.getResources().getString(R.string.comment_closed);
        }
        boolean hideCommentCount = (dirtyFlags & 0x10L) != 0 && commentCountValue == 0;
        Drawable likeDrawable = null;
        if ((dirtyFlags & 0x8L) != 0) {
            boolean hasLikes = likeCountValue > 0;
            if((dirtyFlags & 0x8L) != 0) {
                if(hasLikes) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            likeDrawable = hasLikes ? ViewDataBinding.getDrawableFromResource(voteIcon, R.drawable.selector_comment_vote) : ViewDataBinding.getDrawableFromResource(voteIcon, R.drawable.selector_comment_vote_zero);
        }
        boolean hideLikeCount = (dirtyFlags & 0x10000L) != 0 && likeCountValue == 0;
        Drawable commentDrawable = null;
        // For example, comment_count 2 gives the green comment icon and 0 gives its zero variant.
        if ((dirtyFlags & 0x2000L) != 0) {
            boolean hasComments = commentCountValue > 0;
            if((dirtyFlags & 0x2000L) != 0) {
                if(hasComments) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            commentDrawable = hasComments ? ViewDataBinding.getDrawableFromResource(commentIcon, R.drawable.ic_comment_green) : ViewDataBinding.getDrawableFromResource(commentIcon, R.drawable.ic_comment_green_zero);
        }
        Drawable voteIconDrawable = null;
        Drawable commentIconDrawable = null;
        int commentCountVisibility = 0;
        int likeCountVisibility = 0;
        if ((dirtyFlags & 0x3L) != 0) {
            // A null news (all flags 0, counts 0) ends with the zero-variant vote and comment
            // icons and both counts invisible.
            voteIconDrawable = likeOpen ? likeDrawable : ViewDataBinding.getDrawableFromResource(voteIcon, R.drawable.ic_news_thumb_up_close);
            if (commentClosed) {
                hideCommentCount = true;
            }
            commentIconDrawable = commentOpen ? commentDrawable : ViewDataBinding.getDrawableFromResource(commentIcon, R.drawable.ic_news_comment_close);
            if (likeClosed) {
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
            // INVISIBLE rather than GONE, so the hidden count still takes its space in the layout.
            commentCountVisibility = hideCommentCount ? View.INVISIBLE : View.VISIBLE;
            likeCountVisibility = hideLikeCount ? View.INVISIBLE : View.VISIBLE;
        }
        // Every view is written together, and only when news changed or a full invalidation is
        // pending.
        if ((dirtyFlags & 0x3L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.collectIcon, collectDrawable);
            ImageViewBindingAdapter.setImageDrawable(this.commentIcon, commentIconDrawable);
            ImageViewBindingAdapter.setImageDrawable(this.voteIcon, voteIconDrawable);
            TextViewBindingAdapter.setText(this.commentLabel, commentLabelText);
            TextViewBindingAdapter.setText(this.commentCount, commentCountText);
            this.commentCount.setVisibility(commentCountVisibility);
            TextViewBindingAdapter.setText(this.likeCount, likeCountText);
            this.likeCount.setVisibility(likeCountVisibility);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
