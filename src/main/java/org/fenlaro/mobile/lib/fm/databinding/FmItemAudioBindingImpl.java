/*
 * Binds an audio row from the bound song: the title gets the song name, the artist view gets a
 * localized reader label followed by the artist, and the date view gets the publish date. setSong
 * stores the value, sets dirty bit 0 and requests a rebind. executeBindings copies and clears the
 * bits and, if the song or full-invalidation bit is set, reads all three fields and writes them in
 * one block. The cover view is only located by id and is not touched here.
 */
package org.fenlaro.mobile.lib.fm.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.fenlaro.mobile.lib.fm.BR;
import org.fenlaro.mobile.lib.fm.R;

public class FmItemAudioBindingImpl extends FmItemAudioBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
            // The cover has no expression, so it is found by its id iv_play into slot 4, while
            // title, artist and date take slots 1 to 3 through binding tags.
            sViewsWithIds.put(R.id.iv_play, 4);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;

    public FmItemAudioBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public FmItemAudioBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 4 (the image) comes first because the base constructor takes the cover before the
        // three text views.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The cover is left out here: it was found by id rather than by a binding tag, so it has
        // no tag to clear.
        this.title.setTag(null);
        this.artist.setTag(null);
        this.publishDate.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Full invalidation uses bit 1, which shares the 0x3 mask with the song bit.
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
        java.lang.String songPublishedAt = null;
        java.lang.String songSongName = null;
        java.lang.String readerArtist = null;
        java.lang.String songArtist = null;

        // With a null song all three values stay null, yet readerArtist is still built; Java
        // string concatenation turns the null artist into the text null, so the artist view shows
        // the reader label followed by null. With artist Ann it shows the label followed by Ann.
        if ((dirtyFlags & 0x3L) != 0) {



                if (song != null) {
                    // read song.publishedAt
                    songPublishedAt = song.getPublishedAt();
                    // read song.songName
                    songSongName = song.getSongName();
                    // read song.artist
                    songArtist = song.getArtist();
                }


                // reader label followed by the artist
                readerArtist = this.artist.getResources().getString(R.string.fm_audio_reader) + songArtist;
        }
        // Writes all three texts together; the artist view gets the concatenated string, not the
        // raw artist.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, songSongName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.artist, readerArtist);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.publishDate, songPublishedAt);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): song
        flag 1 (0x2L): null
    flag mapping end*/
}
