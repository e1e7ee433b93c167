/*
 * Binds the album track layout: a root LinearLayout holding two included layouts, whose bindings
 * mapBindings creates from sIncludes and passes to the base class. invalidateAll,
 * hasPendingBindings, setLifecycleOwner and executeBindings each also forward to both included
 * bindings, page list first. onFieldChange turns a full change of local field 0 or 1 into dirty
 * bit 0x1 or 0x2, and bit 0x4 marks a full invalidation.
 */
package org.fenlaro.mobile.lib.fm.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.fenlaro.mobile.lib.fm.BR;
import org.fenlaro.mobile.lib.fm.R;

public class FmLayoutAlbumTrackBindingImpl extends FmLayoutAlbumTrackBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Both includes sit directly under the root (index 0); their bindings go to slots 1 and 2.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
        // The two arrays run in parallel: the first entry puts the binding for
        // fm_dialog_recyclerview in slot 1 and the second puts the binding for
        // fm_common_layout_list in slot 2. The layout ids tell mapBindings which binding class to
        // create.
        sIncludes.setIncludes(0,
            new String[] {"fm_dialog_recyclerview", "fm_common_layout_list"},
            new int[] {1, 2},
            new int[] {R.layout.fm_dialog_recyclerview, R.layout.fm_common_layout_list});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;

    public FmLayoutAlbumTrackBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot count 3 covers the root and the two include bindings.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public FmLayoutAlbumTrackBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields: the included bindings, watched as fields 0 and 1.
        super(bindingComponent, root, 2
            , (org.fenlaro.mobile.lib.fm.databinding.FmDialogRecyclerviewBinding) bindings[1]
            , (org.fenlaro.mobile.lib.fm.databinding.FmCommonLayoutListBinding) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only this binding's own bit, 0x4, is set here. The children are invalidated
                // explicitly next, because their views are bound by their own executeBindings.
                mDirtyFlags = 0x4L;
        }
        includePageList.invalidateAll();
        includeTrackList.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either child counts as pending here, even when this binding's own flags
        // are clear.
        if (includePageList.hasPendingBindings()) {
            return true;
        }
        if (includeTrackList.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Both includes get the same owner as the parent, so any lifecycle-aware values they bind
        // follow it.
        includePageList.setLifecycleOwner(lifecycleOwner);
        includeTrackList.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIncludePageList((FmDialogRecyclerviewBinding) object, fieldId);
            case 1 :
                return onChangeIncludeTrackList((FmCommonLayoutListBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludePageList(FmDialogRecyclerviewBinding IncludePageList, int fieldId) {
        // Only BR._all marks the include dirty; a notification for one named property returns
        // false and changes no flags.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeTrackList(FmCommonLayoutListBinding IncludeTrackList, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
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
        // The cleared flags select nothing here. Each pass asks both children to run their pending
        // bindings, the page list first and then the track list.
        executeBindingsOn(includePageList);
        executeBindingsOn(includeTrackList);
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): includePageList
        flag 1 (0x2L): includeTrackList
        flag 2 (0x4L): null
    flag mapping end*/
}
