/*
 * Binds an account header to four values: a nickname, a follower count, a signature and a followed
 * flag. Each setter stores its value, sets one bit in mDirtyFlags under the instance lock,
 * notifies listeners and requests a rebind. executeBindings later takes a snapshot of those bits,
 * clears them and updates only the views whose bits are set. Bits 0x1, 0x2, 0x4 and 0x8 belong to
 * the four values in that order, and 0x10 stands for a full refresh.
 */
package com.torvenia.zjs.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torvenia.common.component.view.FollowButton;
import com.torvenia.zjs.R;
import com.torvenia.zjs.ui.view.CircleImageView;

public class FragmentVideoLiveNewsAccountBindingImpl extends FragmentVideoLiveNewsAccountBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Views with these ids are found by id rather than by tag. Their numbers are their slots
        // in the bindings array, after the root in slot 0 and the three text views in slots 1 to
        // 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.img_portrait, 4);
        sViewsWithIds.put(R.id.follow_button, 5);
    }
    // variables
    public long mDirtyFlags = -1L;

    public FragmentVideoLiveNewsAccountBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree into an array of 6 slots, one for each view the
        // constructor casts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public FragmentVideoLiveNewsAccountBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (FollowButton) bindings[5]
            , (CircleImageView) bindings[4]
            , (ConstraintLayout) bindings[0]
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            );
        // Clears the tags on the root and the three bound text views once mapBindings has used
        // them to locate those views.
        this.rootLayout.setTag(null);
        this.signatureText.setTag(null);
        this.followersText.setTag(null);
        this.nicknameText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags rather than ORing them: 0x10 alone is enough, because every
                // mask in executeBindings includes it (0x11, 0x12, 0x14, 0x18).
                mDirtyFlags = 0x10L;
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
        // Ids are matched against the same numbers the setters pass to notifyPropertyChanged. A
        // value of the wrong type throws ClassCastException at the cast, and an unknown id returns
        // false without touching any state.
        if (44 == variableId) {
            setNickname((String) variable);
        }
        else if (20 == variableId) {
            setFollowerCount((Integer) variable);
        }
        else if (21 == variableId) {
            setSignature((String) variable);
        }
        else if (38 == variableId) {
            setFollowed((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setNickname(@Nullable String Nickname) {
        // Every setter follows the same order: store the value, mark its bit, notify, then request
        // a rebind, so the next executeBindings pass reads the new value.
        this.mNickname = Nickname;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(44);
        super.requestRebind();
    }
    @Override
    public void setFollowerCount(@Nullable Integer FollowerCount) {
        this.mFollowerCount = FollowerCount;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    @Override
    public void setSignature(@Nullable String Signature) {
        this.mSignature = Signature;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    @Override
    public void setFollowed(@Nullable Boolean Followed) {
        this.mFollowed = Followed;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(38);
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
            // Takes the snapshot and clears the flags under the lock, so a setter that runs while
            // views are being updated marks its bit for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String textViewAndroidStringFollowersFollowerCount = null;
        String nickname = mNickname;
        Integer followerCount = mFollowerCount;
        String signature = mSignature;
        Boolean followed = mFollowed;
        int followedVisibility = 0;

        // Example: setFollowerCount(12) sets 0x2, so 0x2 & 0x12 is nonzero and R.string.followers
        // is formatted with 12. A null count is passed to getString as null.
        if ((dirtyFlags & 0x12L) != 0) {
                // read @string/followers(followerCount)
                textViewAndroidStringFollowersFollowerCount = followersText.getResources().getString(R.string.followers, followerCount);
        }
        // safeUnbox turns a null Boolean into false, so followersText is GONE unless followed is
        // exactly true. The 0x40 and 0x20 bits below only record the chosen branch in the local
        // copy, and mDirtyFlags is not changed.
        if ((dirtyFlags & 0x18L) != 0) {
            // read androidx.databinding.ViewDataBinding.safeUnbox(followed)
            boolean followedBoolean = ViewDataBinding.safeUnbox(followed);

            if((dirtyFlags & 0x18L) != 0) {
                if(followedBoolean) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }

                // read followedBoolean ? View.VISIBLE : View.GONE
                followedVisibility = ((followedBoolean) ? (View.VISIBLE) : (View.GONE));
        }
        // Each view update is guarded by its own value's bit plus 0x10. For example, a call to
        // setSignature alone rewrites only signatureText.
        if ((dirtyFlags & 0x14L) != 0) {
            TextViewBindingAdapter.setText(this.signatureText, signature);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            TextViewBindingAdapter.setText(this.followersText, textViewAndroidStringFollowersFollowerCount);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            // The followed flag drives the visibility of followersText, not of the follow button.
            this.followersText.setVisibility(followedVisibility);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            TextViewBindingAdapter.setText(this.nicknameText, nickname);
        }
    }
}
