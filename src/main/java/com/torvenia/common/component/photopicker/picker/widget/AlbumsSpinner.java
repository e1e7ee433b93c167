/*
 * Album chooser built on a ListPopupWindow. A tap on the bound click view opens the popup, turns
 * the arrow over and shows a mask, and dismissing the popup undoes these. Choosing a row moves the
 * adapter's cursor to it, shows the album name in the selected view and passes the event on to the
 * listener. setAdapter and bindViews (or bindViewsWithoutAlternate) must both run before the popup
 * opens or a selection is made, because these paths use adapter, arrowView, maskView and
 * selectedAlbumView without null checks.
 */
package com.torvenia.common.component.photopicker.picker.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.ListPopupWindow;

import com.torvenia.common.R;
import com.zhihu.matisse.internal.entity.Album;

public class AlbumsSpinner {


    public AdapterView.OnItemSelectedListener itemSelectedListener;

    public TextView selectedAlbumView;
    public ImageView arrowView;
    public View maskView, alternateView;
    public CursorAdapter adapter;

    public final ListPopupWindow popupWindow;

    public AlbumsSpinner(@NonNull Context context) {
        popupWindow = new ListPopupWindow(context, null);
        popupWindow.setModal(true);
        popupWindow.setAnimationStyle(R.style.popupFadeAnimation);
        // The popup spans the full display width in pixels.
        popupWindow.setWidth(context.getResources().getDisplayMetrics().widthPixels);
        popupWindow.setOnItemClickListener((parent, view, position, id) -> {
            // Runs before the listener, so the cursor is already on the clicked row when the
            // listener is called. It also dismisses the popup.
            updateSelectedText(parent.getContext(), position);
            if (itemSelectedListener != null) {
                itemSelectedListener.onItemSelected(parent, view, position, id);
            }
        });
        popupWindow.setOnDismissListener(() -> {
            // Reverses what the click view's handler set: arrow back to 0°, mask gone, alternate
            // view shown again.
            arrowView.setRotation(0);
            maskView.setVisibility(View.GONE);
            if (alternateView != null) {
                alternateView.setVisibility(View.VISIBLE);
            }
        });
    }


    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    /**
     * Reads whatever row the shared cursor is positioned on; returns null when the adapter has no
     * cursor.
     */
    public Album getSelectedAlbum() {
        if(adapter.getCursor() == null){
            return null;
        }
        return Album.valueOf(adapter.getCursor());
    }

    public void setSelection(Context context, int position) {
        popupWindow.setSelection(position);
        updateSelectedText(context, position);
    }

    public final void updateSelectedText(Context context, int position) {
        popupWindow.dismiss();

        Cursor cursor = adapter.getCursor();
        // Moving the shared cursor also changes the row that getSelectedAlbum reads.
        cursor.moveToPosition(position);
        Album album = Album.valueOf(cursor);
        String albumName = album.getDisplayName(context);

        // bindViews leaves the selected view GONE, so the first selection makes it visible; later
        // selections only change the text.
        if (selectedAlbumView.getVisibility() == View.VISIBLE) {
            selectedAlbumView.setText(albumName);
        } else {
            selectedAlbumView.setVisibility(View.VISIBLE);
            selectedAlbumView.setText(albumName);
        }
    }

    public void setAdapter(CursorAdapter adapter) {
        // One adapter feeds the popup list and also supplies the cursor read by getSelectedAlbum
        // and updateSelectedText.
        popupWindow.setAdapter(adapter);
        this.adapter = adapter;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void bindViewsWithoutAlternate(TextView selectedView, ImageView arrowView, View clickView, View maskView) {
        bindViews(null, selectedView, arrowView, clickView, maskView);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void bindViews(TextView alternateView, TextView selectedView, ImageView arrowView, View clickView, View maskView) {
        // alternateView may be null, as bindViewsWithoutAlternate passes; both the click and
        // dismiss handlers check for that.
        this.alternateView = alternateView;
        this.arrowView = arrowView;
        this.maskView = maskView;
        this.selectedAlbumView = selectedView;
        selectedAlbumView.setVisibility(View.GONE);
        clickView.setOnClickListener((view) -> {
            popupWindow.show();
            this.arrowView.setRotation(180);
            this.maskView.setVisibility(View.VISIBLE);

            if (alternateView != null) {
                alternateView.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void setAnchorView(View anchorView) {
        popupWindow.setAnchorView(anchorView);
    }
}
