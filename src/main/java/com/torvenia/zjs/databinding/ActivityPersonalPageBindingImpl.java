/*
 * Renders the personal page from a title and a UgcUser. setTitle and setUser store their value,
 * set flag 0x1 or 0x2 and request a rebind. executeBindings then copies the title into titleText,
 * and the user's nickname and image into nicknameText and avatarImage. invalidateAll in the
 * constructor sets flag 0x4, which both masks include, so the first pass fills all three views
 * even before any variable is set.
 */
package com.torvenia.zjs.databinding;

import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torvenia.zjs.R;
import com.torvenia.zjs.ugc.model.bean.UgcUser;

public class ActivityPersonalPageBindingImpl extends ActivityPersonalPageBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Layout ids map to slots 4 to 7. Slots 0 to 3 are the root, avatarImage, nicknameText and
     * titleText, so mapBindings asks for 8 slots.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.app_bar_layout, 4);
        sViewsWithIds.put(R.id.all_dynamic, 5);
        sViewsWithIds.put(2131362301, 6);
        sViewsWithIds.put(R.id.personal_page_content, 7);
    }

    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;

    public long mDirtyFlags = -1L;

    public ActivityPersonalPageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    public ActivityPersonalPageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[5]
                , (androidx.appcompat.widget.Toolbar) bindings[4]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[6]
                , (com.torvenia.zjs.ui.view.CircleImageView) bindings[1]
                , (android.widget.TextView) bindings[2]
                , (android.widget.FrameLayout) bindings[7]
        );
        // The views that executeBindings writes to, and the root, have their tags cleared once
        // mapped.
        this.titleText.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.avatarImage.setTag(null);
        this.nicknameText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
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
        // Only ids 29 and 33 are handled, each cast to its setter's type, so a wrong type throws
        // ClassCastException. Any other id returns false and changes nothing.
        if (29 == variableId) {
            setTitle((java.lang.String) variable);
        } else if (33 == variableId) {
            setUser((UgcUser) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setTitle(@Nullable String root) {
        this.mTitle = root;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    public void setUser(@Nullable UgcUser root) {
        this.mUser = root;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // read title
        java.lang.String title = this.mTitle;
        UgcUser user = this.mUser;
        java.lang.String nickname = null;
        java.lang.String userImg = null;
        // Mask 0x6 means the user changed or a full pass was requested. A null user leaves both
        // values null; for example, after setUser(null), the nickname text and the avatar both
        // receive null.
        if ((dirtyFlags & 0x6L) != 0) {
            if (user != null) {
                // read user.nickname
                nickname = user.getUserNickname();
                // read user.userImage
                userImg = user.getUserImage();
            }
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {

            // Mask 0x5 means the title changed or a full pass was requested; changing only the
            // user skips this write.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, title);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The image string goes to loadCircleImage as it is, including null.
            com.torvenia.zjs.ugc.ui.adapter.FeedBindingAdapterKt.loadCircleImage(this.avatarImage, userImg);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nicknameText, nickname);
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so changes inside a UgcUser object are not observed. Calling
        // setUser again is what refreshes the views.
        return false;
    }

    /* flag mapping
        flag 0 (0x1L): title
        flag 1 (0x2L): user
        flag 2 (0x4L): null
    flag mapping end*/
}
