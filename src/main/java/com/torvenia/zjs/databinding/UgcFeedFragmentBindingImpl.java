/*
 * Binds the visibility and refresh state of the feed list fragment from five boxed values.
 * tipsVisible shows or hides the empty text, and footerVisible shows or hides the loading view.
 * The recycler view is gone when either of them is true. pageIndex, loading and the refresh
 * listener go together to bindRefresh on the root refresh layout. Each setter ORs one dirty bit
 * (0x1 tips, 0x2 page, 0x4 loading, 0x8 footer, 0x20 listener; 0x40 is full invalidation), and
 * executeBindings picks what to recompute per view by masks of those bits.
 */
package com.torvenia.zjs.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class UgcFeedFragmentBindingImpl extends UgcFeedFragmentBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the loading view is found by id; the other four slots come from tagged views in the
        // layout.
        sViewsWithIds.put(com.torvenia.zjs.R.id.loading_view, 4);
    }
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout constraintLayout;

    public long mDirtyFlags = -1L;

    public UgcFeedFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public UgcFeedFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0: these values are plain fields, not observables, so
        // onFieldChange never has work.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (com.torvenia.common.component.view.Vp2SwipeRefreshLayout) bindings[0]
            );
        this.emptyText.setTag(null);
        this.constraintLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.constraintLayout.setTag(null);
        this.recyclerView.setTag(null);
        // Slot 0, the refreshLayout, is the root view of the layout.
        this.refreshLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 belongs to every mask tested in executeBindings (0x41, 0x48, 0x49, 0x66),
                // so one invalidation redraws all four outputs.
                mDirtyFlags = 0x40L;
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
        if (30 == variableId) {
            setTipsVisible((java.lang.Boolean) variable);
        }
        else if (41 == variableId) {
            setPageIndex((java.lang.Integer) variable);
        }
        else if (10 == variableId) {
            setLoading((java.lang.Boolean) variable);
        }
        else if (25 == variableId) {
            setFooterVisible((java.lang.Boolean) variable);
        }
        else if (43 == variableId) {
            setRefreshing((java.lang.Boolean) variable);
        }
        else if (7 == variableId) {
            setRefreshListener((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTipsVisible(@Nullable java.lang.Boolean TipsVisible) {
        this.tipsVisible = TipsVisible;
        synchronized(this) {
            // Bits from several setters add up before a pass. For example, setTipsVisible then
            // setFooterVisible leaves 0x9, which hits the 0x41, 0x48 and 0x49 masks but not 0x66.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    @Override
    public void setPageIndex(@Nullable java.lang.Integer PageIndex) {
        this.pageIndex = PageIndex;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(41);
        super.requestRebind();
    }
    @Override
    public void setLoading(@Nullable java.lang.Boolean Loading) {
        this.loading = Loading;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    @Override
    public void setFooterVisible(@Nullable java.lang.Boolean FooterVisible) {
        this.footerVisible = FooterVisible;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    /**
     * Only stores the value: no dirty bit is set, no change is notified, and executeBindings never
     * reads refreshing.
     */
    public void setRefreshing(@Nullable java.lang.Boolean Refreshing) {
        this.refreshing = Refreshing;
    }
    @Override
    public void setRefreshListener(@Nullable androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener RefreshListener) {
        this.refreshListener = RefreshListener;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(7);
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
        // The fields are copied into locals once, so a setter called during this pass takes effect
        // in the next pass.
        java.lang.Boolean tipsVisible = this.tipsVisible;
        java.lang.Integer pageIndex = this.pageIndex;
        java.lang.Boolean loading = this.loading;
        // These defaults never reach a view on their own, because each view update below runs
        // under the same mask as the block that computes its value.
        boolean androidxDatabindingViewDataBindingSafeUnboxFooterVisible = false;
        int tipsVisibleEmptyTextAndroidVisibilityVisibleEmptyTextAndroidVisibilityGone = 0;
        int footerVisibleRecyclerViewAndroidVisibilityVisibleRecyclerViewAndroidVisibilityGone = 0;
        int footerVisibleRecyclerViewAndroidVisibilityVisibleRecyclerViewAndroidVisibilityGoneTipsVisibleEmptyTextAndroidVisibilityGoneEmptyTextAndroidVisibilityVisible = 0;
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener refreshListener = this.refreshListener;
        java.lang.Boolean footerVisible = this.footerVisible;
        int androidxDatabindingViewDataBindingSafeUnboxPageIndex = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxLoading = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxTipsVisible = false;

        // Bits 0x80 through 0x4000 are set inside this pass only to record which side of a
        // condition was taken; of these, only 0x80 (footerVisible false) is tested later.
        if ((dirtyFlags & 0x41L) != 0) {
            // read androidx.databinding.ViewDataBinding.safeUnbox(tipsVisible)
            androidxDatabindingViewDataBindingSafeUnboxTipsVisible = androidx.databinding.ViewDataBinding.safeUnbox(tipsVisible);
            if((dirtyFlags & 0x41L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxTipsVisible) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }

                // read androidx.databinding.ViewDataBinding.safeUnbox(tipsVisible) ? View.VISIBLE : View.GONE
                tipsVisibleEmptyTextAndroidVisibilityVisibleEmptyTextAndroidVisibilityGone = ((androidxDatabindingViewDataBindingSafeUnboxTipsVisible) ? (View.VISIBLE) : (View.GONE));
        }
        // 0x66 covers pageIndex, loading, the listener and full invalidation, so a new listener
        // alone still re-unboxes the other two for bindRefresh.
        if ((dirtyFlags & 0x66L) != 0) {
            // read androidx.databinding.ViewDataBinding.safeUnbox(pageIndex)
            androidxDatabindingViewDataBindingSafeUnboxPageIndex = androidx.databinding.ViewDataBinding.safeUnbox(pageIndex);
            // read androidx.databinding.ViewDataBinding.safeUnbox(loading)
            androidxDatabindingViewDataBindingSafeUnboxLoading = androidx.databinding.ViewDataBinding.safeUnbox(loading);
        }
        if ((dirtyFlags & 0x49L) != 0) {
            // read androidx.databinding.ViewDataBinding.safeUnbox(footerVisible)
            androidxDatabindingViewDataBindingSafeUnboxFooterVisible = androidx.databinding.ViewDataBinding.safeUnbox(footerVisible);
            if((dirtyFlags & 0x49L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxFooterVisible) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            // The 0x48 mask leaves out the tipsVisible bit, since the loading view depends on
            // footerVisible alone.
            if((dirtyFlags & 0x48L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxFooterVisible) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            if((dirtyFlags & 0x48L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(footerVisible) ? View.VISIBLE : View.GONE
                footerVisibleRecyclerViewAndroidVisibilityVisibleRecyclerViewAndroidVisibilityGone = ((androidxDatabindingViewDataBindingSafeUnboxFooterVisible) ? (View.VISIBLE) : (View.GONE));
            }
        }
        // When footerVisible is false, the recycler's visibility depends on tipsVisible, which the
        // 0x41 block skipped if only the footer changed. For example, flags 0x8 with footer false
        // set 0x80, so tipsVisible is read here.
        if ((dirtyFlags & 0x80L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(tipsVisible)
                androidxDatabindingViewDataBindingSafeUnboxTipsVisible = androidx.databinding.ViewDataBinding.safeUnbox(tipsVisible);
            if((dirtyFlags & 0x41L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxTipsVisible) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
        }
        // Overwrites the tipsVisible local with footerVisible || tipsVisible. The empty text's
        // visibility was already computed above, so it is unaffected. Footer false with tips true
        // gives the recycler GONE; both false give VISIBLE.
        if ((dirtyFlags & 0x49L) != 0) {
            // read footerVisible ? true : tipsVisible
            if (androidxDatabindingViewDataBindingSafeUnboxFooterVisible) {
                androidxDatabindingViewDataBindingSafeUnboxTipsVisible = true;
            }
            if((dirtyFlags & 0x49L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxTipsVisible) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }

            // read (footerVisible ? true : tipsVisible) ? View.GONE : View.VISIBLE
            footerVisibleRecyclerViewAndroidVisibilityVisibleRecyclerViewAndroidVisibilityGoneTipsVisibleEmptyTextAndroidVisibilityGoneEmptyTextAndroidVisibilityVisible = ((androidxDatabindingViewDataBindingSafeUnboxTipsVisible) ? (View.GONE) : (View.VISIBLE));
        }
        if ((dirtyFlags & 0x41L) != 0) {
            // emptyText is VISIBLE exactly when tipsVisible unboxes to true; false or null hides
            // it.
            this.emptyText.setVisibility(tipsVisibleEmptyTextAndroidVisibilityVisibleEmptyTextAndroidVisibilityGone);
        }
        if ((dirtyFlags & 0x48L) != 0) {
            // loadingView follows footerVisible: true gives VISIBLE, false or null gives GONE.
            this.loadingView.setVisibility(footerVisibleRecyclerViewAndroidVisibilityVisibleRecyclerViewAndroidVisibilityGone);
        }
        // Runs when tipsVisible, footerVisible or full invalidation changed; the listener bit 0x20
        // alone skips it.
        if ((dirtyFlags & 0x49L) != 0) {
            this.recyclerView.setVisibility(footerVisibleRecyclerViewAndroidVisibilityVisibleRecyclerViewAndroidVisibilityGoneTipsVisibleEmptyTextAndroidVisibilityGoneEmptyTextAndroidVisibilityVisible);
        }
        if ((dirtyFlags & 0x66L) != 0) {
            // safeUnbox delivers a null pageIndex as 0 and a null loading as false.
            com.torvenia.zjs.ugc.ui.adapter.FeedBindingAdapterKt.bindRefresh(this.refreshLayout, androidxDatabindingViewDataBindingSafeUnboxPageIndex, androidxDatabindingViewDataBindingSafeUnboxLoading, refreshListener);
        }
    }
}
