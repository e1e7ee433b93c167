/*
 * Binds a mixed news feed into a RecyclerView. Each row's item type picks a layout registered in
 * registerItemTypes and a bind method chosen in convert; unregistered types fall back to the
 * default layout and bindByCoverType. Most article binders share one layout: they move its tips
 * container between two parents, hide every cover section and then show the one matching
 * cover_type. The lazily built title and divider strategies decide visibility, and initNewsBottom
 * fills the footer. When playerEnabled is set, video rows hold an inline player, and
 * playVideoByPosition, stopCurVideo, getVideoPosition and onViewDetachedFromWindow share
 * playingPosition plus each item's saved currentPosition and mute flag. Article voice playback
 * goes through the shared MusicPlayer, and nested lists are tracked while attached so
 * scrollRecyclerViews can scroll them together.
 */
package com.torvenia.zjs.ui.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.collection.ArrayMap
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.banner.Banner
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.dp2px
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.model.Carousel
import com.torvenia.zjs.model.Element
import com.torvenia.zjs.model.HomeColumn
import com.torvenia.zjs.model.News
import com.torvenia.zjs.model.Weather
import com.torvenia.zjs.ui.activity.WebViewActivity
import com.torvenia.zjs.ui.adapter.strategy.NewsDivideLinesStrategy
import com.torvenia.zjs.ui.adapter.strategy.NewsTitleBottomStrategy
import com.torvenia.zjs.ui.adapter.strategy.Strategy
import com.torvenia.zjs.ui.view.CardBannerView
import com.torvenia.zjs.ui.view.CustomTransformer
import com.torvenia.zjs.ui.view.LoadMoreFooter
import com.torvenia.zjs.ui.view.UPMarqueeView
import com.torvenia.zjs.ui.view.VoteWebView
import com.torvenia.zjs.ui.view.XRefreshView.XRefreshView
import com.torvenia.zjs.ui.view.player.SimplePlayerView
import com.torvenia.zjs.utils.ContextExt
import com.torvenia.zjs.utils.GlideImageLoader
import com.torvenia.zjs.utils.MusicPlayer
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.Utils
import skin.support.widget.SkinCompatTextView
import java.text.MessageFormat
import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads

/**
 * The list goes to the base adapter as it is. scrollParent reaches only the vote web view and the
 * card banner. playerEnabled picks both the layouts for the video types, at construction, and
 * their binder, at bind time. hasBottomBar is passed only to the title strategy.
 */
open class NewsAdapter<T : News>(
    context: Context?,
    list: List<T>?,
    private val scrollParent: XRefreshView?,
    @JvmField var playerEnabled: Boolean = false,
    private val hasBottomBar: Boolean = false
) : BaseMultiItemQuickAdapter<T, BaseViewHolder>(list) {
    /**
     * Kept because initAdapter copies it into the base class's mContext, which every binder uses
     * for inflating, Glide loads and resources; hostContext returns it to callers.
     */
    private val context: Context?
    private var carouselClickListener: ((Carousel) -> Unit)? = null
    /**
     * Receives the HomeColumn at the tapped index of a column row's column_map. It is set through
     * setColumnClickListener2, and a tap does nothing while it is null.
     */
    private var columnClickListener: ((HomeColumn) -> Unit)? = null

    /**
     * Read only at bind time by bindBanner: 0 shows banner1 and any other value shows the card
     * banner2. A change appears only on rows bound or rebound after it is made.
     */
    var bannerType = 0
    /**
     * Default handler for every element tap in the element rows (types 10010, 10011 and 10013).
     * redirectType 1 opens WebViewActivity on redirectUrl. Type 2 opens the news through
     * NewsUtils, with redirectNewsType defaulting to 0, redirectModuleId as a string or empty, and
     * the current displayMode widened to Long. A null or any other redirectType does nothing.
     */
    private var mOnClickElementListener : ((Element.ElementContent) -> Unit) = {
        item ->
        when(item.redirectType){
            1 -> mContext.startActivity(WebViewActivity.newIntent(mContext, 0, item.redirectUrl))
            2 -> {
                NewsUtils.openNews(mContext, item.redirectNewsType ?: 0, item.redirectModuleId?.toString() ?: "", displayMode.toLong())
            }
        }
    }
    /**
     * Runs from the constructor through initAdapter, so an override runs before a subclass's own
     * properties are initialized and must not read them. Several types share one layout. Types 2
     * and 18 take their layout from playerEnabled as it was at construction, so changing
     * playerEnabled later switches their binder in convert but not their layout.
     */
    open fun registerItemTypes() {
        addItemLayout(-4, R.layout.layout_news_24_hour)
        addItemLayout(-3, R.layout.layout_news_category)
        addItemLayout(-1, R.layout.layout_header_weather)
        addItemLayout(0, R.layout.layout_adapter_news)
        addItemLayout(10012, R.layout.layout_adapter_news_right_common)
        addItemLayout(1, R.layout.layout_news_atlas)
        if (playerEnabled) {
            addItemLayout(2, R.layout.layout_news_video_with_player)
            addItemLayout(18, R.layout.layout_news_video_with_player)
        } else {
            addItemLayout(2, R.layout.layout_news_video)
            addItemLayout(18, R.layout.layout_news_video)
        }
        addItemLayout(3, R.layout.layout_news_audio)
        addItemLayout(4, R.layout.layout_adapter_news)
        addItemLayout(5, R.layout.layout_news_live)
        addItemLayout(6, R.layout.layout_adapter_news)
        addItemLayout(7, R.layout.layout_news_qa)
        addItemLayout(8, R.layout.layout_adapter_news)
        addItemLayout(9, R.layout.layout_adapter_news)
        addItemLayout(10, R.layout.layout_news_video)
        addItemLayout(11, R.layout.layout_news_column)
        addItemLayout(12, R.layout.layout_adapter_news)
        addItemLayout(13, R.layout.layout_news_carousel)
        addItemLayout(16, R.layout.layout_news_header)
        addItemLayout(17, R.layout.layout_news_texts_pictures_live)
        addItemLayout(14, R.layout.layout_adapter_news)
        addItemLayout(19, R.layout.layout_news_adapter_marquee)
        addItemLayout(10010, R.layout.include_news_adapter_elements_1)  // 热文关键词
        addItemLayout(10011, R.layout.include_news_adapter_elements_2)  // 竖版图列表
        addItemLayout(10013, R.layout.include_news_adapter_elements_0004)
        addItemLayout(10020, R.layout.layout_subject_setion)
        addItemLayout(98, R.layout.layout_adapter_vote)
    }

    /**
     * Dispatches on the type returned by getDefItemViewType. The -255 fallback and any type
     * without its own case reach bindByCoverType. Types 0, 4 and 12 map to layout_adapter_news and
     * bindByCoverType explicitly; 6, 8 and 9 use the same layout and arrive there through the else
     * branch.
     */
    override fun convert(helper: BaseViewHolder, item: T) {
        when (helper.itemViewType) {
            -4 -> bindMarqueeViews(helper, item)
            -3 -> bindCategory(helper, item)
            7 -> bindTextPicturesNews(helper, item)
            98 -> bindVote(helper, item)
            10020 -> bindHeader(helper, item)
            -1 -> bindWeather(helper, item)
            0 -> bindByCoverType(helper, item)
            1 -> bindImageNews(helper, item)
            2, 18 -> if (playerEnabled) {
                bindVideoPlayerNews(helper, item)
            } else {
                bindVideoNews(helper, item)
            }
            3 -> bindAudioNews(helper, item)
            4 -> bindByCoverType(helper, item)
            5 -> bindLiveNews(helper, item)
            10 -> bindVideoNews(helper, item)
            11 -> bindColumn(helper, item)
            12 -> bindByCoverType(helper, item)
            13 -> bindBanner(helper, item)
            14 -> bindVrNews(helper, item)
            16 -> bindCoverImage(helper, item)
            17 -> bindVerticalCoverNews(helper, item)
            19 -> bindMarquee(helper, item)
            10010 -> initElementHotNewsList(helper, item)
            10011 -> initElementVerticalSlide(helper, item)
            10012 -> bindAudioVideoNews(helper, item)
            10013 -> initElement0004(helper, item)
            else -> bindByCoverType(helper, item)
        }
    }

    /**
     * Section header row; only itemSectionTitle is bound.
     */
    private fun bindHeader(
        helper: BaseViewHolder,
        item: News
    ) {
        helper.setText(R.id.header, item.itemSectionTitle)
    }

    /**
     * Re-initializes and reloads the web view on every bind, including rebinds of a recycled
     * holder. The URL is VOTE_URL followed directly by voteId, and the outer refresh view is
     * handed to the web view as its parent.
     */
    private fun bindVote(helper: BaseViewHolder, item: News) {
        val voteWebView = helper.getView<VoteWebView>(R.id.vote_web_view)
        voteWebView.initWebView()
        voteWebView.mParent = scrollParent
        voteWebView.loadUrl(ConstanceValue.VOTE_URL + item.voteId)
    }

    /**
     * Inflates one marquee text view per title and hands the whole set to the marquee at once. A
     * null or empty titleList returns before setViews, so the marquee keeps the views it already
     * had.
     */
    private fun bindMarqueeViews(helper: BaseViewHolder, item: News) {
        val marqueeView = helper.getView<UPMarqueeView>(R.id.marque_view)
        val titleList = item.titleList
        if (titleList != null && titleList.size != 0) {
            val views = ArrayList<View>()
            for (i in 0 until titleList.size) {
                val textView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_home_24_hour_marque, null, false) as SkinCompatTextView
                textView.text = titleList[i]
                views.add(textView)
            }
            marqueeView.setViews(views)
        }
    }

    /**
     * setGone with false hides the view, so the divider is hidden only for the category at index 0
     * and shown for every later one.
     */
    private fun bindCategory(helper: BaseViewHolder, item: News) {
        if (item.categoryIndex == 0) {
            helper.setGone(R.id.divider, false)
        } else {
            helper.setGone(R.id.divider, true)
        }
        helper.setText(R.id.tv_category_name, item.categoryName)
    }

    /**
     * Returns a type unchanged only if addItemLayout recorded it. A type never registered, or a
     * row that is not a MultiItemEntity, yields -255. convert binds that type through
     * bindByCoverType, against the layout_adapter_news set as default layout in initAdapter.
     */
    override fun getDefItemViewType(position: Int): Int {
        val newsCategory = mData[position]
        if (newsCategory is MultiItemEntity) {
            val type = (newsCategory as MultiItemEntity).itemType
            if (itemTypes.contains(type)) {
                return type
            }
        }
        // 未注册的类型使用默认布局
        return -255
    }

    /**
     * Binds a row that holds an inline player. Each bind resets the item to muted with the muted
     * icon, and it releases the player if it is still playing, because a recycled holder may still
     * be running another row's video. The cover is shown over the player; playVideoByPosition
     * hides it once playback starts.
     */
    private fun bindVideoPlayerNews(helper: BaseViewHolder, news: News) {
        val titleContainer = helper.getView<View>(R.id.layout_news_tips)
        newsTitleBottomStrategy.applyVisibility(
            news.switches,
            null,
            titleContainer,
            helper.getView<View>(R.id.title_text)
        )
        val divider: View = helper.getView(R.id.divider)
        newsDivideLinesStrategy.applyVisibility(news.switches, null, divider)
        initNewsBottom(helper, news)

        // 设为静音
        news.isMute = true
        helper.setText(R.id.title_text, news.title)

        // A duration of zero or less clears the label rather than formatting it; the same rule
        // holds in the other video and audio binders.
        val videoDuration = news.video_duration
        if (videoDuration > 0) {
            helper.setText(R.id.video_during, Utils.formatMinutesSeconds(videoDuration.toLong()))
        } else {
            helper.setText(R.id.video_during, "")
        }
        val videoPlayer = helper.getView<SimplePlayerView>(R.id.video_player)

        if (videoPlayer.isPlaying) {
            videoPlayer.release()
        }

        videoPlayer.cover = news.cover_img_url
        val cover = helper.getView<ImageView>(R.id.image_cover)

        Glide.with(mContext).load(news.cover_img_url)
            .transition(DrawableTransitionOptions.withCrossFade())
            .apply(Utils.defaultOptions)
            .into(cover)
        cover.visibility = View.VISIBLE

        val mIvVoice = helper.getView<ImageView>(R.id.btn_volume)
        //一开始设置成无声音状态
        mIvVoice.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_volume_none))

        // Tapping toggles between muted and sound. Unmuting also pauses the shared MusicPlayer, so
        // article voice audio and video sound do not play together. The flag is stored on the news
        // item, which is why stopCurVideo and onViewDetachedFromWindow set it back to muted.
        mIvVoice.setOnClickListener {
            if (news.isMute) {
                mIvVoice.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_volume))
                videoPlayer.setMute(false)
                news.isMute = false
                MusicPlayer.instance.pause()
            } else {
                mIvVoice.setImageDrawable(
                    ContextCompat.getDrawable(mContext, R.drawable.ic_volume_none)
                )
                videoPlayer.setMute(true)
                news.isMute = true
            }
        }
    }

    /**
     * Cover-only video row, used for types 2 and 18 when playerEnabled is false and for type 10.
     * It has the same title, divider, footer and duration handling as the player variant, but no
     * player.
     */
    private fun bindVideoNews(helper: BaseViewHolder, news: News) {
        val titleContainer = helper.getView<View>(R.id.layout_news_tips)
        newsTitleBottomStrategy.applyVisibility(
            news.switches,
            null,
            titleContainer,
            helper.getView<View>(R.id.title_text)
        )
        val divider: View = helper.getView(R.id.divider)
        newsDivideLinesStrategy.applyVisibility(news.switches, null, divider)
        initNewsBottom(helper, news)
        helper.setText(R.id.title_text, news.title)
        val videoDuration = news.video_duration
        if (videoDuration > 0) {
            helper.setText(R.id.video_during, Utils.formatMinutesSeconds(videoDuration.toLong()))
        } else {
            helper.setText(R.id.video_during, "")
        }
        val cover = helper.getView<ImageView>(R.id.image_cover)
        Glide.with(mContext).load(news.cover_img_url)
            .transition(DrawableTransitionOptions.withCrossFade())
            .apply(Utils.defaultOptions)
            .into(cover)
    }

    /**
     * Type -1 rows must be Weather instances, or the cast throws ClassCastException. Humidity and
     * saturation must be numeric text once '%' is removed, or toFloat throws. Example: "65.6%"
     * becomes 65.6, rounds to 66 and shows "66%", with the span shrinking only the last character,
     * the '%', to 40% size.
     */
    private fun bindWeather(helper: BaseViewHolder, item: News) {
        val weather = item as Weather
        helper.setText(R.id.temperature, weather.temperature.toString() + "°")
        helper.setText(R.id.wind_direction, weather.wind_direction)
        helper.setText(R.id.wind_power, weather.wind_power)
        helper.setText(R.id.weather, weather.weather_status)
        helper.setText(R.id.tourists, weather.total_tourists_num)
        val span = RelativeSizeSpan(0.4f)
        var text =
            Math.round(weather.humidity.replace("%", "").toFloat()).toString() + "%"
        var spText = SpannableString(text)
        spText.setSpan(span, text.length - 1, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        val humidity = helper.getView<TextView>(R.id.humidity)
        humidity.text = spText
        text = Math.round(weather.saturation.replace("%", "").toFloat()).toString() + "%"
        spText = SpannableString(text)
        spText.setSpan(span, text.length - 1, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        val saturation = helper.getView<TextView>(R.id.saturation)
        saturation.text = spText
    }

    /**
     * Type 1 row. cover_type 1 shows the single news_img; any other value shows the three-image
     * row, loading cover_img_url, cover_img_url2 and cover_img_url3 in that order. The image count
     * text is the image_count string resource formatted with img_count.
     */
    fun bindImageNews(helper: BaseViewHolder, item: News) {
        val titleContainer = helper.getView<View>(R.id.layout_news_tips)
        newsTitleBottomStrategy.applyVisibility(item.switches, null, titleContainer,
            helper.getView<View>(
            R.id.news_title
        )
        )

        val divider: View = helper.getView(R.id.divider)
        newsDivideLinesStrategy.applyVisibility(item.switches, null, divider)

        if (item.cover_type == 1) {
            helper.setGone(R.id.layout_three, false)
            helper.setGone(R.id.news_img, true)
            val imageView = helper.getView<ImageView>(R.id.news_img)
            Glide.with(mContext).load(item.cover_img_url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(Utils.defaultOptions)
                .into(imageView)
        } else {
            helper.setGone(R.id.layout_three, true)
            helper.setGone(R.id.news_img, false)
            val newsImg1 = helper.getView<ImageView>(R.id.news_img_1)
            Glide.with(mContext).load(item.cover_img_url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(Utils.defaultOptions)
                .into(newsImg1!!)
            val newsImg2 = helper.getView<ImageView>(R.id.news_img_2)
            Glide.with(mContext).load(item.cover_img_url2)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(Utils.defaultOptions)
                .into(newsImg2)
            val newsImg3 = helper.getView<ImageView>(R.id.news_img_3)
            Glide.with(mContext).load(item.cover_img_url3)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(Utils.defaultOptions)
                .into(newsImg3)
        }

        helper.setText(R.id.news_title, item.title)
            .setText(R.id.text_mp_name, item.mp_name)
            .setText(R.id.create_time, item.published_at)
        val imgNumber = String.format(mContext.getString(R.string.image_count), item.img_count)
        helper.setText(R.id.image_count, imgNumber)
        initNewsBottom(helper, item)
    }

    /**
     * Audio row: it uses the same title, divider and footer steps as the video rows and the same
     * duration rule, and loads the cover into audio_cover.
     */
    private fun bindAudioNews(helper: BaseViewHolder, news: News) {
        val titleContainer = helper.getView<View>(R.id.layout_news_tips)
        newsTitleBottomStrategy.applyVisibility(news.switches, null, titleContainer,
            helper.getView<View>(
            R.id.title_text
        )
        )

        val divider: View = helper.getView(R.id.divider)
        newsDivideLinesStrategy.applyVisibility(news.switches, null, divider)
        initNewsBottom(helper, news)
        helper.setText(R.id.title_text, news.title)
        val audioDuration = news.audio_duration
        if (audioDuration > 0) {
            helper.setText(R.id.audio_during, Utils.formatMinutesSeconds(audioDuration.toLong()))
        } else {
            helper.setText(R.id.audio_during, "")
        }

        val cover = helper.getView<ImageView>(R.id.audio_cover)
        Glide.with(mContext).load(news.cover_img_url)
            .transition(DrawableTransitionOptions.withCrossFade())
            .apply(Utils.defaultOptions)
            .into(cover)

    }

    /**
     * Built on first access instead of in the constructor, then shared by every bind; hasBottomBar
     * is the only value it takes from the adapter.
     */
    val newsTitleBottomStrategy: Strategy by lazy {
        NewsTitleBottomStrategy(hasBottomBar)
    }
    val newsDivideLinesStrategy: Strategy by lazy {
        NewsDivideLinesStrategy()
    }

    /**
     * Fills the footer shared by the article layouts. Each branch sets visibility both ways
     * because holders are recycled. The voice button shows only when voiceUrl is set, is
     * registered as a child click view, and is selected only while the shared MusicPlayer is
     * playing this news_id. Tag colors get a '#' prefix, so tag_font_color must be hex digits such
     * as FF3300; Color.parseColor throws IllegalArgumentException on anything else.
     */
    fun initNewsBottom(helper: BaseViewHolder, item: News) {
        helper.setText(R.id.text_mp_name, item.mp_name)
        if (TextUtils.isEmpty(item.mp_name)) {
            helper.setGone(R.id.text_mp_name, false)
        } else {
            helper.setGone(R.id.text_mp_name, true)
        }
        if (TextUtils.isEmpty(item.voiceUrl)) {
            helper.setGone(R.id.news_article_voice, false)
        } else {
            helper.setGone(R.id.news_article_voice, true)
            helper.addOnClickListener(R.id.news_article_voice)
            val imageViewVoice = helper.getView<ImageView>(R.id.news_article_voice)
            imageViewVoice.isSelected =
                musicPlayer.newsId == item.news_id && musicPlayer.isPlaying()
        }
        if (!TextUtils.isEmpty(item.tag_name)) {
            helper.setGone(R.id.text_tag_name, true)
            helper.setText(R.id.text_tag_name, item.tag_name)
            helper.getView<TextView>(R.id.text_tag_name)
                .setTextColor(Color.parseColor("#" + item.tag_font_color))
        } else {
            helper.setGone(R.id.text_tag_name, false)
        }
        if (!TextUtils.isEmpty(item.tag2_name)) {
            helper.setGone(R.id.text_tag2_name, true)
            helper.setText(R.id.text_tag2_name, item.tag2_name)
            helper.getView<TextView>(R.id.text_tag2_name)
                .setTextColor(Color.parseColor("#" + item.tag2_font_color))
        } else {
            helper.setGone(R.id.text_tag2_name, false)
        }
        val mTvUpdateTime = helper.getView<TextView>(R.id.create_time)
        mTvUpdateTime.text = item.published_at
        // The time is made visible again first, since a recycled holder may have hidden it. The
        // check is posted so it runs after layout, when getEllipsisCount on the last line shows
        // whether the text was cut off.
        mTvUpdateTime.visibility = View.VISIBLE
        mTvUpdateTime.post {
            // 时间显示不全时隐藏
            val layout = mTvUpdateTime.layout
            if (layout != null && layout.lineCount > 0 && layout.getEllipsisCount(layout.lineCount - 1) > 0) {
                mTvUpdateTime.visibility = View.GONE
            }
        }
    }

    /**
     * Builds parallel lists of image URLs, titles and VR icon ids, one entry per carousel, with
     * null fields replaced by empty strings. The ic_vr icon is used only when click_url is
     * non-empty and displayMode is 6000, and -1 marks no icon. Example: three slides where only
     * the second has a click_url, under displayMode 6000, give [-1, ic_vr, -1]. A null slide_list
     * returns before either banner is touched.
     */
    private fun bindBanner(helper: BaseViewHolder, item: News) {
        val mRvBanner = item.slide_list

        if (mRvBanner == null) {
            return
        }
        val imageUrls = ArrayList<String>()
        val titles = ArrayList<String>()
        val vrIcons = ArrayList<Int>()
        val size = mRvBanner.size
        for (j in 0 until size) {
            imageUrls.add(mRvBanner[j].image_url ?: "")
            titles.add(mRvBanner[j].image_desc ?: "")
            if (!TextUtils.isEmpty(mRvBanner[j].click_url) && displayMode == 6000) {
                vrIcons.add(R.drawable.ic_vr)
            } else {
                vrIcons.add(-1)
            }
        }

        // bannerType 0 uses banner1 and makes banner2 invisible; setVisible keeps its space, while
        // setGone removes it. Other values hide banner1 with GONE and show the card banner2.
        // Clicks look up item.slide_list by the position the banner reports.
        if (bannerType == 0) {
            helper.setGone(R.id.banner1, true)
            helper.setVisible(R.id.banner2, false)
            val banner = helper.getView<Banner>(R.id.banner1)
            banner.setImages(imageUrls)
                .setBannerStyle(5)
                .setBannerTitles(titles)
                .setImageLoader(GlideImageLoader())
                .setOnBannerListener { position ->
                    val carousel = item.slide_list[position]
                    carouselClickListener?.invoke(carousel)
                }
                .start()
        } else {
            helper.setGone(R.id.banner1, false)
            helper.setVisible(R.id.banner2, true)
            val banner = helper.getView<CardBannerView>(R.id.banner2)
            banner.setScrollParent(scrollParent)
            banner.setImages(imageUrls)
                .setBannerTitles(titles)
                .setVrIcons(vrIcons)
                .setBannerStyle(0)
                .setOffscreenPageLimit(16)
                .setPageTransformer(false, CustomTransformer())
                .setImageLoader(GlideImageLoader())
                .setOnBannerListener { position ->
                    val carousel = item.slide_list[position]
                    carouselClickListener?.invoke(carousel)
                }.start()
        }
    }

    /**
     * Set through setDisplayMode. At 6000, bindBanner adds the VR icon and bindVrNews shows the VR
     * markers. Element taps pass the value as a Long to NewsUtils.openNews.
     */
    private var displayMode = -1

    fun setCarouselClickListener(onClickLoopViewListener: (Carousel) -> Unit) {
        carouselClickListener = onClickLoopViewListener
    }

    fun setColumnClickListener2(onClickColumnListener: (HomeColumn) -> Unit) {
        columnClickListener = onClickColumnListener
    }

    /**
     * Open so subclasses can change how column rows are bound. The share and collection icons are
     * always hidden here. A null column_map returns after the title is set. Otherwise every bind
     * installs a new horizontal LinearLayoutManager and a new ColumnAdapter, and taps go to
     * columnClickListener.
     */
    open fun bindColumn(helper: BaseViewHolder, item: T) {
        val titleContainer = helper.getView<View>(R.id.title_ll)
        newsTitleBottomStrategy.applyVisibility(item.switches, null, titleContainer)
        helper.setText(R.id.title, item.title)
        val shareIv = helper.getView<ImageView>(R.id.share_img)
        shareIv.setVisibility(View.GONE)
        val cancelIv = helper.getView<ImageView>(R.id.collection_img)
        cancelIv.setVisibility(View.GONE)
        if (item.column_map == null) {
            return
        }
        val mRvColumn = helper.getView<RecyclerView>(R.id.recyclerview)
        mRvColumn.layoutManager = LinearLayoutManager(
            mContext, RecyclerView.HORIZONTAL, false
        )
        val columnAdapter2 = ColumnAdapter(mContext, item.column_map)
        columnAdapter2.setOnItemClickListener { adapter, view, position ->
            columnClickListener?.invoke(item.column_map[position])
        }
        mRvColumn.adapter = columnAdapter2
    }

    /**
     * Header cover row. A null image_map returns without loading anything. The image is registered
     * as a child click view, so taps reach the adapter's child click listener and not the item
     * click.
     */
    private fun bindCoverImage(helper: BaseViewHolder, item: News) {
        if (item.image_map == null) {
            return
        }
        val cover = helper.getView<ImageView>(R.id.cover_image)
        Glide.with(mContext).load(item.image_map.image_url)
            .transition(DrawableTransitionOptions.withCrossFade())
            .apply(Utils.defaultOptions)
            .into(cover)
        helper.addOnClickListener(R.id.cover_image)
    }


    /**
     * Used for every type bound to layout_adapter_news. The steps run in order: the tips container
     * moves back under layout_tip, the title strategy is applied to all title views, the footer is
     * filled, every cover section and VR marker is hidden, and one section is shown by cover_type.
     * cover_type 0 then moves the tips container under layout_tip_left again; 3 and unknown values
     * use the no-image section.
     */
    private fun bindByCoverType(helper: BaseViewHolder, item: News) {

        val mLayoutTipsLeft = helper.getView<ViewGroup>(R.id.layout_tip_left)
        val mLayoutTips = helper.getView<ViewGroup>(R.id.layout_tip)
        //因为是共用的一个布局，所以在这里判断一下，将共用的控件有条件的添加到包含的父视图中

        val mLayoutTipsContainer: View = helper.getView(R.id.layout_news_tips)

        // A view can have only one parent, and addView throws IllegalStateException for a view
        // that still has one. So the container is removed from the left slot before it is added to
        // layout_tip. The child counts show which slot holds it after the holder was recycled.
        if (mLayoutTipsLeft.childCount == 1) //说明是图左
        {
            mLayoutTipsLeft.removeView(mLayoutTipsContainer)
        }
        if (mLayoutTips.childCount == 0) {
            mLayoutTips.addView(mLayoutTipsContainer)
        }

        val strategy = newsTitleBottomStrategy
        strategy.applyVisibility(
            item.switches, null, helper.getView<View>(R.id.image_large_title),
            helper.getView<View>(R.id.image_three_title),
            helper.getView<View>(R.id.image_left_title),
            mLayoutTipsLeft,
            helper.getView<View>(R.id.image_none_title),
            helper.getView<View>(R.id.image_flat_title),
            helper.getView<View>(R.id.video_title_text),
            mLayoutTips
        )

        initNewsBottom(helper, item)

        //隐藏所有内容区域
        helper.setGone(R.id.news_img_left, false)
        helper.setGone(R.id.news_image_large, false)
        helper.setGone(R.id.news_image_three, false)
        helper.setGone(R.id.news_image_none, false)
        helper.setGone(R.id.flat_layout, false)
        helper.setGone(R.id.image_full, false)
        helper.setGone(R.id.layout_image_video, false)
        helper.setGone(R.id.image_left_vr, false)
        helper.setGone(R.id.image_large_vr, false)
        helper.setGone(R.id.image_three_1_vr, false)
        helper.setGone(R.id.image_three_2_vr, false)
        helper.setGone(R.id.image_three_3_vr, false)
        helper.setGone(R.id.image_flat_vr, false)
        helper.setGone(R.id.image_full_vr, false)
        helper.setGone(R.id.news_item_content, true) //默认显示内部

        when (item.cover_type) {
            0 -> bindLeftNews(helper, item)
            1 -> bindLargeNews(helper, item)
            2 -> bindThreeImagesNews(helper, item)
            3 -> bindNoneImageNews(helper, item)
            4 -> bindFlatNews(helper, item) //扁平化封面
            6 -> bindFullNews(helper, item)
            7 -> bindVideoLayoutNews(helper, item)
            else -> bindNoneImageNews(helper, item)
        }

    }

    /**
     * Every key passed to addItemLayout, in registration order; getDefItemViewType uses it to tell
     * registered types from ones that fall back to -255. It is declared above the init block, so
     * it already exists when registerItemTypes runs from the constructor.
     */
    private val itemTypes = ArrayList<Int>()

    /**
     * Cover type 4: shows flat_layout with the title and cover_img_url; the divider follows the
     * strategy as in the other cover binders.
     */
    private fun bindFlatNews(helper: BaseViewHolder, item: News) {
        helper.setGone(R.id.flat_layout, true)
        helper.setText(R.id.image_flat_title, item.title)
        val flatImage = helper.getView<ImageView>(R.id.image_flat)
        Glide.with(mContext).load(item.cover_img_url)
            .transition(DrawableTransitionOptions.withCrossFade())
            .apply(Utils.defaultOptions)
            .into(flatImage)
        val divider: View = helper.getView(R.id.divider)
        newsDivideLinesStrategy.applyVisibility(item.switches, null, divider)
    }

    /**
     * Cover type 6: shows only the full-width image; no title view is set here.
     */
    private fun bindFullNews(helper: BaseViewHolder, item: News) {
        helper.setGone(R.id.image_full, true)
        val flatImage = helper.getView<ImageView>(R.id.image_full)
        Glide.with(mContext).load(item.cover_img_url)
            .transition(DrawableTransitionOptions.withCrossFade())
            .apply(Utils.defaultOptions)
            .into(flatImage)
        val divider: View = helper.getView(R.id.divider)
        newsDivideLinesStrategy.applyVisibility(item.switches, null, divider)
    }

    /**
     * Cover type 1: shows news_image_large with its title and cover_img_url.
     */
    private fun bindLargeNews(helper: BaseViewHolder, item: News) {
        helper.setGone(R.id.news_image_large, true)
        helper.setText(R.id.image_large_title, item.title)
        val newsImageLarge = helper.getView<ImageView>(R.id.image_large)
        Glide.with(mContext).load(item.cover_img_url)
            .transition(DrawableTransitionOptions.withCrossFade())
            .apply(Utils.defaultOptions)
            .into(newsImageLarge)
        val divider: View = helper.getView(R.id.divider)
        newsDivideLinesStrategy.applyVisibility(item.switches, null, divider)
    }

    /**
     * Computed once when the adapter is created: a third of screenWidth2 after subtracting 38dp.
     * Example: a 1080px screen at 3x density gives (1080 - 114) / 3 = 322px. bindLeftNews uses
     * 110dp instead when the result is zero or negative.
     */
    val itemWidth: Int = (ZJSApplication.getInstance().screenWidth2 - ZJSApplication.getInstance().dp2px(38)) / 3

    /**
     * Cover type 0, also used by bindAudioVideoNews. It sets the image width from itemWidth on
     * each bind. It then reverses the move made in bindByCoverType, taking the tips container out
     * of layout_tip and putting it under layout_tip_left, so it must run after that step.
     */
    private fun bindLeftNews(helper: BaseViewHolder, item: News) {

        helper.setGone(R.id.news_img_left, true)
        helper.setText(R.id.image_left_title, item.title)
        val newsImageLeft = helper.getView<ImageView>(R.id.image_left)
        val layoutParams = newsImageLeft.layoutParams
        layoutParams.width = if (itemWidth <= 0) mContext.dp2px(110) else itemWidth
        newsImageLeft.layoutParams =
            layoutParams
        Glide.with(mContext).load(item.cover_img_url)
            .transition(DrawableTransitionOptions.withCrossFade())
            .apply(Utils.defaultOptions)
            .into(newsImageLeft)

        val mLayoutTipsLeft = helper.getView<ViewGroup>(R.id.layout_tip_left)
        val mLayoutTips = helper.getView<ViewGroup>(R.id.layout_tip)

        //因为是共用的一个布局，所以在这里判断一下，将共用的控件有条件的添加到包含的父视图中

        val mLayoutTipsContainer: View = helper.getView(R.id.layout_news_tips)

        if (mLayoutTips.childCount == 1) {
            mLayoutTips.removeView(mLayoutTipsContainer)
        }

        if (mLayoutTipsLeft.childCount == 0) //说明是图左
        {
            mLayoutTipsLeft.addView(mLayoutTipsContainer)
        }
        val divider: View = helper.getView(R.id.divider)
        newsDivideLinesStrategy.applyVisibility(item.switches, null, divider)
    }

    /**
     * Used for cover type 3, for unknown cover types, and for non-zero cover types in type 10012
     * rows. The title strategy is applied to the whole news_image_none section. The divider
     * strategy is applied to news_item_content with true as the second argument, where the other
     * binders pass null and the divider view.
     */
    private fun bindNoneImageNews(helper: BaseViewHolder, item: News) {
        helper.setText(R.id.image_none_title, item.title)
        newsTitleBottomStrategy.applyVisibility(
            item.switches,
            null,
            helper.getView<View>(R.id.news_image_none)
        )

        newsDivideLinesStrategy.applyVisibility(
            item.switches,
            true,
            helper.getView<View>(R.id.news_item_content)
        )

    }

    /**
     * Type 10012 row. The tips container is put back under layout_tip first; cover_type 0 then
     * uses the left-image binder, which moves it again, and any other value uses the no-image
     * binder. The duration is audio_duration if positive, else video_duration if positive, else 0.
     * Example: audio 0 and video 125 give 125, formatted by Utils.formatMinutesSeconds. The
     * leading icon follows isAudio().
     */
    private fun bindAudioVideoNews(helper: BaseViewHolder, item: News) {

        val mLayoutTipsLeft = helper.getView<ViewGroup>(R.id.layout_tip_left)
        val mLayoutTips = helper.getView<ViewGroup>(R.id.layout_tip)

        //因为是共用的一个布局，所以在这里判断一下，将共用的控件有条件的添加到包含的父视图中

        val mLayoutTipsContainer: View = helper.getView(R.id.layout_news_tips)

        if (mLayoutTipsLeft.childCount == 1) //说明是图左
        {
            mLayoutTipsLeft.removeView(mLayoutTipsContainer)
        }

        if (mLayoutTips.childCount == 0) {
            mLayoutTips.addView(mLayoutTipsContainer)
        }

        newsTitleBottomStrategy
            .applyVisibility(
                item.switches,
                null,
                helper.getView<View>(R.id.image_left_title),
                mLayoutTipsLeft,
                mLayoutTips
            )

        initNewsBottom(helper, item)
        helper.setGone(R.id.news_img_left, false)
        helper.setGone(R.id.news_item_content, true)


        if (item.cover_type != 0)
            bindNoneImageNews(helper, item)
        else
            bindLeftNews(helper, item)

        val time = item.audio_duration.takeIf {
            it > 0
        } ?: item.video_duration.takeIf {
            it > 0
        } ?: 0
        helper.setVisible(R.id.tv_during, true)
        if (time > 0) {
            helper.setText(R.id.tv_during, Utils.formatMinutesSeconds(time.toLong()))
        } else {
            helper.setText(R.id.tv_during, "")
        }

        val durationTextView = helper.getView<TextView>(R.id.tv_during)
        if (item.isAudio()) {
            durationTextView.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.news_item_audio_icon,//这里设置了left，就只能是left的Drawable
                0, 0, 0
            )
        } else {
            durationTextView.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.news_item_video_icon,//这里设置了left，就只能是left的Drawable
                0, 0, 0
            )
        }


    }

    /**
     * Cover type 2: loads the three cover URLs into the three slots, first to third, with the
     * title above them.
     */
    private fun bindThreeImagesNews(helper: BaseViewHolder, item: News) {
        helper.setGone(R.id.news_image_three, true)
        helper.setText(R.id.image_three_title, item.title)
        val newsImage1 = helper.getView<ImageView>(R.id.image_three_1)
        Glide.with(mContext).load(item.cover_img_url)
            .transition(DrawableTransitionOptions.withCrossFade())
            .apply(Utils.defaultOptions)
            .into(newsImage1)
        val newsImage2 = helper.getView<ImageView>(R.id.image_three_2)
        Glide.with(mContext).load(item.cover_img_url2)
            .transition(DrawableTransitionOptions.withCrossFade())
            .apply(Utils.defaultOptions)
            .into(newsImage2)
        val newsImage3 = helper.getView<ImageView>(R.id.image_three_3)
        Glide.with(mContext).load(item.cover_img_url3)
            .transition(DrawableTransitionOptions.withCrossFade())
            .apply(Utils.defaultOptions)
            .into(newsImage3)
        val divider: View = helper.getView(R.id.divider)
        newsDivideLinesStrategy.applyVisibility(item.switches, null, divider)
    }

    /**
     * Cover type 7: shows layout_image_video with its own title view and cover.
     */
    private fun bindVideoLayoutNews(helper: BaseViewHolder, item: News) {
        helper.setGone(R.id.layout_image_video, true)
        helper.setText(R.id.video_title_text, item.title)
        val videoCover = helper.getView<ImageView>(R.id.image_cover)
        Glide.with(mContext).load(item.cover_img_url)
            .transition(DrawableTransitionOptions.withCrossFade())
            .apply(Utils.defaultOptions)
            .into(videoCover)
        val divider: View = helper.getView(R.id.divider)
        newsDivideLinesStrategy.applyVisibility(item.switches, null, divider)
    }

    /**
     * The viewer count appears only when live_status is non-zero and browse_count_string is
     * non-empty, formatted into the news_live_count_now resource with MessageFormat. Otherwise the
     * label is made invisible and keeps its space.
     */
    private fun bindLiveNews(helper: BaseViewHolder, item: News) {
        val titleContainer = helper.getView<View>(R.id.layout_news_tips)
        newsTitleBottomStrategy.applyVisibility(item.switches, null, titleContainer,
            helper.getView<View>(
            R.id.title_text
        )
        )

        val divider: View = helper.getView(R.id.divider)
        newsDivideLinesStrategy.applyVisibility(item.switches, null, divider)
        initNewsBottom(helper, item)
        helper.setText(R.id.title_text, item.title)
        val mLiveImageIv = helper.getView<ImageView>(R.id.image_cover)
        Glide.with(mContext).load(item.cover_img_url)
            .transition(DrawableTransitionOptions.withCrossFade())
            .apply(Utils.defaultOptions)
            .into(mLiveImageIv)

        if (item.live_status != 0 && !item.browse_count_string.isNullOrEmpty()) {
            helper.setVisible(R.id.live_viewed, true)
            helper.setText(
                R.id.live_viewed, MessageFormat.format(
                    mContext.getString(
                        R.string.news_live_count_now
                    ), item.browse_count_string
                )
            )
        } else {
            helper.setVisible(R.id.live_viewed, false)
        }

    }

    /**
     * A null marquee_list returns early. Each bind installs a new vertical LinearLayoutManager and
     * MarqueeAdapter. Taps pass the tapped entry to carouselClickListener, so entries are handed
     * on as Carousel values.
     */
    private fun bindMarquee(helper: BaseViewHolder, item: News) {
        val mData = item.marquee_list ?: return
        val mRecyclerView = helper.getView<RecyclerView>(R.id.recyclerview)
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)  //创建布局管理
        val adapter = MarqueeAdapter(mData)
        adapter.setOnItemClickListener { adapter, view, position ->
            carouselClickListener?.invoke(mData[position])
        }
        mRecyclerView.adapter = adapter

    }

    /**
     * Type 7 row: title strategy, footer, title and one cover image; no divider is handled here.
     */
    private fun bindTextPicturesNews(helper: BaseViewHolder, item: News) {
        val strategy = newsTitleBottomStrategy
        strategy.applyVisibility(
            item.switches,
            null,
            helper.getView<View>(R.id.layout_news_tips),
            helper.getView<View>(R.id.news_title)
        )

        initNewsBottom(helper, item)
        helper.setText(R.id.news_title, item.title)

        val mCoverImageIv = helper.getView<ImageView>(R.id.cover_image)
        Glide.with(mContext).load(item.cover_img_url)
            .transition(DrawableTransitionOptions.withCrossFade())
            .apply(Utils.defaultOptions)
            .into(mCoverImageIv)
    }

    /**
     * Type 17 row. cover_type 4 shows the flat cover and hides the big one, and any other value
     * does the reverse; both load cover_img_url. The viewer count follows the same rule as in
     * bindLiveNews.
     */
    private fun bindVerticalCoverNews(helper: BaseViewHolder, item: News) {
        val mLayoutTipContainer: View = helper.getView(R.id.layout_news_tips)
        val mTvTitle: View = helper.getView(R.id.tv_title)

        newsTitleBottomStrategy
            .applyVisibility(
                item.switches,
                null,
                mTvTitle,  //标题
                mLayoutTipContainer
            )

        val divider: View = helper.getView(R.id.divider)
        newsDivideLinesStrategy.applyVisibility(item.switches, null, divider)
        initNewsBottom(helper, item)

        helper.setText(R.id.tv_title, item.title)

        val mCoverImageBigIv = helper.getView<ImageView>(R.id.img_cover_big) //大图
        val mCoverImageFlatIv = helper.getView<ImageView>(R.id.img_cover_flat)

        if (item.cover_type == 4) {
            mCoverImageBigIv.visibility = View.GONE
            mCoverImageFlatIv.visibility = View.VISIBLE
            Glide.with(mContext).load(item.cover_img_url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(Utils.defaultOptions)
                .into(mCoverImageFlatIv)
        } else {
            mCoverImageBigIv.visibility = View.VISIBLE
            mCoverImageFlatIv.visibility = View.GONE

            Glide.with(mContext).load(item.cover_img_url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(Utils.defaultOptions)
                .into(mCoverImageBigIv)
        }

        if (item.live_status != 0 && !item.browse_count_string.isNullOrEmpty()) {
            helper.setVisible(R.id.live_viewed, true)
            helper.setText(
                R.id.live_viewed, MessageFormat.format(
                    mContext.getString(
                        R.string.news_live_count_now
                    ), item.browse_count_string
                )
            )
        } else {
            helper.setVisible(R.id.live_viewed, false)
        }
    }

    /**
     * Type 14 row. It binds like any shared-layout article, which also hides every VR marker. With
     * displayMode 6000 it then shows again the markers that match cover_type; cover types 3 and 7
     * and unknown values get none.
     */
    private fun bindVrNews(helper: BaseViewHolder, item: News) {
        bindByCoverType(helper, item)  //因为大图跟无图 都是用的一个布局文件，所以在这里判断
        if (displayMode == 6000) //如果是列表VR类型的banner列表，需要显示vr链接
        {
            when (item.cover_type) {
                0 -> helper.setGone(R.id.image_left_vr, true)
                1 -> helper.setGone(R.id.image_large_vr, true)
                2 -> {
                    helper.setGone(R.id.image_three_1_vr, true)
                    helper.setGone(R.id.image_three_2_vr, true)
                    helper.setGone(R.id.image_three_3_vr, true)
                }
                4 -> helper.setGone(R.id.image_flat_vr, true)
                6 -> helper.setGone(R.id.image_full_vr, true)

            }
        }
        initNewsBottom(helper, item)
    }

    /**
     * Takes a data index and returns the inline player's playback position for that row. It
     * returns 0 when the player is off, the row is not a video type, its player view is not bound,
     * the player reports status 4, or the position is negative. Example: with one header, data
     * index 3 is looked up at adapter position 4.
     */
    fun getVideoPosition(position: Int): Long {
        if (!playerEnabled) return 0L
        var position = position
        position = getHeaderAdjustedPosition(position)
        if (isVideoItemType(position)) {
            val videoPlayer = getViewByPosition(
                position,
                R.id.video_player
            ) as SimplePlayerView?
            if (videoPlayer != null) {
                val status = videoPlayer.getPlayerStatus()
                if (status == 4) return 0L
                val currentPosition = videoPlayer.currentPosition
                if (currentPosition < 0) return 0L
                return currentPosition
            }
        }
        return 0L
    }

    fun setDisplayMode(mDisplayMode: Int) {
        this.displayMode = mDisplayMode
    }

    /**
     * Registers the layout with the base adapter and records the key for getDefItemViewType.
     * Overrides of registerItemTypes must call this and not addItemType directly, or their types
     * fall back to -255.
     */
    protected fun addItemLayout(key: Int, @LayoutRes value: Int) {
        addItemType(key, value)
        itemTypes.add(key)
    }

    /**
     * Runs after the property initializers declared above it and before those declared below it,
     * such as playingPosition and musicPlayer, so registerItemTypes must not rely on those.
     */
    init {
        this.context = context
        initAdapter()
    }

    /**
     * Copies the context into the base adapter's mContext first, because the binders and the
     * element click handler read mContext. It then installs the load-more footer, the fallback
     * layout used for -255 types, and the typed layouts.
     */
    fun initAdapter() {
        mContext = context
        setLoadMoreView(LoadMoreFooter())
        setDefaultViewTypeLayout(R.layout.layout_adapter_news)

        registerItemTypes()
    }

    /**
     * Data index, not adapter position, of the row last started by playVideoByPosition; -1 until
     * then. Stopping does not clear it; the isPlaying checks in stopCurVideo and
     * playVideoByPosition tell a stopped row from a playing one.
     */
    private var playingPosition = -1
    /**
     * Maps each nested list of types 11 and 10011 attached to the window to the adapter position
     * it had when attached. The attach and detach callbacks fill and empty it, and
     * scrollRecyclerViews reads it.
     */
    private val recyclerViewPositions = ArrayMap<RecyclerView, Int>()

    /**
     * Takes a data index. Nothing happens when the player is off, the row is not a video type, or
     * its player, cover, duration or volume view is not bound, as when the row is off screen. A
     * request for the row already playing is ignored; otherwise the current video is stopped, with
     * its progress saved, before this one starts.
     */
    fun playVideoByPosition(position: Int) {
        if (!playerEnabled) return
        val newPosition = getHeaderAdjustedPosition(position)
        if (isVideoItemType(newPosition)) {
            val videoPlayer =
                getViewByPosition(newPosition, R.id.video_player) as SimplePlayerView?
            if (videoPlayer != null) {
                val videoCover = getViewByPosition(newPosition, R.id.image_cover)
                val videoDuring = getViewByPosition(newPosition, R.id.video_during)
                val btnVoice = getViewByPosition(newPosition, R.id.btn_volume)
                if (videoCover == null || videoDuring == null || btnVoice == null) return
                if (playingPosition == position && videoPlayer.isPlaying) return
                stopCurVideo()
                // A row without video_url returns only after the previous video has been stopped.
                // video_url_128k is preferred when present, but video_url must still be non-empty
                // to get here.
                if (TextUtils.isEmpty(mData[position].video_url)) return
                var currentPosition = mData[position].currentPosition
                if (currentPosition < 0) {
                    currentPosition = 0
                }
                videoPlayer.initPlayer(true)
                val url =
                    if (TextUtils.isEmpty(mData[position].video_url_128k)) mData[position].video_url else mData[position].video_url_128k
                videoPlayer.setSource(url)
                videoPlayer.setMute(true)
                // Playback always starts muted, from the saved progress clamped to 0. When the
                // player calls onStop, the saved progress is cleared, so the next play starts at
                // 0.
                videoPlayer.onStop = { mData[position].currentPosition = 0 }
                videoPlayer.seekTo(currentPosition) //恢复视频播放进度
                videoPlayer.startPlayback()
                playingPosition = position

                // The cover and duration give way to the player and volume button only after
                // playback has been started.
                videoCover.visibility = View.GONE
                videoDuring.visibility = View.GONE
                btnVoice.visibility = View.VISIBLE
            }
        }
    }

    val hostContext: Context?
        get() = context

    /**
     * Groups element contents by elementCode. A null contents list becomes an empty list, and when
     * two elements share a code the later one replaces the earlier.
     */
    private fun mapElementsByCode(elements: List<Element>): HashMap<String, List<Element.ElementContent>> {
        val map = HashMap<String, List<Element.ElementContent>>()
        elements.forEach { element ->
            map[element.elementCode] = element.contents ?: listOf()
        }
        return map
    }

    /**
     * Type 10010 row. The title image comes from the first element_hot_news_keyword content and
     * the keywords from element_hot_news_list. The keyword container is cleared on every bind
     * because the keyword views are added by hand.
     */
    private fun initElementHotNewsList(helper: BaseViewHolder, item: News) {
        if (item.elements.isNullOrEmpty()) {
            helper.setGone(R.id.elements_layout, false)
            return
        }
        helper.setGone(R.id.elements_layout, true)
        val layout1: LinearLayout = helper.getView(R.id.layout_elements_1)
        layout1.removeAllViews()
        val sections = mapElementsByCode(item.elements)
        // 标题图
        val titleImg = sections["element_hot_news_keyword"]
        if (!titleImg.isNullOrEmpty()) {
            helper.setGone(R.id.title_img, true)
            val titleImgView = helper.getView<ImageView>(R.id.title_img)
            val content = titleImg[0]
            // Tagging the view with the URL lets the asynchronous bitmap callback below ignore a
            // result that arrives after the holder was rebound to another item.
            titleImgView.setTag(R.id.title_img, content.imageUrl)
            // An empty imageUrl hides the image and returns, so the keyword list is not built on
            // that bind.
            if (TextUtils.isEmpty(content.imageUrl)) {
                helper.setGone(R.id.title_img, false)
                return
            }
            // The space available is the screen width minus 44dp. With a known width, the size is
            // set before loading: a wider image fills the width with its height scaled, and a
            // narrower one keeps its given size. Example: 1200x600 with 1000px available gives a
            // height of 600 * 1000 / 1200 = 500.
            val availableWidth = ContextExt.getScreenWidth(mContext) - mContext.dp2px(44)
            val titleImgLp = titleImgView.layoutParams
            if (content.imageWidth > 0) {
                if (content.imageWidth > availableWidth) {
                    titleImgLp.width = ViewGroup.LayoutParams.MATCH_PARENT
                    titleImgLp.height = content.imageHeight * availableWidth / content.imageWidth
                } else {
                    titleImgLp.width = content.imageWidth
                    titleImgLp.height = content.imageHeight
                }
                titleImgView.layoutParams = titleImgLp
                Glide.with(mContext).load(content.imageUrl).apply(Utils.defaultOptions)
                    .into(titleImgView)
            } else {
                // Without a width, the bitmap is loaded first and the same sizing rule is applied
                // to its real size before it is set.
                Glide.with(mContext).asBitmap().load(content.imageUrl)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            if (titleImgView.getTag(R.id.title_img) != content.imageUrl) return
                            if (resource.width > availableWidth) {
                                titleImgLp.width = ViewGroup.LayoutParams.MATCH_PARENT
                                titleImgLp.height =
                                    availableWidth * resource.height / resource.width
                            } else {
                                titleImgLp.width = resource.width
                                titleImgLp.height = resource.height
                            }
                            titleImgView.setImageBitmap(resource)
                            titleImgView.layoutParams = titleImgLp
                        }
                    })
            }
        } else {
            helper.setGone(R.id.title_img, false)
        }

        // 关键词
        val keywords = sections["element_hot_news_list"]
        if (keywords.isNullOrEmpty()) {
            helper.setGone(R.id.layout_elements_1, false)
            return
        }
        helper.setGone(R.id.layout_elements_1, true)
        for (keyword in keywords) {
            val itemView: View =
                LayoutInflater.from(mContext).inflate(
                    R.layout.news_list_element_item_1, layout1, false
                )
            val text = itemView.findViewById<TextView>(R.id.text)
            text.text = keyword.content
            val dot = itemView.findViewById<ImageView>(R.id.icon_dot)
            // The dot is made as tall as one line of the keyword's font. Example: top -30.2 and
            // bottom 7.9 give ceil(38.1) = 39px.
            val fm = text.paint.fontMetrics
            val h = Math.ceil((fm.bottom - fm.top).toDouble()).toInt()
            dot.layoutParams.height = h
            itemView.setOnClickListener {
                mOnClickElementListener.invoke(keyword)
            }
            layout1.addView(itemView)
        }
    }

    /**
     * Type 10011 row. An optional title comes from the first element_vertical_keyword content,
     * followed by a horizontal NewsSlideAdapter over element_vertical_slide, created anew on each
     * bind. Taps go to the shared element handler.
     */
    private fun initElementVerticalSlide(helper: BaseViewHolder, item: News) {
        val sections = item.elements
        if (sections.isNullOrEmpty()) {
            helper.setGone(R.id.elements_layout, false)
            return
        }
        helper.setGone(R.id.elements_layout, true)
        val sectionMap = mapElementsByCode(sections)
        // 标题
        val title = sectionMap["element_vertical_keyword"]
        // The title is hidden when the section is missing or its first content is empty.
        if (title.isNullOrEmpty() || TextUtils.isEmpty(title[0].content)) {
            helper.setGone(R.id.title, false)
        } else {
            helper.setText(R.id.title, title[0].content)
            helper.setGone(R.id.title, true)
        }

        val data = sectionMap["element_vertical_slide"]
        if (data.isNullOrEmpty()) {
            helper.setGone(R.id.recyclerview, false)
            return
        }
        helper.setGone(R.id.recyclerview, true)
        val recyclerView = helper.getView<RecyclerView>(R.id.recyclerview)

        val layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.layoutManager = layoutManager
        val mAdapter = NewsSlideAdapter(
            mContext, data
        )
        mAdapter.setOnItemClickListener { adapter, view, position ->
            mOnClickElementListener.invoke(data[position])
        }
        recyclerView.adapter = mAdapter
    }

    /**
     * Type 10013 row, built from element codes: a front image, a title bar and a vertical list,
     * each shown only when its section has content. Null or empty elements leave the row's views
     * as they were.
     */
    private fun initElement0004(helper: BaseViewHolder, item: News) {
        val sections = item.elements
        if (!sections.isNullOrEmpty()) {
            val sectionMap = mapElementsByCode(sections)
            var isMore = false
            // 前图
            val titleImg = sectionMap["element_focus_news_image"]
            if (!titleImg.isNullOrEmpty()) {
                val content = titleImg[0]
                val titleImgView = helper.getView<ImageView>(R.id.title_img)
                Glide.with(mContext).load(content.imageUrl)
                    .apply(Utils.defaultOptions)
                    .into(titleImgView)
                // isMore is true only for a non-null, non-zero redirectType on the front image. It
                // decides whether a tap on the image does anything and whether more_title is
                // shown.
                isMore = titleImg[0].redirectType != 0 && titleImg[0].redirectType != null
                helper.setOnClickListener(R.id.title_img) { view ->
                    if (isMore) mOnClickElementListener.invoke(content)
                }
            }

            // 标题
            val title = sectionMap["element_focus_news_keyword"]
            if (!title.isNullOrEmpty() && !TextUtils.isEmpty(title[0].content)) {
                helper.setGone(R.id.title_ll, true)
                helper.setText(R.id.title, title[0].content)
                helper.setGone(R.id.more_title, isMore)

                // titleImg!! holds here because isMore can only be true when titleImg was
                // non-empty.
                helper.setOnClickListener(R.id.more_title) { view ->
                    if (isMore) mOnClickElementListener.invoke(titleImg!![0])
                }
            } else {
                helper.setGone(R.id.title_ll, false)
            }


            val data = sectionMap["element_focus_news_list"]
            if (!data.isNullOrEmpty()) {
                helper.setGone(R.id.recyclerview, true)
                val recyclerView = helper.getView<RecyclerView>(R.id.recyclerview)

                val layoutManager =
                    LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
                recyclerView.layoutManager = layoutManager
                val mAdapter = NewsElementSubjectItemAdapter(
                    mContext, data.toMutableList()
                )
                mAdapter.setOnItemClickListener { adapter, view, position ->
                    mOnClickElementListener.invoke(data[position])
                }
                recyclerView.adapter = mAdapter
            } else {
                helper.setGone(R.id.recyclerview, false)
            }
        }
    }

    /**
     * Checks a data index, not an adapter position, against mData.
     */
    fun isInvalidPosition(position: Int) = position < 0 || position >= mData.size

    /**
     * Converts a data index to an adapter position. Example: with 2 headers, data index 0 is
     * adapter position 2.
     */
    fun getHeaderAdjustedPosition(position: Int) = position + headerLayoutCount

    /**
     * JvmOverloads gives Java callers a form with no arguments. forbidHistory true stores 0 as the
     * row's progress in place of the current position. It returns unchanged when the player is
     * off, playingPosition is out of range, the row's views are not bound, or the player is not
     * playing. Otherwise it mutes and releases the player and brings back the cover, the duration
     * and the muted icon.
     */
    @JvmOverloads
    fun stopCurVideo(forbidHistory: Boolean = false) {
        if (!playerEnabled) return
        var newPosition = getHeaderAdjustedPosition(playingPosition)
        if (isInvalidPosition(playingPosition)) {
            return
        }
        if (isVideoItemType(newPosition)) {
            val videoPlayer =
                getViewByPosition(newPosition, R.id.video_player) as SimplePlayerView?
            if (videoPlayer != null) {
                if (!videoPlayer.isPlaying) return
                val videoCover = getViewByPosition(newPosition, R.id.image_cover)
                val btnVolume =
                    getViewByPosition(newPosition, R.id.btn_volume) as ImageView?
                val videoDuring = getViewByPosition(newPosition, R.id.video_during)
                if (videoCover == null || btnVolume == null || videoDuring == null) return

                if (forbidHistory) mData[playingPosition].currentPosition = 0
                else mData[playingPosition].currentPosition = videoPlayer.currentPosition

                btnVolume.setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext, R.drawable.ic_volume_none
                    )
                )
                videoPlayer.setMute(true)
                videoPlayer.release()
                mData[playingPosition].isMute = true
                videoCover.visibility = View.VISIBLE
                videoDuring.visibility = View.VISIBLE
                btnVolume.visibility = View.GONE
            }
        }
    }

    /**
     * Takes an adapter position, so callers holding a data index shift it with
     * getHeaderAdjustedPosition first.
     */
    fun isVideoItemType(position: Int): Boolean {
        val type = getItemViewType(position)
        return type == 2 || type == 18
    }

    /**
     * 根据位置切换有声状态
     */
    fun toggleVoice(position: Int) {
        // position is a data index into data. For the same news_id with a player that is not
        // released, this toggles pause and play. Any other article pauses what is playing and
        // starts its own voiceUrl.
        val item = data[position]
        val newsId = musicPlayer.newsId
        if (item.news_id == newsId && !musicPlayer.isReleased()) {
            musicPlayer.togglePlayPause()
        } else {
            if (musicPlayer.isPlaying()) {
                musicPlayer.pause()
            }
            musicPlayer.playAudio(item.news_id, item.voiceUrl, item.title)
        }
    }

    /**
     * Shared instance; its newsId and playing state are what initNewsBottom and updateVoiceState
     * compare rows against.
     */
    private val musicPlayer = MusicPlayer.instance
    /**
     * The listener is registered against the given lifecycle. Each change of playing state
     * refreshes the voice button of the row with the current newsId.
     */
    fun addMediaObserver(lifecycle: Lifecycle) {
        musicPlayer.addListener(lifecycle) { isPlaying, _ ->
            val newsId = musicPlayer.newsId
            updateVoiceState(newsId ?: "", isPlaying)
        }
    }

    /**
     * Finds the first row whose news_id matches; an empty id, or a news not in this list, returns
     * before anything changes. Otherwise it posts true on the AUDIO_FLOAT_PLAYER_UPDATE_CLOSE
     * event, then updates the button only if that row's view is currently bound.
     */
    private fun updateVoiceState(newsId: String, isPlaying: Boolean) {
        if (TextUtils.isEmpty(newsId)) return
        val index = data.indexOfFirst {
            it.news_id == newsId
        }
        if (index < 0) {
            return
        }
        LiveEventBus.get<Boolean>("AUDIO_FLOAT_PLAYER_UPDATE_CLOSE").post(true)
        val buttonView = getViewByPosition(getHeaderAdjustedPosition(index), R.id.news_article_voice) as ImageView?
        buttonView?.isSelected = isPlaying
    }

    /**
     * For video types with the player on, a playing row that leaves the window has its progress
     * saved and is muted and released, with the cover restored. For nested list types, the list is
     * removed from recyclerViewPositions so scrollRecyclerViews stops moving it.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        val type = holder.itemViewType
        if (type == 2 || type == 18) {
            if (playerEnabled) {
                // Converts the adapter position to a data index; a header or footer row gives an
                // index out of range and goes straight to the base class.
                val position = holder.adapterPosition - headerLayoutCount
                if (isInvalidPosition(position)) {
                    super.onViewDetachedFromWindow(holder)
                    return
                }
                val videoPlayer = holder.getView<SimplePlayerView>(R.id.video_player)
                if (videoPlayer == null || !videoPlayer.isPlaying) {
                    return
                }
                mData[position].currentPosition = videoPlayer.currentPosition
                val btnVolume = holder.getView<View>(R.id.btn_volume) as ImageView
                btnVolume.setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext, R.drawable.ic_volume_none
                    )
                )
                videoPlayer.setMute(true)
                videoPlayer.release()
                mData[position].isMute = true
                holder.setGone(R.id.image_cover, true)
                holder.setGone(R.id.video_during, true)
                holder.setGone(R.id.btn_volume, false)
            }
        } else if (type == 11 || type == 10011) {
            val recyclerView = holder.getView<RecyclerView>(R.id.recyclerview)
            recyclerViewPositions.remove(recyclerView)
        }
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * Records a nested list's adapter position as it becomes visible; scrollRecyclerViews uses it
     * to decide which list to skip.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        val type = holder.itemViewType
        if (type == 11 || type == 10011) {
            val recyclerView = holder.getView<RecyclerView>(R.id.recyclerview)
            recyclerViewPositions.put(recyclerView, holder.adapterPosition)
        }
        super.onViewAttachedToWindow(holder)
    }

    /**
     * Scrolls every attached nested list except the one whose recorded position is nowFlingIndex +
     * 1; a nowFlingIndex of -1 scrolls them all. Example: nowFlingIndex 2 skips the list recorded
     * at adapter position 3.
     */
    fun scrollRecyclerViews(dx: Int, dy: Int, nowFlingIndex: Int) {
        for ((recyclerView, position) in recyclerViewPositions) {
            if (nowFlingIndex == -1 || nowFlingIndex != position - 1)
                recyclerView.scrollBy(dy, dx)
        }
    }

    companion object
}
