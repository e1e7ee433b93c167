// Stand-in for UGCKit (com.tencent.qcloud.ugckit.module.upload.impl), not served: the file behind a picked Uri.
package com.tencent.qcloud.ugckit.module.upload.impl;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public final class TVCUtils {
    private TVCUtils() {
    }

    /** The path of a file: Uri, or the media store's file of a content: Uri; null when there is none. */
    public static String getAbsolutePath(Context context, Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) return uri.getPath();
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) return null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        } catch (RuntimeException ignored) {
        }
        return null;
    }

    /** The same, for a Uri given as its text. */
    public static String getAbsolutePath(Context context, String uri) {
        return uri == null ? null : getAbsolutePath(context, Uri.parse(uri));
    }
}
