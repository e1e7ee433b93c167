/*
 * Binds the add-comment layout. It maps three views: the root and avatar through binding tags, and
 * the comment view by id. It loads the avatar from mUserImage whenever that string changes or the
 * binding is invalidated. Variables arrive through setVariable, with id 19 for the image and 40
 * for the view model.
 */
package com.torvenia.zjs.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torvenia.zjs.R;
import com.torvenia.zjs.ugc.ui.detail.FeedDetailViewModel;

public class UgcIncludeFeedDetailAddCommentBindingImpl extends UgcIncludeFeedDetailAddCommentBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The comment view has no expression, so it is found by id and placed in slot 2; slots 0
        // and 1 hold the tagged root and avatar.
        sViewsWithIds.put(R.id.comment_view, 2);
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout rootLayout;

    public UgcIncludeFeedDetailAddCommentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public UgcIncludeFeedDetailAddCommentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.torvenia.zjs.ui.view.CircleImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.avatarView.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-invalidation flag. Combined with the 0x2 image flag, it forms
                // the 0x6 mask that executeBindings tests.
                mDirtyFlags = 0x4L;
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
        if (19 == variableId) {
            setUserImage((String) variable);
        }
        else if (40 == variableId) {
            setViewModel((FeedDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * This sets flag 0x2 and notifies id 19, so both observers and the next executeBindings pass
     * see the new image.
     */
    public void setUserImage(@Nullable String UserImage) {
        this.mUserImage = UserImage;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    public void setViewModel(@Nullable FeedDetailViewModel ViewModel) {
        // The view model is only stored here: no flag is set and no rebind is requested, and
        // executeBindings reads only mUserImage.
        this.mViewModel = ViewModel;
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
        // The field is read once, after the flags are taken, so a value set later schedules its
        // own pass.
        java.lang.String userImage = mUserImage;

        // Mask 0x6 covers an image change (0x2) and full invalidation (0x4), while a view-model
        // change alone (0x1) reloads nothing. A null image string is passed to loadCircleImage as
        // it is.
        if ((dirtyFlags & 0x6L) != 0) {
            com.torvenia.zjs.ugc.ui.adapter.FeedBindingAdapterKt.loadCircleImage(this.avatarView, userImage);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): userImage
        flag 2 (0x4L): null
    flag mapping end*/
}
