/*
 * Binds the feed detail activity layout and forwards its FeedDetailViewModel into the included
 * user-header binding. The constructor takes five view slots from mapBindings: root layout 0, app
 * bar 1, header include 2, comment list 3 and the BottomCommentView 4. It clears their tags and
 * invalidates everything so the first pass binds. In mDirtyFlags, 0x1 marks a header change, 0x2 a
 * new view model and 0x4 full invalidation. executeBindings takes and clears these bits, pushes
 * the view model into the header, then runs the header's own bindings.
 */
package com.torvenia.zjs.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class UgcFeedDetailActivityBindingImpl extends UgcFeedDetailActivityBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Sized to the five slots given to mapBindings; the include sits inside the view at slot
        // 1, the app bar, and its binding lands in slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(1, 
            new String[] {"ugc_include_user_header"},
            new int[] {2},
            new int[] {com.torvenia.zjs.R.layout.ugc_include_user_header});
        // Views that have no expressions are found by id and put in fixed slots: the comment list
        // in 3, the other id in 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.torvenia.zjs.R.id.comment_recyclerView, 3);
        sViewsWithIds.put(2131361992, 4);
    }
    @NonNull
    public final android.widget.RelativeLayout rootLayout;

    public long mDirtyFlags = -1L;

    public UgcFeedDetailActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public UgcFeedDetailActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is observed, the header binding, which onFieldChange sees as id 0.
        super(bindingComponent, root, 1
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (com.torvenia.zjs.ui.view.BottomCommentView) bindings[4]
            , (com.torvenia.zjs.ugc.ui.detail.FeedCommentRecyclerView) bindings[3]
            , (com.torvenia.zjs.databinding.UgcIncludeUserHeaderBinding) bindings[2]
            );
        this.appBar.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than ORed, so older bits are dropped; 0x4 alone still passes the
                // 0x6 test in executeBindings.
                mDirtyFlags = 0x4L;
        }
        // The header keeps its own dirty flags, so it has to be invalidated separately.
        userHeader.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (userHeader.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (40 == variableId) {
            setViewModel((com.torvenia.zjs.ugc.ui.detail.FeedDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.torvenia.zjs.ugc.ui.detail.FeedDetailViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        userHeader.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeUserHeader((com.torvenia.zjs.databinding.UgcIncludeUserHeaderBinding) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeUserHeader(com.torvenia.zjs.databinding.UgcIncludeUserHeaderBinding UserHeader, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a setter running during this pass
        // sets fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.torvenia.zjs.ugc.ui.detail.FeedDetailViewModel viewModel = this.mViewModel;
        // 0x6 covers a new view model (0x2) and full invalidation (0x4); a header-only change
        // (0x1) does not re-set it. For example, setViewModel leaves 0x2, 0x2 & 0x6 is nonzero, so
        // the header receives the model.
        if ((dirtyFlags & 0x6L) != 0) {
            this.userHeader.setViewModel(viewModel);
        }
        // Runs even when nothing here was dirty, so changes inside the header are bound in the
        // same pass.
        executeBindingsOn(userHeader);
    }
}
