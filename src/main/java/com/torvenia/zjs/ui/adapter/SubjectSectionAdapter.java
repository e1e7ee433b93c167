/*
 * Binds a sectioned news list. Header rows show the section title. Each content row is routed by
 * the news item's type to one of eight containers in a shared row layout: all of them are hidden
 * first, then one is shown and filled. Article rows are further split by cover_type into cover
 * sub-layouts. The video, audio, atlas, live, Q&A and live-text rows each call bindCommonInfo for
 * the shared tag, source, time, read and comment labels, while carousel rows set up a banner
 * instead. Covers load through Glide, and a carousel click is passed to the listener set with
 * setOnClickLoopViewListener.
 */
package com.torvenia.zjs.ui.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.banner.Banner;
import com.banner.listener.OnBannerListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvenia.zjs.R;
import com.torvenia.zjs.model.Carousel;
import com.torvenia.zjs.model.News;
import com.torvenia.zjs.model.SubjectSection;
import com.torvenia.zjs.utils.GlideImageLoader;
import com.torvenia.zjs.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SubjectSectionAdapter<T extends SubjectSection> extends BaseSectionQuickAdapter<T, BaseViewHolder> {
    /**
     * Receives carousel clicks. It stays null until setOnClickLoopViewListener is called, and
     * clicks are ignored while it is null.
     */
    public OnClickLoopViewListener loopViewListener = null;

    /**
     * Passes the content row layout, the section header layout and the section list to the base
     * section adapter.
     */
    public SubjectSectionAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    public void convertHead(BaseViewHolder helper, T item) {
        helper.setText(R.id.header, item.header);
    }

    /**
     * Fills the footer labels shared by most row types, finding each view by id inside rootView.
     * Whatever container is passed must therefore contain the tag, source, time, read-count and
     * comment-count views.
     */
    public final void bindCommonInfo(View rootView, News news) {
        TextView textView = rootView.findViewById(R.id.text_tag_name);
        // A non-empty tag_name shows the tag. The colour fields hold the hex without a leading
        // '#', so "FF0000" becomes "#FF0000"; Color.parseColor throws if a colour field is missing
        // or malformed.
        if (!TextUtils.isEmpty(news.tag_name)) {
            textView.setVisibility(View.VISIBLE);

            textView.setText(news.tag_name);
            textView.setTextColor(Color.parseColor("#" + news.tag_font_color));
            // mutate() gives this view its own drawable state, so the recolouring below does not
            // also recolour the tag background of other rows that load the same drawable.
            textView.setBackground(mContext.getResources().getDrawable(R.drawable.shape_newslist_tag).mutate());
            GradientDrawable draw = (GradientDrawable) textView.getBackground();
            draw.setColor(Color.parseColor("#" + news.tag_bg_color));
            draw.setStroke(1, Color.parseColor("#" + news.tag_frame_color));
        } else {
            textView.setVisibility(View.GONE);
        }

        TextView text_mp_name = rootView.findViewById(R.id.text_mp_name);
        text_mp_name.setText(news.mp_name);

        TextView create_time = rootView.findViewById(R.id.create_time);
        create_time.setText(news.published_at);
        // Made visible again before measuring, because a recycled view may still be hidden from an
        // earlier row whose time wrapped.
        create_time.setVisibility(View.VISIBLE);
        // post() runs after layout, when getLineCount() is known. If the time wraps onto a second
        // line it is hidden rather than making the row taller.
        create_time.post(() -> {
            if (create_time.getLineCount() > 1) {
                create_time.setVisibility(View.GONE);
            }
        });

        TextView read_count = rootView.findViewById(R.id.read_count);
        if (TextUtils.isEmpty(news.browse_count_string)) {
            read_count.setVisibility(View.GONE);
        } else {
            read_count.setVisibility(View.VISIBLE);
            // The preformatted browse count is followed by the localized read suffix.
            read_count.setText(news.browse_count_string + mContext.getResources().getString(R.string.news_read));
        }
        read_count.post(() -> {
            if (read_count.getLineCount() > 1) {
                read_count.setVisibility(View.GONE);
            }
        });

        TextView comment_count = rootView.findViewById(R.id.comment_count);
        // The count shows only when comment_flag is 0 and comment_count is above 0. Flag 0 with 12
        // comments shows Utils.formatCount(12) plus the suffix, while flag 1 hides the label
        // whatever the count.
        if (news.comment_flag == 0) {
            if (news.comment_count > 0) {
                comment_count.setVisibility(View.VISIBLE);
                comment_count.setText(Utils.formatCount(news.comment_count) + mContext.getResources().getString(R.string.news_comment));
            } else {
                comment_count.setVisibility(View.GONE);
            }
        } else {
            comment_count.setVisibility(View.GONE);
        }
        // Same one-line rule as the time and read count: a wrapped label is hidden after layout.
        comment_count.post(() -> {
            if (comment_count.getLineCount() > 1) {
                comment_count.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void convert(BaseViewHolder helper, final T item) {
        // item.t holds the news of a content row; header rows are bound in convertHead instead.
        final News news = item.t;

        // Every type container is hidden first because row views are recycled. Without this, a row
        // that earlier showed a video would keep that container visible next to the new one.
        helper.setGone(R.id.news_article, false);
        helper.setGone(R.id.news_video, false);
        helper.setGone(R.id.news_audio, false);
        helper.setGone(R.id.news_atlas, false);
        helper.setGone(R.id.news_carousel, false);
        helper.setGone(R.id.news_live, false);
        helper.setGone(R.id.news_qa, false);
        helper.setGone(R.id.news_text_live, false);

        // Types 2, 10 and 18 all use the video layout with a duration. Any unlisted type, such as
        // 4, falls back to the article layout.
        switch (news.getItemType()) {
            case 0:
                // 图文
                convertArticle(helper, news);
                break;
            case 1:
                // 图集
                bindAtlas(helper.getView(R.id.news_atlas), news);
                break;
            case 2:
                // 视频
                bindVideoWithDuration(helper.getView(R.id.news_video), news);
                break;
            case 3:
                // 音频
                bindAudio(helper.getView(R.id.news_audio), news);
                break;
            case 5:
                // 视频直播
                bindVideo(helper.getView(R.id.news_live), news);
                break;
            case 7:
                // 视频问答
                bindVideoWithQa(helper.getView(R.id.news_qa), news);
                break;
            case 10:
            case 18:
                bindVideoWithDuration(helper.getView(R.id.news_video), news);
                break;
            case 13:
                // 轮播图
                bindBanner(helper.getView(R.id.news_carousel), news);
                break;
            case 17:
                // 图文直播
                bindCoverImage(helper.getView(R.id.news_text_live), news);
                break;
            default:
                convertArticle(helper, news);
                break;
        }
        // The divider shows between rows and is hidden after the last row of a section.
        helper.setGone(org.quaterel.cfda.R.id.divider, !news.isSectionLast);
    }


    /**
     * First moves the tips view back to the right-hand slot, which every article style except the
     * left-image one uses. It then fills the shared footer and shows only the cover sub-layout
     * that matches cover_type.
     */
    public final void convertArticle(BaseViewHolder helper, News news) {
        ViewGroup layout_tip_left = helper.getView(R.id.layout_tip_left);
        ViewGroup layout_tip_right = helper.getView(R.id.layout_tip_right);
        View layout_news_tips = helper.getView(R.id.layout_news_tips);

        // The child counts show where layout_news_tips currently sits: the left slot has 2
        // children while it holds the tips, and the right slot has none while it does not. The
        // view is removed before being added because a view can have only one parent, and addView
        // throws otherwise.
        if (layout_tip_left.getChildCount() == 2) {
            layout_tip_left.removeView(layout_news_tips);
        }
        if (layout_tip_right.getChildCount() == 0) {
            layout_tip_right.addView(layout_news_tips);
        }
        View rootView = helper.getView(R.id.news_article);
        bindCommonInfo(rootView, news);

        // Every cover sub-layout is hidden first so a recycled row does not also keep the previous
        // cover style.
        helper.setGone(R.id.news_article, true);
        helper.setGone(R.id.news_img_left, false);
        helper.setGone(R.id.news_image_large, false);
        helper.setGone(R.id.news_image_three, false);
        helper.setGone(R.id.news_image_none, false);
        helper.setGone(R.id.flat_layout, false);
        helper.setGone(R.id.image_full, false);
        helper.setGone(R.id.layout_image_video, false);

        // cover_type 5, or any other unlisted value, is drawn with the no-image layout.
        switch (news.cover_type) {
            case 0:
                // 左图右文
                convertLeftImage(helper, news);
                break;
            case 1:
                // 上图下文
                convertLargeImage(helper, news);
                break;
            case 2:
                // 三图
                convertThreeImages(helper, news);
                break;
            case 3:
                // 无图
                convertNoImage(helper, news);
                break;
            case 4:
                // 扁平化
                convertFlat(helper, news);
                break;
            case 6:
                // 全幅
                convertFullImage(helper, news);
                break;
            case 7:
                // 视频
                convertVideo(helper, news);
                break;
            default:
                convertNoImage(helper, news);
                break;
        }
    }

    /**
     * Left-image style, the only article style that shows the tips under the title on the left.
     */
    public final void convertLeftImage(BaseViewHolder helper, News item) {
        helper.setGone(R.id.news_img_left, true);

        helper.setText(R.id.image_left_title, item.title);

        ImageView image_left = helper.getView(R.id.image_left);
        Glide.with(mContext).load(item.cover_img_url).apply(Utils.glideOptions).into(image_left);

        ViewGroup layout_tip_left = helper.getView(R.id.layout_tip_left);
        ViewGroup layout_tip_right = helper.getView(R.id.layout_tip_right);
        View layout_news_tips = helper.getView(R.id.layout_news_tips);

        // Reverses the move made in convertArticle. One child in the right slot means the tips are
        // there, and one child in the left slot means it holds only its own content, so the tips
        // are moved across once and repeated binds leave them in place.
        if (layout_tip_right.getChildCount() == 1) {
            layout_tip_right.removeView(layout_news_tips);
        }
        if (layout_tip_left.getChildCount() == 1) {
            layout_tip_left.addView(layout_news_tips);
        }
    }

    public final void convertLargeImage(BaseViewHolder helper, News item) {
        helper.setGone(R.id.news_image_large, true);


        helper.setText(R.id.image_large_title, item.title);
        ImageView image_large = helper.getView(R.id.image_large);
        Glide.with(mContext).load(item.cover_img_url).apply(Utils.glideOptions).into(image_large);
    }

    /**
     * cover_img_url, cover_img_url2 and cover_img_url3 fill the three slots in that order.
     */
    public final void convertThreeImages(BaseViewHolder helper, News item) {
        helper.setGone(R.id.news_image_three, true);

        helper.setText(R.id.image_three_title, item.title);

        ImageView image_1 = helper.getView(R.id.image_three_1);
        Glide.with(mContext).load(item.cover_img_url).apply(Utils.glideOptions).into(image_1);

        ImageView image_2 = helper.getView(R.id.image_three_2);
        Glide.with(mContext).load(item.cover_img_url2).apply(Utils.glideOptions).into(image_2);

        ImageView image_3 = helper.getView(R.id.image_three_3);
        Glide.with(mContext).load(item.cover_img_url3).apply(Utils.glideOptions).into(image_3);
    }

    public final void convertNoImage(BaseViewHolder helper, News item) {
        helper.setGone(R.id.news_image_none, true);

        helper.setText(R.id.image_none_title, item.title);
    }

    public final void convertFlat(BaseViewHolder helper, News item) {
        helper.setGone(R.id.flat_layout, true);

        helper.setText(R.id.image_flat_title, item.title);
        ImageView image_1 = helper.getView(R.id.image_flat);
        Glide.with(mContext).load(item.cover_img_url).apply(Utils.glideOptions).into(image_1);
    }

    /**
     * The full-width style shows only the cover image, with no title set.
     */
    public final void convertFullImage(BaseViewHolder helper, News item) {
        helper.setGone(R.id.image_full, true);
        ImageView image_full = helper.getView(R.id.image_full);
        Glide.with(mContext).load(item.cover_img_url).apply(Utils.glideOptions).into(image_full);
    }

    public final void convertVideo(BaseViewHolder helper, News item) {
        helper.setGone(R.id.layout_image_video, true);

        helper.setText(R.id.video_title_text, item.title);
        ImageView video_cover = helper.getView(R.id.video_cover);
        Glide.with(mContext).load(item.cover_img_url).apply(Utils.glideOptions).into(video_cover);
    }


    /********************************************************************************************
     *      处理视频，音频，图文直播，图集，轮播图，视频问答等等
     *******************************************************************************************/
    public final void bindVideo(View standardLayout, News item) {
        // Live rows show the container, the shared footer, the title and the cover, with no
        // duration label.
        standardLayout.setVisibility(View.VISIBLE);
        bindCommonInfo(standardLayout, item);

        TextView news_title_text = standardLayout.findViewById(2131363146);
        news_title_text.setText(item.title);

        ImageView video_cover = standardLayout.findViewById(R.id.video_cover);
        Glide.with(mContext).load(item.cover_img_url).apply(Utils.glideOptions).into(video_cover);
    }

    public final void bindVideoWithDuration(View standardLayout, News item) {
        standardLayout.setVisibility(View.VISIBLE);
        bindCommonInfo(standardLayout, item);

        TextView news_title_text = standardLayout.findViewById(2131363146);
        news_title_text.setText(item.title);

        // The duration text comes from Utils.formatDuration. The cover below is loaded without the
        // shared Utils.glideOptions, unlike most covers in this adapter.
        TextView video_during = standardLayout.findViewById(R.id.video_during);
        video_during.setText(Utils.formatDuration(item.video_duration));

        ImageView video_cover = standardLayout.findViewById(R.id.video_cover);
        Glide.with(mContext).load(item.cover_img_url).into(video_cover);
    }

    public final void bindAudio(View standardLayout, News item) {
        standardLayout.setVisibility(View.VISIBLE);
        bindCommonInfo(standardLayout, item);

        TextView news_title_text = standardLayout.findViewById(2131363146);
        news_title_text.setText(item.title);

        // Audio rows format audio_duration and load the cover into audio_cover.
        TextView audio_during = standardLayout.findViewById(R.id.audio_during);
        audio_during.setText(Utils.formatDuration(item.audio_duration));

        ImageView video_cover = standardLayout.findViewById(R.id.audio_cover);
        Glide.with(mContext).load(item.cover_img_url).into(video_cover);
    }

    public final void bindAtlas(View standardLayout, News item) {
        standardLayout.setVisibility(View.VISIBLE);
        bindCommonInfo(standardLayout, item);

        TextView news_title_text = standardLayout.findViewById(2131362783);
        news_title_text.setText(item.title);

        TextView text_mp_name = standardLayout.findViewById(R.id.text_mp_name);
        text_mp_name.setText(item.mp_name);

        TextView create_time = standardLayout.findViewById(R.id.create_time);
        create_time.setText(item.published_at);

        TextView image_count = standardLayout.findViewById(R.id.image_count);
        // The image_count string resource is a format pattern that receives img_count.
        image_count.setText(String.format(mContext.getString(R.string.image_count), item.img_count));

        // 单图
        if (item.cover_type == 1) {
            // cover_type 1 shows a single image in news_img. Any other value, such as 2, shows the
            // three-image row filled from the three cover URLs. The unused layout is hidden so a
            // recycled row does not show both.
            standardLayout.findViewById(R.id.layout_three).setVisibility(View.GONE);
            standardLayout.findViewById(R.id.news_img).setVisibility(View.VISIBLE);
            ImageView news_img = standardLayout.findViewById(R.id.news_img);
            Glide.with(mContext).load(item.cover_img_url).apply(Utils.glideOptions).into(news_img);
        } else {
            standardLayout.findViewById(R.id.layout_three).setVisibility(View.VISIBLE);
            standardLayout.findViewById(R.id.news_img).setVisibility(View.GONE);

            ImageView news_img_1 = standardLayout.findViewById(R.id.news_img_1);
            Glide.with(mContext).load(item.cover_img_url).apply(Utils.glideOptions).into(news_img_1);

            ImageView news_img_2 = standardLayout.findViewById(R.id.news_img_2);
            Glide.with(mContext).load(item.cover_img_url2).apply(Utils.glideOptions).into(news_img_2);

            ImageView news_img_3 = standardLayout.findViewById(R.id.news_img_3);
            Glide.with(mContext).load(item.cover_img_url3).apply(Utils.glideOptions).into(news_img_3);
        }
    }

    public final void bindVideoWithQa(View standardLayout, News item) {
        standardLayout.setVisibility(View.VISIBLE);
        bindCommonInfo(standardLayout, item);

        TextView news_title_text = standardLayout.findViewById(2131362783);
        news_title_text.setText(item.title);

        ImageView cover = standardLayout.findViewById(2131362130);
        Glide.with(mContext).load(item.cover_img_url).apply(Utils.glideOptions).into(cover);
    }

    public final void bindCoverImage(View standardLayout, News item) {
        standardLayout.setVisibility(View.VISIBLE);

        bindCommonInfo(standardLayout, item);

        TextView news_title_text = standardLayout.findViewById(2131363419);
        news_title_text.setText(item.title);

        ImageView img_cover_big = standardLayout.findViewById(R.id.img_cover_big);
        ImageView img_cover_flat = standardLayout.findViewById(R.id.img_cover_flat);
        // cover_type 4 uses the flat image view and any other value the big one. The unused view
        // is hidden so a recycled row does not show a stale cover, and the image fades in.
        if (item.cover_type == 4) {
            img_cover_big.setVisibility(View.GONE);
            img_cover_flat.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(item.cover_img_url).transition(DrawableTransitionOptions.withCrossFade()).apply(Utils.glideOptions).into(img_cover_flat);
        } else {
            img_cover_big.setVisibility(View.VISIBLE);
            img_cover_flat.setVisibility(View.GONE);
            Glide.with(mContext).load(item.cover_img_url).transition(DrawableTransitionOptions.withCrossFade()).apply(Utils.glideOptions).into(img_cover_big);
        }
        // INVISIBLE rather than GONE, so the label is hidden but still takes up its space in the
        // layout.
        standardLayout.findViewById(R.id.text_label).setVisibility(View.INVISIBLE);
    }

    public final void bindBanner(View standardLayout, News item) {
        standardLayout.setVisibility(View.VISIBLE);

        final List<Carousel> sliceList = item.slide_list;
        // A null slide_list leaves the container visible but returns before the banner is set up.
        if (sliceList == null) {
            return;
        }

        List<String> images = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // The image and title lists are built in parallel, so index i in both lists and in
        // slide_list refers to the same slide.
        for (int i = 0; i < sliceList.size(); i++) {
            images.add(sliceList.get(i).image_url);
            titles.add(sliceList.get(i).image_desc);
        }

        final Banner banner = standardLayout.findViewById(R.id.banner1);
        // 尚未测量时，布局完成后把高度设为宽度的一半
        if (banner.getMeasuredWidth() == 0) {
            // Runs only while the banner is still unmeasured. The listener removes itself first so
            // it fires once, then sets the height to half the measured width: 720 px wide gives
            // 360 px. Later binds skip this and keep the height already set.
            banner.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            banner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            ViewGroup.LayoutParams params = banner.getLayoutParams();
                            params.height = (int) (banner.getMeasuredWidth() * 0.5f);
                            banner.setLayoutParams(params);
                        }
                    });
        }

        //设置样式
        banner.setImages(images)
                .setBannerStyle(5)
                .setBannerTitles(titles)
                .setImageLoader(new GlideImageLoader()).setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The click position indexes slide_list directly, which matches the order used to
                // build the image list.
                Carousel slice = item.slide_list.get(position);
                if (loopViewListener != null) {
                    loopViewListener.onCarouselClick(slice);
                }
            }
        })
                .start();
    }

    /********************************************************************************************
     *      轮播图点击回调
     *******************************************************************************************/
    public interface OnClickLoopViewListener {
        /**
         * Receives the Carousel entry of the clicked slide.
         */
        void onCarouselClick(Carousel slice);
    }

    /**
     * Replaces any earlier listener; passing null stops carousel clicks from being forwarded.
     */
    public void setOnClickLoopViewListener(OnClickLoopViewListener loopViewListener) {
        this.loopViewListener = loopViewListener;
    }
}
