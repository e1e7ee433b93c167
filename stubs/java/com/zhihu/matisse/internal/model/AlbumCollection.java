// Stand-in for Matisse (com.zhihu.matisse.internal.model), not served by the registry: loads the albums of the
// media store for a screen and remembers which one is chosen across a recreation.
package com.zhihu.matisse.internal.model;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;

import com.zhihu.matisse.internal.loader.MediaStoreLoader;

import java.lang.ref.WeakReference;

public class AlbumCollection {
    private static final String STATE_CURRENT_SELECTION = "state_current_selection";

    public interface AlbumCallbacks {
        void onAlbumLoad(Cursor cursor);

        void onAlbumReset();
    }

    private WeakReference<Activity> context;
    private AlbumCallbacks callbacks;
    private int currentSelection;

    public void onCreate(Activity activity, AlbumCallbacks callbacks) {
        this.context = new WeakReference<>(activity);
        this.callbacks = callbacks;
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) currentSelection = savedInstanceState.getInt(STATE_CURRENT_SELECTION);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_CURRENT_SELECTION, currentSelection);
    }

    public void loadAlbums() {
        Activity activity = context == null ? null : context.get();
        if (activity == null) return;
        // Unlike Matisse, which runs this query through a LoaderManager loader kept across
        // recreation, each call here queries again, and a cursor that arrives after onDestroy is
        // closed here.
        MediaStoreLoader.load(() -> MediaStoreLoader.albums(activity), cursor -> {
            if (callbacks != null) {
                callbacks.onAlbumLoad(cursor);
            } else {
                cursor.close();
            }
        });
    }

    public void onDestroy() {
        if (callbacks != null) callbacks.onAlbumReset();
        callbacks = null;
    }

    public int getCurrentSelection() {
        return currentSelection;
    }

    public void setStateCurrentSelection(int currentSelection) {
        this.currentSelection = currentSelection;
    }
}
