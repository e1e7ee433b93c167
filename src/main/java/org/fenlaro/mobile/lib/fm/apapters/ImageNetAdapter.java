/*
 * Feeds a banner carousel from a list of BannerItem values. onCreateHolder inflates one image view
 * per page, and onBindView loads that page's image URL into the view with Glide. The holder keeps
 * the same view cast to ImageView, so the root of fm_banner_image must be an ImageView or both
 * casts throw ClassCastException.
 */
package org.fenlaro.mobile.lib.fm.apapters;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

import org.fenlaro.mobile.lib.fm.R;
import org.fenlaro.mobile.lib.fm.model.bean.BannerItem;

public class ImageNetAdapter extends BannerAdapter<BannerItem, ImageNetAdapter.ImageHolder> {

    public ImageNetAdapter(List<BannerItem> mDatas) {
        super(mDatas);
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = (ImageView) BannerUtils.getView(parent, R.layout.fm_banner_image);
        //设置圆角
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Corners are rounded to 10 dp, converted to pixels, only on API 21 and above; older
            // devices keep square corners.
            BannerUtils.setBannerRound(imageView, BannerUtils.dp2px(10.0f));
        }

        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(ImageHolder holder, BannerItem data, int position, int size) {
        // Glide targets the holder's ImageView, so when a recycled holder starts a new load, that
        // load replaces the one still pending for the view.
        Glide.with(holder.itemView)
                .load(data.getImageUrl())
                .into(holder.imageView);
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageHolder(@NonNull View view) {
            super(view);
            this.imageView = (ImageView) view;
        }
    }
}
