/*
 * Abstract binding for the read screen, exposing a swipe refresh layout and a RecyclerView plus
 * bindable refreshing state and refresh listener that the subclass applies to the refresh layout.
 */
package org.fenlaro.mobile.lib.fm.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvenia.common.component.view.Vp2SwipeRefreshLayout;

public abstract class FmFragmentReadBinding extends ViewDataBinding {
    @Bindable
    public Boolean mRefreshing;
    @Bindable
    public SwipeRefreshLayout.OnRefreshListener mRefreshListener;
    @NonNull
    public final Vp2SwipeRefreshLayout swipeRefreshLayout;
    @NonNull
    public final RecyclerView recyclerView;

    public FmFragmentReadBinding(Object bindingComponent, View root, int localFieldCount, Vp2SwipeRefreshLayout swipeRefreshLayout, RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.recyclerView = recyclerView;
    }

    /**
     * The subclass stores the value, marks it dirty and requests a rebind; null is accepted for
     * both.
     */
    public abstract void setRefreshing(@Nullable Boolean refreshing);
    public abstract void setRefreshListener(@Nullable SwipeRefreshLayout.OnRefreshListener refreshListener);
}
