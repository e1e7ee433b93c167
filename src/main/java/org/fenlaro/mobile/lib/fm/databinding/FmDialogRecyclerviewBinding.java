/*
 * Abstract binding for a layout whose one exposed view is a RecyclerView, passed in by a subclass
 * and kept as a final field alongside the base ViewDataBinding state.
 */
package org.fenlaro.mobile.lib.fm.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FmDialogRecyclerviewBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * The field count goes straight to ViewDataBinding, which sizes its tracking of observed
     * fields from it.
     */
    public FmDialogRecyclerviewBinding(Object bindingComponent, View root, int localFieldCount, RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
    }
}
