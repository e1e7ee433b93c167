/*
 * Binds an album card: the album's cover image URL goes to the cover view through a shared image
 * adapter, and both the cover and the title pass clicks to the bound callback with the album's id.
 * Setters store their value, set a dirty bit and request a rebind. executeBindings copies and
 * clears the bits, attaches the two click listeners only on a full invalidation, and reloads the
 * image when the album or full-invalidation bit is set. Clicks come back through two listener
 * objects carrying ids 1 and 2 into _internalCallbackOnViewClick, which reads the current album
 * and callback at click time.
 */
package org.fenlaro.mobile.lib.fm.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.fenlaro.mobile.lib.fm.BR;
import org.fenlaro.mobile.lib.fm.R;

/**
 * Implementing the listener interface lets the per-view click objects call back into this binding
 * with their source id.
 */
public class FmItemAlbumListBindingImpl extends FmItemAlbumListBinding implements org.fenlaro.mobile.lib.fm.generated.callback.OnClickListener.Listener {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
            // The RecyclerView has no expression, so it is located by id into slot 3; cover and
            // title carry binding tags and take slots 1 and 2.
            sViewsWithIds.put(R.id.rv_albums, 3);
    }
    // views
    @NonNull
    public final androidx.cardview.widget.CardView rootCard;
    // listeners
    @Nullable
    public final android.view.View.OnClickListener coverClickListener;
    @Nullable
    public final android.view.View.OnClickListener titleClickListener;

    public FmItemAlbumListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public FmItemAlbumListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            );
        this.cover.setTag(null);
        this.rootCard = (androidx.cardview.widget.CardView) bindings[0];
        this.rootCard.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // listeners
        coverClickListener = new org.fenlaro.mobile.lib.fm.generated.callback.OnClickListener(this, 1);
        // Ids 1 and 2 become the sourceId seen in _internalCallbackOnViewClick; both are created
        // before invalidateAll so the first binding pass has listeners to attach.
        titleClickListener = new org.fenlaro.mobile.lib.fm.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the unnamed bit and the only one that attaches the click listeners, so
                // listeners are set on each full invalidation, not on every album change.
                mDirtyFlags = 0x4L;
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
        if (BR.album == variableId) {
            setAlbum((org.fenlaro.mobile.lib.fm.model.bean.AlbumList) variable);
        }
        else if (BR.callback == variableId) {
            setCallback((org.fenlaro.mobile.lib.fm.apapters.AlbumListAdapter.OnAudioClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAlbum(@Nullable org.fenlaro.mobile.lib.fm.model.bean.AlbumList Album) {
        this.mAlbum = Album;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.album);
        super.requestRebind();
    }
    @Override
    public void setCallback(@Nullable org.fenlaro.mobile.lib.fm.apapters.AlbumListAdapter.OnAudioClickListener Callback) {
        this.mCallback = Callback;
        synchronized(this) {
            // The callback bit 0x2 is set, but no binding block tests it; the callback is read at
            // click time, so a new callback takes effect without a rebind.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.callback);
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
        org.fenlaro.mobile.lib.fm.model.bean.AlbumList album = mAlbum;
        java.lang.String albumCoverImage = null;
        org.fenlaro.mobile.lib.fm.apapters.AlbumListAdapter.OnAudioClickListener callback = mCallback;

        // 0x5 means the album bit or a full invalidation; a null album leaves albumCoverImage
        // null, and that null is still passed to the image adapter below.
        if ((dirtyFlags & 0x5L) != 0) {



                if (album != null) {
                    // read album.coverImage
                    albumCoverImage = album.getCoverImage();
                }
        }
        // Runs only for bit 0x4; e.g. after setAlbum alone the flags are 0x1, 0x1 & 0x4 is zero,
        // and the listeners already attached stay in place.
        if ((dirtyFlags & 0x4L) != 0) {

            this.cover.setOnClickListener(coverClickListener);
            this.title.setOnClickListener(titleClickListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // The URL was computed above under the same 0x5 mask, so both blocks agree on when a
            // reload happens.
            com.torvenia.common.utils.databinding.CommonDataBindingAdapterKt.bindImageUrl(this.cover, albumCoverImage);
        }
    }
    /**
     * Reads mCallback and mAlbum fresh on each click, so the latest setter values are used even if
     * no rebind has run yet.
     */
    @Override
    public final void _internalCallbackOnViewClick(int sourceId , android.view.View callbackArg_0) {
        // callback != null
        boolean callbackNonNull1 = false;
        // callback != null ? 1 : 0
        boolean albumNonNull3 = false;
        // callback
        org.fenlaro.mobile.lib.fm.apapters.AlbumListAdapter.OnAudioClickListener callback = mCallback;
        // album
        org.fenlaro.mobile.lib.fm.model.bean.AlbumList album = mAlbum;



        // Source 1 is the cover and 2 the title; both cases behave alike and do nothing when the
        // callback or the album is null.
        switch(sourceId) {
            case 1: {

                // callback != null
                callbackNonNull1 = (callback) != (null);
                // callback != null ? 1 : 0
                albumNonNull3 = ((callbackNonNull1) ? (1) : (0)) != 0;


                if (albumNonNull3) {
                    // null checks for callback and album
                    if (callback != null) {
                        if (album != null) {
                            // Only the album id is passed, not the album object.
                            callback.onAudioClick(album.getFmAlbumId());
                        }
                    }
                }
                break;
            }
            case 2: {

                // callback != null
                callbackNonNull1 = (callback) != (null);
                // callback != null ? 1 : 0
                albumNonNull3 = ((callbackNonNull1) ? (1) : (0)) != 0;


                if (albumNonNull3) {
                    // null checks for callback and album
                    if (callback != null) {
                        if (album != null) {
                            callback.onAudioClick(album.getFmAlbumId());
                        }
                    }
                }
                break;
            }
        }
        return ;
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): album
        flag 1 (0x2L): callback
        flag 2 (0x4L): null
    flag mapping end*/
}
