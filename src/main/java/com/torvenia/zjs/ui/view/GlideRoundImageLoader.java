/*
 * Banner image loader that loads each path with Glide, bound to the application context, into a
 * RoundAngleImageView that it supplies as the banner's image view.
 */
package com.torvenia.zjs.ui.view;

import android.content.Context;
import android.widget.ImageView;

import com.banner.loader.ImageLoader;
import com.bumptech.glide.Glide;

public class GlideRoundImageLoader extends ImageLoader {

    /**
     * banner圆角图片处理
     */
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context.getApplicationContext())
                .load(path)
                .into(imageView);
    }

    /**
     * 指定自己定义的View，此处我们这是一个RoundAngleImageView,也就是圆角图片。
     */
    @Override
    public ImageView createImageView(Context context) {
        return new RoundAngleImageView(context);
    }
}
