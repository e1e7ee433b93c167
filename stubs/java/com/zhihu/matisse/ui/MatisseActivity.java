// Stand-in for Matisse (com.zhihu.matisse.ui), not served by the registry: the picker Matisse.forResult opens. A
// grid of all the media of the SelectionSpec's types to check, a preview on tapping a picture, 拍照 when the spec
// allows capture (through the camera app and the spec's FileProvider authority), and 完成 to return the checked
// files (EXTRA_RESULT_SELECTION_PATH).
package com.zhihu.matisse.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.loader.MediaStoreLoader;
import com.zhihu.matisse.internal.model.SelectedItemCollection;
import com.zhihu.matisse.internal.ui.AlbumPreviewActivity;
import com.zhihu.matisse.internal.ui.adapter.AlbumMediaAdapter;
import com.zhihu.matisse.internal.ui.widget.MediaGridInset;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MatisseActivity extends AppCompatActivity implements AlbumMediaAdapter.CheckStateListener,
        AlbumMediaAdapter.OnMediaClickListener {
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    private static final int REQUEST_PREVIEW = 23;
    private static final int REQUEST_CAPTURE = 24;

    private final SelectedItemCollection selected = new SelectedItemCollection(this);
    private AlbumMediaAdapter adapter;
    private TextView apply;
    private File captureFile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        SelectionSpec spec = SelectionSpec.getInstance();
        if (spec.themeId != 0) setTheme(spec.themeId);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(spec.orientation);
        selected.onCreate(savedInstanceState);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout bar = new FrameLayout(this);
        bar.setBackgroundColor(Color.parseColor("#222222"));
        TextView cancel = label("取消", Gravity.START);
        bar.addView(cancel);
        apply = label("完成", Gravity.END);
        bar.addView(apply);
        // Capture is a toolbar button here, while Matisse puts a capture cell at the head of the
        // grid; this stub has no album switcher and no preview or original-size bar either.
        if (spec.capture && spec.captureStrategy != null) {
            TextView capture = label("拍照", Gravity.CENTER);
            bar.addView(capture);
            capture.setOnClickListener(v -> capture());
        }
        root.addView(bar, new LinearLayout.LayoutParams(-1, -2));
        RecyclerView grid = new RecyclerView(this);
        grid.setLayoutManager(new GridLayoutManager(this, spec.spanCount));
        grid.addItemDecoration(new MediaGridInset(spec.spanCount, (int) (4 * getResources().getDisplayMetrics().density), false));
        root.addView(grid, new LinearLayout.LayoutParams(-1, 0, 1f));
        setContentView(root);

        adapter = new AlbumMediaAdapter(this, selected, grid);
        adapter.registerCheckStateListener(this);
        adapter.registerOnMediaClickListener(this);
        grid.setAdapter(adapter);
        cancel.setOnClickListener(v -> finish());
        apply.setOnClickListener(v -> finishWith(selected.asListOfString()));
        // This always loads all media of the spec's types, while Matisse lets the user switch
        // albums loaded through AlbumCollection.
        MediaStoreLoader.load(() -> MediaStoreLoader.media(this, null, 0), adapter::swapCursor);
        onUpdate();
    }

    private TextView label(String text, int gravity) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(16);
        int padding = (int) (14 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(new FrameLayout.LayoutParams(-2, -2, gravity));
        return view;
    }

    @Override
    public void onUpdate() {
        apply.setEnabled(selected.count() > 0);
        apply.setAlpha(selected.count() > 0 ? 1f : .5f);
        apply.setText(selected.count() == 0 ? "完成" : "完成(" + selected.count() + ")");
    }

    @Override
    public void onMediaClick(Album album, Item item, int adapterPosition) {
        Intent intent = new Intent(this, AlbumPreviewActivity.class);
        intent.putExtra(AlbumPreviewActivity.EXTRA_ALBUM, new Album(Album.ALBUM_ID_ALL, null, null, 0));
        intent.putExtra(AlbumPreviewActivity.EXTRA_ITEM, item);
        intent.putExtra(AlbumPreviewActivity.EXTRA_DEFAULT_BUNDLE, selected.getDataWithBundle());
        startActivityForResult(intent, REQUEST_PREVIEW);
    }

    private void capture() {
        SelectionSpec spec = SelectionSpec.getInstance();
        File dir = spec.captureStrategy.isPublic
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                : getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        captureFile = new File(dir, "JPEG_" + System.currentTimeMillis() + ".jpg");
        try {
            Uri uri = FileProvider.getUriForFile(this, spec.captureStrategy.authority, captureFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (RuntimeException e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        if (requestCode == REQUEST_PREVIEW && data != null) {
            Bundle bundle = data.getBundleExtra(AlbumPreviewActivity.EXTRA_RESULT_BUNDLE);
            ArrayList<Item> items = bundle == null ? null : bundle.getParcelableArrayList(SelectedItemCollection.STATE_SELECTION);
            selected.overwrite(items, bundle == null ? 0 : bundle.getInt(SelectedItemCollection.STATE_COLLECTION_TYPE));
            adapter.notifyDataSetChanged();
            onUpdate();
            if (data.getBooleanExtra(AlbumPreviewActivity.EXTRA_RESULT_APPLY, false)) {
                finishWith(selected.asListOfString());
            }
        } else if (requestCode == REQUEST_CAPTURE && captureFile != null) {
            List<String> paths = new ArrayList<>();
            paths.add(captureFile.getAbsolutePath());
            // Matisse also scans the new photo into the media store and returns its Uri, but here
            // only the file path is returned.
            finishWith(paths);
        }
    }

    private void finishWith(List<String> paths) {
        Intent data = new Intent();
        // Only paths are returned, while Matisse also returns the checked items' Uris
        // (EXTRA_RESULT_SELECTION) and the original-size flag.
        data.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, new ArrayList<>(paths));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        selected.onSaveInstanceState(outState);
    }
}
