// Stand-in for Matisse (com.zhihu.matisse.internal.ui.adapter), not served by the registry: the grid of an
// album's media. Each square cell shows the thumbnail and a check mark (the check order when countable); tapping
// the mark checks or unchecks the item within the SelectedItemCollection's limit (a toast says when it is
// reached), tapping the picture opens its preview (OnMediaClickListener) when the spec shows previews.
package com.zhihu.matisse.internal.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.model.SelectedItemCollection;

public class AlbumMediaAdapter extends RecyclerView.Adapter<AlbumMediaAdapter.MediaViewHolder> {

    public interface CheckStateListener {
        void onUpdate();
    }

    public interface OnMediaClickListener {
        void onMediaClick(Album album, Item item, int adapterPosition);
    }

    private final SelectedItemCollection selectedCollection;
    private final RecyclerView recyclerView;
    private final ColorDrawable placeholder = new ColorDrawable(Color.LTGRAY);
    private Cursor cursor;
    private CheckStateListener checkStateListener;
    private OnMediaClickListener onMediaClickListener;

    public AlbumMediaAdapter(Context context, SelectedItemCollection selectedCollection, RecyclerView recyclerView) {
        this.selectedCollection = selectedCollection;
        this.recyclerView = recyclerView;
    }

    public void swapCursor(Cursor newCursor) {
        if (newCursor == cursor) return;
        // Matisse's cursor adapter does not close the replaced cursor, since its loader owns it;
        // here the old one is closed.
        if (cursor != null && !cursor.isClosed()) cursor.close();
        cursor = newCursor;
        notifyDataSetChanged();
    }

    public Cursor getCursor() {
        return cursor;
    }

    public void registerCheckStateListener(CheckStateListener listener) {
        checkStateListener = listener;
    }

    public void unregisterCheckStateListener() {
        checkStateListener = null;
    }

    public void registerOnMediaClickListener(OnMediaClickListener listener) {
        onMediaClickListener = listener;
    }

    public void unregisterOnMediaClickListener() {
        onMediaClickListener = null;
    }

    public Item getItem(int position) {
        cursor.moveToPosition(position);
        return Item.valueOf(cursor);
    }

    @Override
    public int getItemCount() {
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    @NonNull
    @Override
    public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MediaViewHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
        // Unlike Matisse's grid, no capture cell comes first here and no video duration is drawn.
        Item item = getItem(position);
        Context context = holder.itemView.getContext();
        SelectionSpec spec = SelectionSpec.getInstance();
        int resize = (int) (cellSize() * spec.thumbnailScale);
        if (item.isGif()) {
            spec.imageEngine.loadGifThumbnail(context, resize, placeholder, holder.thumbnail, item.getContentUri());
        } else {
            spec.imageEngine.loadThumbnail(context, resize, placeholder, holder.thumbnail, item.getContentUri());
        }
        // Unchecked cells are not greyed out once the limit is reached, as they are in Matisse.
        int number = selectedCollection.checkedNumOf(item);
        boolean checked = number != SelectedItemCollection.CHECK_NUM_UNCHECKED;
        holder.check.setSelected(checked);
        holder.check.setText(checked ? (spec.countable ? String.valueOf(number) : "\u2713") : "");
        ((GradientDrawable) holder.check.getBackground()).setColor(checked ? Color.parseColor("#1E8AE8") : 0x66000000);
        holder.check.setOnClickListener(v -> toggle(context, item));
        holder.thumbnail.setOnClickListener(v -> {
            if (spec.showPreview && onMediaClickListener != null) {
                onMediaClickListener.onMediaClick(null, item, holder.getAdapterPosition());
            } else {
                toggle(context, item);
            }
        });
    }

    private void toggle(Context context, Item item) {
        if (selectedCollection.isSelected(item)) {
            selectedCollection.remove(item);
        } else {
            String cause = selectedCollection.isAcceptable(item);
            if (cause != null) {
                Toast.makeText(context, cause, Toast.LENGTH_SHORT).show();
                return;
            }
            selectedCollection.add(item);
        }
        notifyDataSetChanged();
        if (checkStateListener != null) checkStateListener.onUpdate();
    }

    private int cellSize() {
        int width = recyclerView.getWidth();
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int span = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        // Matisse sizes thumbnails from the screen width minus the gaps between columns; here the
        // grid's own width is split with no gap taken off, and 256 is used before the grid is
        // measured.
        return width > 0 ? width / span : 256;
    }

    static final class MediaViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView check;

        MediaViewHolder(Context context) {
            super(new SquareFrameLayout(context));
            FrameLayout cell = (FrameLayout) itemView;
            thumbnail = new ImageView(context);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(thumbnail, new FrameLayout.LayoutParams(-1, -1));
            check = new TextView(context);
            check.setGravity(Gravity.CENTER);
            check.setTextColor(Color.WHITE);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setStroke(2, Color.WHITE);
            check.setBackground(circle);
            int size = (int) (24 * context.getResources().getDisplayMetrics().density);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END);
            lp.setMargins(size / 4, size / 4, size / 4, size / 4);
            cell.addView(check, lp);
        }
    }

    /** A cell as tall as it is wide. */
    static final class SquareFrameLayout extends FrameLayout {
        SquareFrameLayout(Context context) {
            super(context);
            setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
