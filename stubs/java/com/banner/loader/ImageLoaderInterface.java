// Stand-in for the Banner fork (com.banner), not served by the registry: makes a banner's picture views and loads them.
package com.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {
    void displayImage(Context context, Object path, T view);

    T createImageView(Context context);
}
