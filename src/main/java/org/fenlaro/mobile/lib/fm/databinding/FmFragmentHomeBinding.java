/*
 * Abstract binding for the home screen layout, exposing a title TextView, a FrameLayout top area,
 * a swipe refresh layout and the home RecyclerView. It also holds bindable refreshing state and a
 * refresh listener that the concrete subclass applies to the refresh layout.
 */
package org.fenlaro.mobile.lib.fm.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvenia.common.component.view.Vp2SwipeRefreshLayout;

public abstract class FmFragmentHomeBinding extends ViewDataBinding {
    @NonNull
    public final TextView actionBarTitle;
    @NonNull
    public final Vp2SwipeRefreshLayout swipeRefreshLayout;
    @NonNull
    public final RecyclerView homeRecyclerView;
    @NonNull
    public final FrameLayout topLayout;
    @Bindable
    public Boolean mRefreshing;
    @Bindable
    public SwipeRefreshLayout.OnRefreshListener mRefreshListener;

    /**
     * Parameter order is title, refresh layout, list, top layout, which differs from the slot
     * order, so the subclass must pass each cast slot in exactly this order.
     */
    public FmFragmentHomeBinding(Object bindingComponent, View root, int localFieldCount, TextView actionBarTitle, Vp2SwipeRefreshLayout swipeRefreshLayout, RecyclerView homeRecyclerView, FrameLayout topLayout) {
        super(bindingComponent, root, localFieldCount);
        this.actionBarTitle = actionBarTitle;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.homeRecyclerView = homeRecyclerView;
        this.topLayout = topLayout;
    }

    public abstract void setRefreshing(@Nullable Boolean refreshing);
    public abstract void setRefreshListener(@Nullable SwipeRefreshLayout.OnRefreshListener refreshListener);
}
