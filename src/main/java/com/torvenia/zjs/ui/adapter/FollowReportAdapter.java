/*
 * Binds News items into follow-report rows, one layout per registered item type.
 * getDefItemViewType keeps an item's own type only if it went through registerItemType, otherwise
 * it returns the default type whose layout the constructor sets. convert first fills the shared
 * footer through bindFollowInfo, then picks a cover binder by view type; type 0 and the default
 * path go through bindCover, which chooses again by cover_type. Because rows are recycled, each
 * binder sets every view it owns, hiding containers, clearing text and moving the tips view
 * between its two parents.
 */
package com.torvenia.zjs.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvenia.zjs.R;
import com.torvenia.zjs.model.News;
import com.torvenia.zjs.utils.DateUtils;
import com.torvenia.zjs.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FollowReportAdapter extends BaseMultiItemQuickAdapter<News, BaseViewHolder> {

    public FollowReportAdapter(Context context, List<News> data) {
        super(data);
        mContext = context;
        // setDefaultViewTypeLayout registers this layout under the base class's default type key,
        // -255, which getDefItemViewType returns for unregistered types.
        setDefaultViewTypeLayout(R.layout.layout_news_follow_report);
        registerItemType(0, R.layout.layout_news_follow_report);
        registerItemType(1, R.layout.layout_news_follow_report_atlas);
        registerItemType(2, R.layout.layout_news_follow_report_video);
        registerItemType(18, R.layout.layout_news_follow_report_video);
        registerItemType(3, R.layout.layout_news_follow_report_audio);
        registerItemType(5, R.layout.layout_news_follow_report_live);
        registerItemType(17, R.layout.layout_news_follow_report_texts_live);
        registerItemType(10, R.layout.layout_news_follow_report_video);
        registerItemType(7, R.layout.layout_news_follow_report_qa);
        registerItemType(14, R.layout.layout_news_follow_report);
        registerItemType(10012, R.layout.layout_news_follow_report);
    }

    /**
     * Every type passed to registerItemType, checked by getDefItemViewType. Field initializers run
     * after super(data) and before the constructor body, so the list already exists when the
     * constructor registers types.
     */
    public final ArrayList<Integer> itemTypes = new ArrayList<>();

    /**
     * Registers the layout with the base class and records the type so getDefItemViewType accepts
     * it; registering a type twice adds it twice, which contains still handles.
     */
    public final void registerItemType(int type, @LayoutRes int layouRes) {
        addItemType(type, layouRes);
        itemTypes.add(type);
    }

    /**
     * 音频封面
     *
     * @param helper
     * @param news
     */
    public final void bindAudioCover(BaseViewHolder helper, News news) {
        helper.setText(R.id.tv_news_title, news.title);
        ImageView imageView = helper.getView(R.id.audio_cover);
        Glide.with(mContext).load(news.cover_img_url).apply(Utils.defaultOptions).into(imageView);
    }

    /**
     * 底部是关注信息
     *
     * @param helper
     * @param news
     */
    public final void bindFollowInfo(BaseViewHolder helper, News news) {
        helper.setText(R.id.tv_time_left, DateUtils.format("MM/dd  HH:mm", news.published_atLeft));

        View view = helper.getView(R.id.layout_tip);
        // The tip header shows only on the row at adapter position 0, so a recycled holder moved
        // to another position must hide it again.
        if (helper.getAdapterPosition() == 0) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }

        // setGone with false sets GONE, so both tag labels are removed for every row.
        helper.setGone(R.id.text_tag_name, false);
        helper.setGone(R.id.text_tag2_name, false);
        // A null or empty mp_name hides its label.
        if (!TextUtils.isEmpty(news.mp_name)) {
            helper.setGone(R.id.text_mp_name, true);
            helper.setText(R.id.text_mp_name, news.mp_name);
        } else {
            helper.setGone(R.id.text_mp_name, false);
        }
        final TextView createTime = helper.getView(R.id.create_time);
        createTime.setText(news.published_at);
        createTime.setVisibility(View.VISIBLE);

        // Line count is known only after layout, so the check is posted to the view's queue; a
        // time that wraps onto a second line is hidden rather than shown broken.
        createTime.post(() -> {
            if (createTime.getLineCount() > 1) {
                createTime.setVisibility(View.GONE);
            }
        });

        // View types 5 and 17 never show a read count; others show browse_count_string followed by
        // the news_read string, or hide the view when that string is null or empty.
        if (helper.getItemViewType() == 5
                || helper.getItemViewType() == 17) {
            helper.setGone(R.id.read_count, false);
        } else {
            if (TextUtils.isEmpty(news.browse_count_string)) {
                helper.setGone(R.id.read_count, false);
            } else {
                helper.setGone(R.id.read_count, true);
                helper.setText(R.id.read_count, news.browse_count_string + mContext.getResources().getString(R.string.news_read));
            }
        }

        final TextView tvReadCount = helper.getView(R.id.read_count);
        // Same post-layout check as for the time: a read count that wraps is hidden.
        tvReadCount.post(() -> {
            if (tvReadCount.getLineCount() > 1) {
                tvReadCount.setVisibility(View.GONE);
            }
        });

        if (news.comment_flag == 0) {
            int comment_count = news.comment_count;
            helper.setGone(R.id.comment_count, false);
        } else {
            helper.setGone(R.id.comment_count, false);
        }

        final TextView tvDiscuss = helper.getView(R.id.comment_count);
        tvDiscuss.post(() -> {
            if (tvDiscuss.getLineCount() > 1) {
                tvDiscuss.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 栏目新闻除了文字其他都放这里
     *
     * @param helper
     * @param news
     */
    public final void bindCover(BaseViewHolder helper, News news) {
        // The tips view moves between the left tip layout and the right description parent
        // depending on cover style; here it goes back to the right, and bindLeftImage moves it
        // left again for cover_type 0. It is removed first because a view that still has a parent
        // cannot be added to another.
        ViewGroup leftLayout = helper.getView(R.id.layout_tip_left);
        ViewGroup rightLayout = helper.getView(R.id.layout_desc_parent);
        View layoutNewsTips = helper.getView(R.id.layout_news_tips);
        // The child counts assume each container holds nothing but the tips view: one child on the
        // left means the tips are there, none on the right means they are missing.
        if (leftLayout.getChildCount() == 1) {
            leftLayout.removeView(layoutNewsTips);
        }
        if (rightLayout.getChildCount() == 0) {
            rightLayout.addView(layoutNewsTips);
        }
        // All seven cover containers are hidden first so a recycled row shows only the one the
        // switch below turns back on.
        helper.setGone(R.id.news_img_left, false);
        helper.setGone(R.id.news_image_large, false);
        helper.setGone(R.id.news_image_three, false);
        helper.setGone(R.id.news_image_none, false);
        helper.setGone(R.id.flat_layout, false);
        helper.setGone(R.id.image_full, false);
        helper.setGone(R.id.layout_image_video, false);

        // cover_type picks the container: 0 left image, 1 large, 2 three images, 4 flat, 6 full, 7
        // video; 3 and any other value, such as 5, fall to the text-only layout.
        switch (news.cover_type) {
            case 0:
                bindLeftImage(helper, news);
                break;
            case 1:
                bindLargeImage(helper, news);
                break;
            case 2:
                bindThreeImages(helper, news);
                break;
            case 4:
                bindFlatImage(helper, news);
                break;
            case 7:
                bindVideoLayout(helper, news);
                break;
            case 6:
                bindFullImage(helper, news);
                break;
            case 3:
            default:
                bindNoImage(helper, news);
                break;
        }
    }

    /**
     * 扁图
     *
     * @param helper
     * @param news
     */
    public final void bindFlatImage(BaseViewHolder helper, News news) {
        helper.setGone(R.id.flat_layout, true);
        helper.setText(R.id.image_flat_title, news.title);
        ImageView imageView = helper.getView(R.id.image_flat);
        Glide.with(mContext).load(news.cover_img_url).apply(Utils.defaultOptions).into(imageView);
    }

    @Override
    public int getDefItemViewType(int position) {
        // A null entry, or an item whose type was never registered, gets -255, the default type,
        // so it uses the default layout and reaches bindCover in convert; for example
        // getItemType() returning 6, which is not registered, gives -255.
        News news = mData.get(position);
        if (news != null) {
            int item_type = news.getItemType();
            if (itemTypes.contains(item_type)) {
                return item_type;
            }
        }
        return -1 * 255;
    }

    /**
     * 大图
     *
     * @param helper
     * @param news
     */
    public final void bindFullImage(BaseViewHolder helper, News news) {
        helper.setGone(R.id.image_full, true);
        // The full-image container is itself the ImageView that receives the cover.
        ImageView imageView = helper.getView(R.id.image_full);
        Glide.with(mContext).load(news.cover_img_url).apply(Utils.defaultOptions).into(imageView);
    }

    /**
     * 大图
     *
     * @param helper
     * @param news
     */
    public final void bindLargeImage(BaseViewHolder helper, News news) {
        helper.setGone(R.id.news_image_large, true);
        helper.setText(R.id.image_large_title, news.title);
        ImageView imageView = helper.getView(R.id.image_large);
        Glide.with(this.mContext)
                .load(news.cover_img_url)
                .apply(Utils.defaultOptions)
                .into(imageView);
    }

    /**
     * 左图
     *
     * @param helper
     * @param news
     */
    public final void bindLeftImage(BaseViewHolder helper, News news) {
        helper.setGone(R.id.news_img_left, true);
        helper.setText(R.id.image_left_title, news.title);
        ImageView imageView = helper.getView(R.id.image_left);
        Glide.with(mContext).load(news.cover_img_url).apply(Utils.defaultOptions).into(imageView);

        ViewGroup leftLayout = helper.getView(R.id.layout_tip_left);
        ViewGroup rightLayout = helper.getView(R.id.layout_desc_parent);
        View layoutNewsTips = helper.getView(R.id.layout_news_tips);
        // Mirror of the move in bindCover: tips leave the right parent and join the left one, each
        // step guarded by child count so a row already in this state is left as is.
        if (rightLayout.getChildCount() == 1) {
            rightLayout.removeView(layoutNewsTips);
        }
        if (leftLayout.getChildCount() == 0) {
            leftLayout.addView(layoutNewsTips);
        }
    }

    /**
     * 无图
     *
     * @param helper
     * @param news
     */
    public final void bindNoImage(BaseViewHolder helper, News news) {
        helper.setGone(R.id.news_image_none, true);
        helper.setText(R.id.image_none_title, news.title);
    }

    /**
     * 三图
     *
     * @param helper
     * @param news
     */
    public final void bindThreeImages(BaseViewHolder helper, News news) {
        helper.setGone(R.id.news_image_three, true);
        helper.setText(R.id.image_three_title, news.title);

        ImageView imageView1 = helper.getView(R.id.image_three_1);
        Glide.with(mContext).load(news.cover_img_url).apply(Utils.defaultOptions).into(imageView1);
        ImageView imageView2 = helper.getView(R.id.image_three_2);
        Glide.with(mContext).load(news.cover_img_url2).apply(Utils.defaultOptions).into(imageView2);
        ImageView imageView3 = helper.getView(R.id.image_three_3);
        Glide.with(mContext).load(news.cover_img_url3).apply(Utils.defaultOptions).into(imageView3);
    }

    public final void bindAnimationImage(BaseViewHolder helper, News news) {
        helper.setText(R.id.tv_news_title, news.title);
        ImageView imageView = helper.getView(R.id.cover_image);
        Glide.with(mContext).load(news.cover_img_url).apply(Utils.defaultOptions).into(imageView);
        ImageView animationImg = helper.getView(R.id.animation_img);
        // Posted so the drawable is read after the view is attached; animation_img must hold an
        // AnimationDrawable or the cast throws ClassCastException, and a null drawable throws
        // NullPointerException.
        animationImg.post(new Runnable() {
            @Override
            public void run() {
                AnimationDrawable animationDrawable = (AnimationDrawable) animationImg.getDrawable();
                animationDrawable.start();
            }
        });
    }

    public final void bindCoverOnly(BaseViewHolder helper, News news) {
        helper.setText(R.id.tv_news_title, news.title);
        ImageView imageView = helper.getView(R.id.cover_image);
        Glide.with(mContext)
                .load(news.cover_img_url)
                .apply(Utils.defaultOptions)
                .into(imageView);
    }

    /**
     * 大图或扁图
     *
     * @param helper
     * @param news
     */
    public final void bindBigOrFlatCover(BaseViewHolder helper, News news) {
        helper.setText(R.id.tv_title, news.title);
        ImageView coverBig = helper.getView(R.id.img_cover_big);
        ImageView coverFlat = helper.getView(R.id.img_cover_flat);

        // cover_type 4 uses the flat image view and any other value the big one, with the unused
        // view hidden; both cross-fade when the image arrives.
        if (news.cover_type == 4) {
            coverBig.setVisibility(View.GONE);
            coverFlat.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(news.cover_img_url).transition(DrawableTransitionOptions.withCrossFade()).apply(Utils.defaultOptions).into(coverFlat);
        } else {
            coverBig.setVisibility(View.VISIBLE);
            coverFlat.setVisibility(View.GONE);
            Glide.with(mContext).load(news.cover_img_url).transition(DrawableTransitionOptions.withCrossFade()).apply(Utils.defaultOptions).into(coverBig);
        }
        // setVisible with false makes rl_large_bg INVISIBLE, so it still takes up space.
        helper.setVisible(R.id.rl_large_bg, false);
    }

    /**
     * 视频
     *
     * @param helper
     * @param news
     */
    public final void bindVideo(BaseViewHolder helper, News news) {
        helper.setText(R.id.tv_news_title, news.title);

        int videoDuration = news.video_duration;
        // Zero or negative durations clear the text, so a recycled row never keeps the previous
        // item's duration.
        if (videoDuration > 0) {
            helper.setText(R.id.video_during, Utils.formatMinutesSeconds(videoDuration));
        } else {
            helper.setText(R.id.video_during, "");
        }

        ImageView imageView = helper.getView(R.id.cover_image);
        Glide.with(mContext).load(news.cover_img_url).apply(Utils.defaultOptions).into(imageView);
    }

    /**
     * 音频或视频
     *
     * @param helper
     * @param news
     */
    public final void bindAudioOrVideo(BaseViewHolder helper, News news) {
        bindCover(helper, news);

        // Duration prefers audio_duration and falls back to video_duration, with a non-positive
        // result clamped to 0; audio 0 and video 95 gives 95, shown through
        // Utils.formatMinutesSeconds, while audio -1 and video -3 gives 0 and an empty label.
        int audioDuration = news.audio_duration;
        if (audioDuration <= 0) {
            audioDuration = news.video_duration;
            if (audioDuration <= 0) {
                audioDuration = 0;
            }
        }

        if (audioDuration > 0) {
            helper.setText(R.id.tv_during, Utils.formatMinutesSeconds(audioDuration));
        } else {
            helper.setText(R.id.tv_during, "");
        }
        helper.setVisible(R.id.tv_during, true);

        TextView textDuration = helper.getView(R.id.tv_during);
        // The leading icon follows isAudio rather than which duration was used, so an audio item
        // with only video_duration still gets the audio icon.
        if (news.isAudio()) {
            textDuration.setCompoundDrawablesWithIntrinsicBounds(R.drawable.news_item_audio_icon, 0, 0, 0);
        } else {
            textDuration.setCompoundDrawablesWithIntrinsicBounds(R.drawable.news_item_video_icon, 0, 0, 0);
        }

    }

    public final void bindVideoLayout(BaseViewHolder helper, News news) {
        helper.setGone(R.id.layout_image_video, true);
        helper.setText(R.id.video_title_text, news.title);
        ImageView imageView = helper.getView(R.id.cover_image);
        Glide.with(this.mContext).load(news.cover_img_url).apply(Utils.defaultOptions).into(imageView);
    }

    /**
     * 一张或者三张
     *
     * @param helper
     * @param news
     */
    public final void bindThreeOrSingleImage(BaseViewHolder helper, News news) {
        helper.setText(R.id.tv_news_title, news.title);
        // cover_type 1 shows one image; every other value shows the three-image row filled from
        // cover_img_url, cover_img_url2 and cover_img_url3 in order.
        if (news.cover_type == 1) {
            helper.setGone(R.id.layout_three, false);
            helper.setGone(R.id.news_img, true);
            ImageView imageView = helper.getView(R.id.news_img);
            Glide.with(mContext).load(news.cover_img_url).apply(Utils.defaultOptions).into(imageView);
        } else {
            helper.setGone(R.id.layout_three, true);
            helper.setGone(R.id.news_img, false);
            ImageView imageView1 = helper.getView(R.id.news_img_1);
            Glide.with(mContext).load(news.cover_img_url).apply(Utils.defaultOptions).into(imageView1);
            ImageView imageView2 = helper.getView(R.id.news_img_2);
            Glide.with(mContext).load(news.cover_img_url2).apply(Utils.defaultOptions).into(imageView2);
            ImageView imageView3 = helper.getView(R.id.news_img_3);
            Glide.with(mContext).load(news.cover_img_url3).apply(Utils.defaultOptions).into(imageView3);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void convert(BaseViewHolder helper, News item) {
        // bindFollowInfo runs first for every view type, so every registered layout must contain
        // the footer views it looks up.
        bindFollowInfo(helper, item);

        // Types 2, 10 and 18 share bindVideo; 10012 alone uses bindAudioOrVideo; 14 and the
        // default type -255 reach the default branch and go through bindCover like type 0.
        switch (helper.getItemViewType()) {
            case 0:
                bindCover(helper, item);
                break;
            case 1:
                bindThreeOrSingleImage(helper, item);
                break;
            case 2:
            case 10:
            case 18:
                bindVideo(helper, item);
                break;
            case 10012:
                bindAudioOrVideo(helper, item);
                break;
            case 3:
                bindAudioCover(helper, item);
                break;
            case 5:
                bindAnimationImage(helper, item);
                break;
            case 7:
                bindCoverOnly(helper, item);
                break;
            case 17:
                bindBigOrFlatCover(helper, item);
                break;
            default:
                bindCover(helper, item);
                break;
        }


    }
}
