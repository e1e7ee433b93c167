/*
 * Base binding for the feed list fragment. It holds four view references and six bindable values,
 * which the subclass turns into view visibility and refresh-layout state. Five of the values have
 * abstract setters here; refreshing does not.
 */
package com.torvenia.zjs.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvenia.common.component.view.Vp2SwipeRefreshLayout;

public abstract class UgcFeedFragmentBinding extends ViewDataBinding {

    public UgcFeedFragmentBinding(Object bindingComponent, View root, int localFieldCount
        , TextView emptyText
        , View loadingView
        , RecyclerView recyclerView
        , Vp2SwipeRefreshLayout refreshLayout
    ) {
        super(bindingComponent, root, localFieldCount);
        this.emptyText = emptyText;
        this.loadingView = loadingView;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
    }

    /**
     * These are boxed so they can be null; the subclass reads them through safeUnbox, where null
     * becomes 0 or false.
     */
    @Bindable
    public Integer pageIndex;
    @Bindable
    public Boolean loading;
    @Bindable
    public Boolean tipsVisible;
    @Bindable
    public Boolean footerVisible;
    @Bindable
    public Boolean refreshing;
    /**
     * Passed together with pageIndex and loading to the refresh adapter whenever any of the three
     * changes.
     */
    @Bindable
    public SwipeRefreshLayout.OnRefreshListener refreshListener;
    /**
     * The visibility of emptyText, loadingView and recyclerView is derived from tipsVisible and
     * footerVisible in the subclass.
     */
    @NonNull
    public final TextView emptyText;
    @NonNull
    public final View loadingView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final Vp2SwipeRefreshLayout refreshLayout;
    public abstract void setPageIndex(@Nullable Integer pageIndex);
    public abstract void setLoading(@Nullable Boolean loading);
    public abstract void setTipsVisible(@Nullable Boolean tipsVisible);
    public abstract void setFooterVisible(@Nullable Boolean footerVisible);
    public abstract void setRefreshListener(@Nullable SwipeRefreshLayout.OnRefreshListener refreshListener);
}
