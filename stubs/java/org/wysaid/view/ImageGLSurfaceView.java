// Stand-in for android-gpuimage-plus (org.wysaid), not served by the registry: its filters run in native code, so this
// view shows the image it is given as it is; filter configs and intensities render nothing, and the result is the image.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageGLSurfaceView extends ImageView {
    public enum DisplayMode { DISPLAY_ASPECT_FILL, DISPLAY_ASPECT_FIT }

    public interface OnSurfaceCreatedCallback {
        void surfaceCreated();
    }

    public interface QueryResultBitmapCallback {
        void get(Bitmap bmp);
    }

    private DisplayMode displayMode = DisplayMode.DISPLAY_ASPECT_FIT;
    private Bitmap bitmap;
    private OnSurfaceCreatedCallback surfaceCreatedCallback;

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The callback runs once the view is in a window (at once if it already is), as the surface would be created. */
    public void setSurfaceCreatedCallback(OnSurfaceCreatedCallback callback) {
        surfaceCreatedCallback = callback;
        if (isAttachedToWindow() && callback != null) callback.surfaceCreated();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (surfaceCreatedCallback != null) surfaceCreatedCallback.surfaceCreated();
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        setScaleType(mode == DisplayMode.DISPLAY_ASPECT_FILL ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    public void setFilterWithConfig(String config) {
    }

    public void setFilterIntensity(float intensity) {
    }

    public void getResultBitmap(QueryResultBitmapCallback callback) {
        callback.get(bitmap);
    }
}
