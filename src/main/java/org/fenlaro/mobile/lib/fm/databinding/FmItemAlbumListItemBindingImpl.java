/*
 * Binds a song row inside an album list: the row's name TextView shows the bound song's name,
 * while the play icon is only located by id for callers to use. setSong stores the song, sets
 * dirty bit 0 and requests a rebind. executeBindings copies and clears the bits and writes the
 * name when the song bit or the full-invalidation bit is set.
 */
package org.fenlaro.mobile.lib.fm.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.fenlaro.mobile.lib.fm.BR;
import org.fenlaro.mobile.lib.fm.R;

public class FmItemAlbumListItemBindingImpl extends FmItemAlbumListItemBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
            // The play icon has no expression, so it is found by id into slot 2; the root and name
            // TextView take slots 0 and 1 through their binding tags.
            sViewsWithIds.put(R.id.iv_play, 2);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.widget.TextView songName;

    public FmItemAlbumListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public FmItemAlbumListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields: the binding registers no observer on the song, so a changed name
        // shows only after setSong or invalidateAll.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.songName = (android.widget.TextView) bindings[1];
        this.songName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the unnamed bit set by a full invalidation.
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
        if (BR.song == variableId) {
            setSong((com.lzx.starrysky.provider.SongInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSong(@Nullable com.lzx.starrysky.provider.SongInfo Song) {
        this.mSong = Song;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.song);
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
        com.lzx.starrysky.provider.SongInfo song = mSong;
        java.lang.String songSongName = null;

        // 0x3 is the song bit or a full invalidation; with a null song the name stays null and the
        // text adapter receives null.
        if ((dirtyFlags & 0x3L) != 0) {



                if (song != null) {
                    // read song.songName
                    songSongName = song.getSongName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Both blocks share the 0x3 mask, so the name written here is the one computed above.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.songName, songSongName);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): song
        flag 1 (0x2L): null
    flag mapping end*/
}
