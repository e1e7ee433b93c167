/*
 * Concrete binding for the AI video layout, which has no variables and no observed fields. The
 * constructor reads five slots and keeps the ConstraintLayout (0) and the ScrollView (1). It hands
 * slot 3 to the base class as topView, slot 2 as bottomView and slot 4 as playerView, then clears
 * the containers' tags and invalidates. Binding reduces to flag bookkeeping: invalidateAll sets
 * 0x1 and executeBindings clears it, so hasPendingBindings turns false after one pass.
 */
package com.torvenia.zjs.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class UgcFeedDetailAiVideoActivityBindingImpl extends UgcFeedDetailAiVideoActivityBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts, so mapBindings receives null here.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The slot numbers decide which constructor argument each view becomes; the view in slot 2
        // is passed on as bottomView.
        sViewsWithIds.put(2131363967, 2);
        sViewsWithIds.put(com.torvenia.zjs.R.id.layout_video_menu, 3);
        sViewsWithIds.put(com.torvenia.zjs.R.id.ti_player_view, 4);
    }
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout constraintLayout;
    @NonNull
    public final android.widget.ScrollView scrollView;

    public long mDirtyFlags = -1L;

    public UgcFeedDetailAiVideoActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public UgcFeedDetailAiVideoActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because nothing is observed, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[2]
            , (com.torvenia.zjs.ui.view.player.SimplePlayerView) bindings[4]
            );
        this.constraintLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.constraintLayout.setTag(null);
        this.scrollView = (android.widget.ScrollView) bindings[1];
        this.scrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
            return variableSet;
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
    }
}
