// Stand-in for Matisse (com.zhihu.matisse.internal.loader), not served by the registry: reads the device's media
// store off the main thread. albums(): one row per folder holding media of the SelectionSpec's types, after a
// first row for all of them (a row id and the columns of Album); media(): the media of one album, newest first
// (columns of Item).
package com.zhihu.matisse.internal.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Supplier;

public final class MediaStoreLoader {
    public static final String[] ALBUM_COLUMNS = {MediaStore.Files.FileColumns._ID, Album.COLUMN_ID, Album.COLUMN_NAME, Album.COLUMN_URI, Album.COLUMN_COUNT};
    public static final String[] MEDIA_COLUMNS = {MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE, "duration", Item.COLUMN_PATH};

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler main = new Handler(Looper.getMainLooper());

    private MediaStoreLoader() {
    }

    /** Runs the query on the loader thread and hands its cursor to the callback on the main thread. */
    public static void load(Supplier<Cursor> query, Consumer<Cursor> callback) {
        executor.execute(() -> {
            Cursor cursor = query.get();
            main.post(() -> callback.accept(cursor));
        });
    }

    private static Cursor queryFiles(Context context, String bucketId) {
        List<String> args = new ArrayList<>();
        StringBuilder where = new StringBuilder(MediaStore.MediaColumns.SIZE + ">0 AND " + MediaStore.MediaColumns.MIME_TYPE + " IN (");
        for (MimeType type : SelectionSpec.getInstance().mimeTypeSet) {
            where.append(args.isEmpty() ? "?" : ",?");
            args.add(type.getMimeTypeName());
        }
        where.append(')');
        if (bucketId != null) {
            where.append(" AND bucket_id=?");
            args.add(bucketId);
        }
        String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.SIZE, "duration", Item.COLUMN_PATH, Album.COLUMN_ID, Album.COLUMN_NAME};
        try {
            // Rows come newest-modified first here, while Matisse's loaders order them by date
            // taken.
            return context.getContentResolver().query(MediaStore.Files.getContentUri("external"), projection,
                    where.toString(), args.toArray(new String[0]), MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static Cursor albums(Context context) {
        MatrixCursor result = new MatrixCursor(ALBUM_COLUMNS);
        Map<String, Object[]> buckets = new LinkedHashMap<>();
        long total = 0;
        Uri allCover = null;
        Cursor files = queryFiles(context, null);
        if (files != null) {
            try {
                while (files.moveToNext()) {
                    Item item = Item.valueOf(files);
                    String bucket = files.getString(files.getColumnIndexOrThrow(Album.COLUMN_ID));
                    Object[] row = buckets.get(bucket);
                    if (row == null) {
                        row = new Object[]{buckets.size() + 1L, bucket, files.getString(files.getColumnIndexOrThrow(Album.COLUMN_NAME)),
                                item.getContentUri().toString(), 0L};
                        buckets.put(bucket, row);
                    }
                    row[4] = (Long) row[4] + 1;
                    if (allCover == null) allCover = item.getContentUri();
                    total++;
                }
            } finally {
                files.close();
            }
        }
        result.addRow(new Object[]{0L, Album.ALBUM_ID_ALL, null, allCover == null ? null : allCover.toString(), total});
        for (Object[] row : buckets.values()) result.addRow(row);
        return result;
    }

    public static Cursor media(Context context, Album album, int limit) {
        MatrixCursor result = new MatrixCursor(MEDIA_COLUMNS);
        Cursor files = queryFiles(context, album == null || album.isAll() ? null : album.getId());
        if (files == null) return result;
        try {
            // No capture row goes in front here, even when SelectionSpec.capture is set, unlike
            // Matisse's media loader, which puts one at the head of the all-media album.
            while (files.moveToNext() && (limit <= 0 || result.getCount() < limit)) {
                Item item = Item.valueOf(files);
                result.addRow(new Object[]{item.id, item.mimeType, item.size, item.duration, item.path});
            }
        } finally {
            files.close();
        }
        return result;
    }
}
