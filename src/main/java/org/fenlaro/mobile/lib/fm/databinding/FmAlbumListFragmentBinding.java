/*
 * Exposes four views of an album list screen: a title, a return icon, a smart refresh layout and
 * its recycler view. There are no bindable variables.
 */
package org.fenlaro.mobile.lib.fm.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public abstract class FmAlbumListFragmentBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleText;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final ImageView returnIcon;

    /**
     * Each view is stored once in a final field, and _localFieldCount is passed on to
     * ViewDataBinding.
     */
    public FmAlbumListFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView titleText, RecyclerView recyclerView, SmartRefreshLayout refreshLayout
        , ImageView returnIcon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.returnIcon = returnIcon;
    }
}
