// Stand-in for Matisse (com.zhihu.matisse.internal.entity), not served by the registry: the settings of the
// picker in use (which media, how many, how shown), one per process.
package com.zhihu.matisse.internal.entity;

import android.content.pm.ActivityInfo;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.util.EnumSet;
import java.util.Set;

public final class SelectionSpec {
    private static final SelectionSpec INSTANCE = new SelectionSpec();

    public Set<MimeType> mimeTypeSet;
    public int themeId;
    public int orientation;
    /** Checked items show their order number instead of a tick. */
    public boolean countable;
    public int maxSelectable;
    /** The picker offers to take a photo. */
    public boolean capture;
    public CaptureStrategy captureStrategy;
    public int spanCount;
    /** Thumbnails are decoded at this share of the cell size. */
    public float thumbnailScale;
    public ImageEngine imageEngine;
    /** A tap on a thumbnail opens its preview; without it the tap checks the item. */
    public boolean showPreview;
    public boolean hasInited;

    private SelectionSpec() {
        reset();
    }

    public static SelectionSpec getInstance() {
        return INSTANCE;
    }

    public static SelectionSpec getCleanInstance() {
        INSTANCE.reset();
        return INSTANCE;
    }

    private void reset() {
        mimeTypeSet = EnumSet.allOf(MimeType.class);
        themeId = 0;
        orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        countable = false;
        maxSelectable = 1;
        capture = false;
        captureStrategy = null;
        spanCount = 3;
        thumbnailScale = 0.5f;
        imageEngine = new GlideEngine();
        showPreview = true;
        hasInited = true;
    }
}
