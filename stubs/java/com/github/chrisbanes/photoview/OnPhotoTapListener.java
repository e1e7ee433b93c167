// Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview), not served by the registry: told of a tap on the
// picture, where x and y are the tap's place in it from 0 to 1.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
