package com.torvenia.common.component.photopicker.picker.loader

import android.app.Activity
import android.database.Cursor
import com.zhihu.matisse.internal.entity.Album
import com.zhihu.matisse.internal.loader.MediaStoreLoader
import java.lang.ref.WeakReference

/**
 * Loads the media of one album for a picker screen, off the main thread, and hands the cursor to
 * its callbacks; onDestroy stops delivering.
 */
class AlbumMediaCollection {

    interface AlbumMediaCallbacks {
        fun onAlbumMediaLoad(cursor: Cursor?)

        fun onAlbumMediaReset()
    }

    private var activity: WeakReference<Activity>? = null
    private var callbacks: AlbumMediaCallbacks? = null

    fun onCreate(activity: Activity, callbacks: AlbumMediaCallbacks) {
        this.activity = WeakReference(activity)
        this.callbacks = callbacks
    }

    /**
     * Loads at most limit items of the album (all of them for 0). The pickers here take photos in
     * a tab of their own, so enableCapture adds no camera cell.
     */
    fun load(target: Album, enableCapture: Boolean, limit: Int) {
        val context = activity?.get() ?: return
        MediaStoreLoader.load({ MediaStoreLoader.media(context, target, limit) }) { cursor ->
            callbacks?.onAlbumMediaLoad(cursor) ?: cursor.close()
        }
    }

    fun onDestroy() {
        callbacks?.onAlbumMediaReset()
        callbacks = null
    }
}
