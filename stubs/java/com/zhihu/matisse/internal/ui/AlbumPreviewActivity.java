// Stand-in for Matisse (com.zhihu.matisse.internal.ui), not served by the registry: swipes through the media of
// an album full screen, starting at the tapped one, with a check button; back or 完成 returns the selection
// (extra_result_bundle, as SelectedItemCollection saves it; extra_result_apply true for 完成).
package com.zhihu.matisse.internal.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.loader.MediaStoreLoader;
import com.zhihu.matisse.internal.model.SelectedItemCollection;

import java.util.ArrayList;
import java.util.List;

public class AlbumPreviewActivity extends AppCompatActivity {
    public static final String EXTRA_ALBUM = "extra_album";
    public static final String EXTRA_ITEM = "extra_item";
    public static final String EXTRA_DEFAULT_BUNDLE = "extra_default_bundle";
    public static final String EXTRA_RESULT_BUNDLE = "extra_result_bundle";
    public static final String EXTRA_RESULT_APPLY = "extra_result_apply";
    /**
     * Defined but never put in the result here, unlike Matisse, whose preview also returns whether
     * the original-size option is on.
     */
    public static final String EXTRA_RESULT_ORIGINAL_ENABLE = "extra_result_original_enable";

    private final SelectedItemCollection selected = new SelectedItemCollection(this);
    private final List<Item> items = new ArrayList<>();
    private ViewPager2 pager;
    private TextView check;
    private TextView apply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selected.onCreate(savedInstanceState != null ? savedInstanceState
                : getIntent().getBundleExtra(EXTRA_DEFAULT_BUNDLE));
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        pager = new ViewPager2(this);
        root.addView(pager, new FrameLayout.LayoutParams(-1, -1));
        check = label("", Gravity.TOP | Gravity.END);
        root.addView(check, check.getLayoutParams());
        TextView back = label("返回", Gravity.TOP | Gravity.START);
        root.addView(back, back.getLayoutParams());
        apply = label("", Gravity.BOTTOM | Gravity.END);
        root.addView(apply, apply.getLayoutParams());
        setContentView(root);

        back.setOnClickListener(v -> finishWith(false));
        apply.setOnClickListener(v -> finishWith(true));
        check.setOnClickListener(v -> toggleCurrent());
        pager.setAdapter(new PageAdapter());
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                updateBar();
            }
        });

        Album album = getIntent().getParcelableExtra(EXTRA_ALBUM);
        Item start = getIntent().getParcelableExtra(EXTRA_ITEM);
        MediaStoreLoader.load(() -> MediaStoreLoader.media(this, album, 0), this::onMediaLoad);
        if (start != null) items.add(start);
        pager.getAdapter().notifyDataSetChanged();
        updateBar();
    }

    private void onMediaLoad(Cursor cursor) {
        Item current = items.isEmpty() ? null : items.get(pager.getCurrentItem());
        List<Item> loaded = new ArrayList<>();
        while (cursor.moveToNext()) loaded.add(Item.valueOf(cursor));
        cursor.close();
        if (loaded.isEmpty()) return;
        items.clear();
        items.addAll(loaded);
        pager.getAdapter().notifyDataSetChanged();
        int index = current == null ? -1 : items.indexOf(current);
        if (index >= 0) pager.setCurrentItem(index, false);
        updateBar();
    }

    private TextView label(String text, int gravity) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(16);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(new FrameLayout.LayoutParams(-2, -2, gravity));
        return view;
    }

    private void toggleCurrent() {
        if (items.isEmpty()) return;
        Item item = items.get(pager.getCurrentItem());
        if (selected.isSelected(item)) {
            selected.remove(item);
        } else {
            String cause = selected.isAcceptable(item);
            if (cause != null) {
                Toast.makeText(this, cause, Toast.LENGTH_SHORT).show();
                return;
            }
            selected.add(item);
        }
        updateBar();
    }

    private void updateBar() {
        boolean checked = !items.isEmpty() && selected.isSelected(items.get(pager.getCurrentItem()));
        check.setText(checked ? "\u2713 已选" : "选择");
        // 完成 stays clickable with nothing checked here, so it can return an empty selection marked
        // as applied; Matisse disables its apply button at zero.
        apply.setText(selected.count() == 0 ? "完成" : "完成(" + selected.count() + ")");
    }

    private void finishWith(boolean applied) {
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT_BUNDLE, selected.getDataWithBundle());
        data.putExtra(EXTRA_RESULT_APPLY, applied);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWith(false);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        selected.onSaveInstanceState(outState);
    }

    private final class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            image.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Videos get only a still picture here, with no play button such as Matisse's preview
            // page shows.
            Item item = items.get(position);
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            if (item.isGif()) {
                SelectionSpec.getInstance().imageEngine.loadGifImage(AlbumPreviewActivity.this, width, height,
                        (ImageView) holder.itemView, item.getContentUri());
            } else {
                SelectionSpec.getInstance().imageEngine.loadImage(AlbumPreviewActivity.this, width, height,
                        (ImageView) holder.itemView, item.getContentUri());
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
