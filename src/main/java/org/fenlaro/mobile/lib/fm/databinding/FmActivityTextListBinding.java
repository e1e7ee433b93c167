/*
 * Declares the views and bindable values of a text list screen. The views are a title, a swipe
 * refresh layout, a back icon, a recycler view and a loading frame. The values are title,
 * callback, loading and refresh listener. The constructor only stores the views it receives, and
 * the abstract setters leave storing, dirty marking and rebinding to the implementing class.
 */
package org.fenlaro.mobile.lib.fm.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvenia.common.component.view.Vp2SwipeRefreshLayout;

import org.fenlaro.mobile.lib.fm.TextListActivity;

public abstract class FmActivityTextListBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleView;

    @NonNull
    public final Vp2SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final ImageView backIcon;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final FrameLayout loadingLayout;

    /**
     * The implementation marks dirty bits only in its setters. Assigning these fields directly
     * leaves the views unchanged until some other rebind.
     */
    @Bindable
    public String mTitle;

    @Bindable
    public TextListActivity.Callback mCallback;

    @Bindable
    public Boolean mLoading;

    @Bindable
    public SwipeRefreshLayout.OnRefreshListener mRefreshListener;

    /**
     * Each view is stored once into a final field, and _localFieldCount is passed on to
     * ViewDataBinding.
     */
    public FmActivityTextListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView titleView, Vp2SwipeRefreshLayout swipeRefresh, ImageView backIcon
        , RecyclerView recyclerView, FrameLayout loadingLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.swipeRefresh = swipeRefresh;
        this.backIcon = backIcon;
        this.recyclerView = recyclerView;
        this.loadingLayout = loadingLayout;
    }

    /**
     * Each setter's implementation sets its own dirty bit, so views update through the setters
     * only.
     */
    public abstract void setTitle(@Nullable String Title);

    public abstract void setCallback(@Nullable TextListActivity.Callback Callback);

    public abstract void setLoading(@Nullable Boolean Loading);

    public abstract void setRefreshListener(@Nullable SwipeRefreshLayout.OnRefreshListener RefreshListener);
}
