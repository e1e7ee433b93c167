/*
 * Binds an event card whose only bound view is the cover image; the whole event object, not a
 * single property, is passed to a cover-loading adapter function. setEvent stores it, sets dirty
 * bit 0 and requests a rebind. executeBindings copies and clears the bits and calls the loader
 * when the event bit or the full-invalidation bit is set.
 */
package org.fenlaro.mobile.lib.fm.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.fenlaro.mobile.lib.fm.BR;

public class FmItemEventBindingImpl extends FmItemEventBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No includes and no id-only views: both views are found through binding tags, which gives
        // the two-slot array below.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final androidx.cardview.widget.CardView rootCard;

    public FmItemEventBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    public FmItemEventBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            );
        // The tags were needed only to locate the views during mapping, so they are cleared.
        this.cover.setTag(null);
        this.rootCard = (androidx.cardview.widget.CardView) bindings[0];
        this.rootCard.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 marks a full invalidation; it makes the first pass run the loader even
                // before setEvent is called, so the loader can receive a null event.
                mDirtyFlags = 0x2L;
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
        if (BR.event == variableId) {
            setEvent((org.fenlaro.mobile.lib.fm.model.bean.EventInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEvent(@Nullable org.fenlaro.mobile.lib.fm.model.bean.EventInfo Event) {
        this.mEvent = Event;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.event);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        org.fenlaro.mobile.lib.fm.model.bean.EventInfo event = mEvent;
        // 0x3 covers the event bit and the full-invalidation bit; e.g. after setEvent alone the
        // flags are 0x1 and the loader runs with the event as passed, so handling a null event is
        // up to the loader.
        if ((dirtyFlags & 0x3L) != 0) {

            org.fenlaro.mobile.lib.fm.utils.FMDataBindingAdapterKt.loadEventCover(this.cover, event);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): event
        flag 1 (0x2L): null
    flag mapping end*/
}
