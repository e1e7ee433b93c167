/*
 * Routes taps on carousel slides and feed items to the screen that shows them, and fills
 * sponsored-ad rows by their ad style. openCarousel and openNewsItem handle their own special
 * cases first: click types, the 24-hour hot list, ads, weather, web links, and videos that carry a
 * playback position. Every other case goes to openNews, which passes through startNewsForResult to
 * buildNewsIntent, where the numeric news type picks the activity. bindAdByStyle hides every
 * layout section of a shared row view, then calls one bind method to show and fill its own
 * section. A few readers return the session token, the user id and the stored text-size setting.
 */
package com.torvenia.zjs.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.torvenia.common.component.dialog.ProgressDialog
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.SharedPreferencesMgr
import com.torvenia.common.utils.WebHelper
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.model.Carousel
import com.torvenia.zjs.model.News
import com.torvenia.zjs.model.ShareAd
import com.torvenia.zjs.model.Weather
import com.torvenia.zjs.ui.activity.AdvertisementActivity
import com.torvenia.zjs.ui.activity.ArticleNewsActivity
import com.torvenia.zjs.ui.activity.AtlasActivity
import com.torvenia.zjs.ui.activity.AudioActivity
import com.torvenia.zjs.ui.activity.ColumnNewsActivity
import com.torvenia.zjs.ui.activity.FollowReportActivity
import com.torvenia.zjs.ui.activity.H5Activity
import com.torvenia.zjs.ui.activity.Hot24HourActivity
import com.torvenia.zjs.ui.activity.InteractiveVideoActivity
import com.torvenia.zjs.ui.activity.PanoramicVideoActivity
import com.torvenia.zjs.ui.activity.PoliticalSituationActivity
import com.torvenia.zjs.ui.activity.QuestionActivity
import com.torvenia.zjs.ui.activity.SubjectNewsActivity
import com.torvenia.zjs.ui.activity.TextLiveNewsActivity
import com.torvenia.zjs.utils.Utils.defaultOptions
import com.torvenia.zjs.ui.activity.VideoLiveNewsActivity
import com.torvenia.zjs.ui.activity.VideoRecommendActivity
import com.torvenia.zjs.ui.activity.WebViewActivity
import com.torvenia.zjs.ui.adapter.NewsAdapter

object NewsUtils {

    /**
     * handleCarouselClick gets the tap first, and news_type decides the route only when it returns
     * false. With a null context nothing opens: the type-8 branch skips its run block,
     * openAdvertisement checks for null, and startNewsForResult returns because null is not an
     * Activity.
     */
    @JvmStatic
    fun openCarousel(context: Context?, carousel: Carousel, column_id: Long = -1L)  {
        if (!handleCarouselClick(context, carousel)) {
            if (carousel.news_type == 8) {
                context?.run {
                     this.startActivity(
                     WebViewActivity.newIntent(
                             this, 0,
                             carousel.linkUrl
                     )
                 )
                }

            } else if (carousel.news_type == 12) {
                openAdvertisement(context, carousel.linkUrl)
            } else {
                openNews(context, carousel.news_type, carousel.click_news_id, column_id)

            }
        }
    }

    /**
     * Returns true when click_type alone decided the target (1 opens click_url, 2 opens
     * PoliticalSituationActivity), so openCarousel skips its news_type routing. Any other
     * click_type, or a null context, returns false.
     */
    @JvmStatic
    fun handleCarouselClick(context: Context?, carousel: Carousel): Boolean {
        if (context == null) {
            return false
        }
        if (carousel.click_type == 1) {
            openUrl(context, carousel.click_url)
            // Counted as handled even when click_url is empty, in which case openUrl starts
            // nothing.
            return true
        }
        if (carousel.click_type == 2) {
            context.startActivity(Intent(context, PoliticalSituationActivity::class.java))
            return true
        }
        return false
    }

    /**
     * @param context Context
     * @param newsSubType 文章类型
     * @param newsId 文章ID
     */
    @JvmOverloads
    @JvmStatic
    fun openNews(
        context: Context?,
        newsSubType: Int,
        newsId: String?,
        column_id: Long = -1L
    ) {
        // Passes an empty linkUrl, so types 8 and 12 reached this way get no URL. Request code -1
        // makes startActivityForResult behave as a plain start, with no result delivered back.
        startNewsForResult(context, newsSubType, newsId, "", column_id, -1)
    }

    /**
     * Does nothing unless both news and activity are non-null. The is_24h_news flag is checked
     * before news_type, so a 24-hour item always opens Hot24HourActivity whatever its type.
     */
    @JvmOverloads
    @JvmStatic
    fun openNewsItem(
        activity: Activity?,
        news: News?,
        adapter: NewsAdapter<News>?,
        position: Int,
        column_id: Long = -1L,
        launcher: ActivityResultLauncher<Intent>? = null,
    ) {
        if (news != null && activity != null) {
            if (news?.is_24h_news == 1) {
                activity.startActivity(Intent(activity, Hot24HourActivity::class.java))
            } else {
                if (news?.news_type == 12) {
                    activity?.run {
                        openAdvertisement(this, news.linkUrl)
                    }
                } else if (news?.news_type == -1) {
                    // 天气
                    val weather = news as Weather
                    // A news_type of -1 requires the item to be a Weather instance, or the cast
                    // above throws. When villagelisturl is empty, the tap opens nothing.
                    if (!TextUtils.isEmpty(weather?.villagelisturl)) {
                        var token = ZJSApplication.instance.sessionToken
                        if (!TextUtils.isEmpty(token)) {
                            // The non-empty session token is added as a "token" query parameter
                            // and written back into the Weather item before the web view opens.
                            weather.villagelisturl = WebHelper.putParamToUrl(
                                weather.villagelisturl, "token", token
                            )
                        }
                        activity.startActivity(
                            WebViewActivity.newIntent(
                                activity, 0,
                                weather.villagelisturl
                            )
                        )
                    }

                } else if (news?.news_type == 8) {
                    activity?.startActivity(
                        WebViewActivity.newIntent(
                            activity, 0,
                            news?.linkUrl
                        )
                    )
                } else if (news?.news_type == 2) {
                    // Video items need the adapter to supply a playback position for this row;
                    // without an adapter the tap opens nothing.
                    if (adapter == null) {
                        return
                    }
                    val videoPosition: Long = adapter.getVideoPosition(position)
                    val intent = VideoRecommendActivity.newIntent(
                        activity,
                        news.news_id,
                        column_id,
                        videoPosition,
                        position
                    )
                    // A supplied launcher starts the screen so that the caller receives its
                    // result. Otherwise the activity is started plainly and no result comes back.
                    launcher?.run {
                        this.launch(intent)
                    } ?: let {
                        activity.startActivity(intent)
                    }
                } else if (news?.news_type == 18) {
                    // 互动视频
                    if (adapter == null) {
                        return
                    }
                    val videoPosition: Long = adapter.getVideoPosition(position)
                    val intent = InteractiveVideoActivity.newIntent(
                        activity,
                        news.news_id,
                        column_id,
                        videoPosition,
                        position
                    )
                    launcher?.run {
                        this.launch(intent)
                    } ?: let {
                        activity.startActivity(intent)
                    }
                } else {
                    // Every remaining type goes to buildNewsIntent through openNews. Types it does
                    // not map yield null and open nothing.
                    openNews(
                        activity,
                        news.news_type,
                        news.news_id,
                        column_id
                    )
                }
            }
        }
    }

    /**
     * The context must be an Activity, because startActivityForResult belongs to Activity; any
     * other context, or null, returns at once.
     */
    @JvmOverloads
    fun startNewsForResult(
        context: Context?,
        newsSubType: Int,
        newsId: String?,
        linkUrl: String?,
        column_id: Long = -1L,
        requestCode: Int = -1
    ) {
        (context as? Activity)?: return
        val intent = buildNewsIntent(context,newsSubType,newsId,linkUrl,column_id)
        // A null intent means buildNewsIntent had no mapping for newsSubType.
        intent ?: return
        (context as Activity).run {
            this.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Maps a news type to its screen's intent. The branches marked with !! throw when newsId is
     * null (1, 2, 3, 5, 6, 7, 10, 14, 17, 18); 0, 4 and 11 accept a null id. Types 8 and 12 use
     * linkUrl instead of newsId. For example, type 3 with id "a" gives an AudioActivity intent,
     * and type 9 gives null.
     */
    fun buildNewsIntent(
        context: Context?,
        newsSubType: Int,
        newsId: String?,
        linkUrl: String?,
        column_id: Long
    ): Intent? = when(newsSubType) {
        0 -> {
            ArticleNewsActivity.newIntent(context, newsId, column_id)
        }
        1 -> {
            AtlasActivity.newIntent(context, newsId!!, column_id)
        }
        2 -> {
            // Opened from here, a video starts at position 0L with row index -1, unlike
            // openNewsItem, which passes the adapter's values.
            VideoRecommendActivity.newIntent(context, newsId!!, column_id, 0L, -1)
        }
        3 -> {
            AudioActivity.newIntent(context, newsId!!, column_id)
        }
        4 -> {
            SubjectNewsActivity.newIntent(context, newsId, column_id)
        }
        5 -> {
            VideoLiveNewsActivity.newIntent(context, newsId!!, column_id)
        }
        6 -> {
            FollowReportActivity.newIntent(context, newsId!!, column_id)
        }
        7 -> {
            QuestionActivity.newIntent(context, newsId!!, column_id)
        }
        8 -> {
            WebViewActivity.newIntent(
                context, 0,
                linkUrl
            )
        }
        11 -> {
            ColumnNewsActivity.newIntent(context, newsId, column_id)
        }
        12 -> {
            AdvertisementActivity.newIntent(context, linkUrl)
        }
        17 -> {
            TextLiveNewsActivity.newIntent(context, newsId!!, column_id)
        }
        18 -> {
            InteractiveVideoActivity.newIntent(context, newsId!!, column_id, 0L, -1)
        }
        10 -> {
            // 全景视频
            PanoramicVideoActivity.newIntent(
                context,
                newsId!!, column_id
            )
        }
        14 -> {
            //H5页
            H5Activity.newIntent(
                context,
                newsId!!, column_id
            )
        }
        else -> null
    }


    /**
     * Starts the web view only for a non-empty url.
     */
    fun openWebPage(context: Context, title: String?, url: String?) {
        if (!TextUtils.isEmpty(url)) {
            context.startActivity(WebViewActivity.newIntent(context, 0, url))
        }
    }

    /**
     * A null view is left alone. A null shareAd hides the whole row.
     */
    fun bindAdByStyle(context: Context?, view: View?, shareAd: ShareAd?) {
        if (view == null) {
            return
        }
        if (shareAd == null) {
            view.visibility = View.GONE
            return
        }
        view.visibility = View.VISIBLE
        view.run {
            // All seven sections are hidden first, so a section shown by an earlier bind on the
            // same view does not stay visible beside the new one.
            findViewById<View>(R.id.news_img_left).visibility = View.GONE
            findViewById<View>(R.id.news_image_large).visibility = View.GONE
            findViewById<View>(R.id.news_image_three).visibility = View.GONE
            findViewById<View>(R.id.news_image_none).visibility = View.GONE
            findViewById<View>(R.id.flat_layout).visibility = View.GONE
            findViewById<View>(R.id.image_full).visibility = View.GONE
            findViewById<View>(R.id.layout_image_video).visibility = View.GONE
        }
        // Styles 6 to 11 each pick one layout; any other style falls back to the text-only layout.
        when(shareAd?.adStyle) {
            6 -> bindNoneImageAd(view, shareAd)
            7 -> bindImageLeftAd(context, view, shareAd)
            8 -> bindThreeImageAd(context, view, shareAd)
            9 -> bindFlatAd(context, view, shareAd)
            10 -> bindLargeImageAd(context, view, shareAd)
            11 -> bindVideoAd(context, view, shareAd)
            else -> bindNoneImageAd(view, shareAd)
        }
    }

    /**
     * Needs no context because no image is loaded.
     */
    fun bindNoneImageAd(view: View?, shareAd: ShareAd?) {
        if (shareAd != null && view != null) {
            view.findViewById<View>(R.id.news_image_none).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.image_none_title).text = shareAd.adName
        }
    }

    fun bindLargeImageAd(context: Context?, view: View?, shareAd: ShareAd?) {
        // With a null context this section stays hidden, so after bindAdByStyle the row is visible
        // but shows no section. The same holds for the other image binds.
        if (shareAd != null && view != null && context != null) {
            view.findViewById<View>(R.id.news_image_large).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.image_large_title).text = shareAd.adName

            Glide.with(context).load(shareAd.adCoverResources).apply(defaultOptions)
                .into(view.findViewById<ImageView>(R.id.image_large))

        }
    }

    fun bindImageLeftAd(context: Context?, view: View?, shareAd: ShareAd?) {
        if (shareAd != null && view != null && context != null) {
            view.findViewById<View>(R.id.news_img_left).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.image_left_title).text = shareAd.adName
            Glide.with(context).load(shareAd.adCoverResources).apply(defaultOptions)
                .into(view.findViewById<ImageView>(R.id.image_left))

        }
    }

    fun bindThreeImageAd(context: Context?, view: View?, shareAd: ShareAd?) {
        if (shareAd != null && view != null && context != null) {
            view.findViewById<View>(R.id.news_image_three).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.image_three_title).text = shareAd.adName
            // adCoverResources holds comma-separated cover URLs for up to three slots. For
            // example, "a,b" loads a and b into the first two slots and leaves the third slot's
            // image as it was; a fourth URL is ignored.
            val urls = shareAd.adCoverResources.split(",")
            if (urls.isNotEmpty()) {
                Glide.with(context).load(urls[0]).apply(defaultOptions)
                    .into(view.findViewById<ImageView>(R.id.image_three_1))
            }
            if (urls.size > 1) {
                Glide.with(context).load(urls[1]).apply(defaultOptions)
                    .into(view.findViewById<ImageView>(R.id.image_three_2))
            }
            if (urls.size > 2) {
                Glide.with(context).load(urls[2]).apply(defaultOptions)
                    .into(view.findViewById<ImageView>(R.id.image_three_3))
            }
        }
    }

    fun bindFlatAd(context: Context?, view: View?, shareAd: ShareAd?) {
        if (shareAd != null && view != null && context != null) {
            view.findViewById<View>(R.id.flat_layout).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.image_flat_title).text = shareAd.adName
            Glide.with(context).load(shareAd.adCoverResources).apply(defaultOptions)
                .into(view.findViewById<ImageView>(R.id.image_flat))
        }
    }

    fun bindVideoAd(context: Context?, view: View?, shareAd: ShareAd?) {
        if (shareAd != null && view != null && context != null) {
            view.findViewById<View>(R.id.layout_image_video).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.video_title_text).text = shareAd.adName
            Glide.with(context).load(shareAd.adCoverResources).apply(defaultOptions)
                .into(view.findViewById<ImageView>(R.id.video_thumbnail))
        }
    }

    @JvmStatic
    fun dismissProgressDialog(activity: AppCompatActivity?) {
        // The dialog must have been added under the tag "transparent_progress_dialog". If no
        // fragment has that tag, or the activity is null, nothing happens.
        activity?.run {
            val manager = this.supportFragmentManager
            manager.let {
                // The cast throws if a fragment of another type holds this tag.
                val dialog = it.findFragmentByTag("transparent_progress_dialog") as ProgressDialog?
                dialog?.dismiss()
            }

        }
    }

    @JvmStatic
    fun getToken(): String = ZJSApplication.instance.sessionToken.let {
        if (!TextUtils.isEmpty(it)) {
            it
        } else ""
    }

    @JvmStatic
    fun getUserId(): String = ZJSApplication.instance.userInfo.let {
        if (!TextUtils.isEmpty(it.user_id)) {
            it.user_id
        } else ""
    }

    fun getTextSizeName(): String {
        // Falls back to ConstanceValue.defaultTextSize when nothing is stored under textSizeKey.
        val textSize =  SharedPreferencesMgr.getInt(
        ConstanceValue.textSizeKey,
            ConstanceValue.defaultTextSize
        )
        // For example, a stored 3 gives "big". Any value outside 1 to 4 gives "".
        return when(textSize) {
            1 -> "small"
            2 -> "normal"
            3 -> "big"
            4 -> "bigger"
            else -> ""
        }
    }

    @JvmStatic
    fun openUrl(context: Context?, url: String?)  {
        if (!TextUtils.isEmpty(url)) {
            if (context != null) {
                context.startActivity(WebViewActivity.newIntent(context, 0, url))
            }
        }
    }
}

/**
 * Declared at top level outside the object, so Java calls it through the file class NewsUtilsKt.
 * Unlike openUrl, it checks only for null, so an empty URL still starts AdvertisementActivity.
 */
fun openAdvertisement(context: Context?, url: String?) {
    if (context != null && url != null) {
        context.startActivity(AdvertisementActivity.newIntent(context, url))
    }
}
