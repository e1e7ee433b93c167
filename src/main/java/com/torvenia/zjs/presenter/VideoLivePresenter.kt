/*
 * Presents a video-live news item by reading the VideoLiveNews held in the inherited data. It
 * picks stream URLs for the line chosen by currentIndex and sends comments and secret-video
 * passwords through Api.services. Requests run via subscribeIoObserveMain, and each subscription
 * is passed to addDisposable. The password flow replaces the item's video and route lists, which
 * the URL getters then read.
 */
package com.torvenia.zjs.presenter

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.AesUtil
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.WebHelper
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.CommentResp
import com.torvenia.zjs.model.LiveRouteData
import com.torvenia.zjs.model.LiveVideoData
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.Share
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.model.VideoLiveNews
import com.torvenia.zjs.model.getDefaultUrl
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.INewsView
import io.reactivex.observers.DisposableObserver

class VideoLivePresenter(view: INewsView) : NewsPresenter(view) {

    /**
     * Indexes both live_video_list and route_list; the setter does no range check, but each getter
     * compares it with the list size.
     */
    private var currentIndex: Int = 0

    /**
     * The cast throws if data holds another news type, so every member that uses liveNews needs a
     * VideoLiveNews.
     */
    val liveNews: VideoLiveNews
        get() = (data as VideoLiveNews)

    fun getLiveStatus(): Int {
        return liveNews.live_status
    }

    fun setCurrentIndex(index: Int) {
        currentIndex = index
    }

    /**
     * Example: if entry currentIndex has 128k and 2m URLs set, both are returned with duplicates
     * removed. If 128k is empty, only video_url is returned, or an empty string when that is null.
     * A missing list, a null entry or an index at or past the size gives an empty list.
     */
    fun getVideoUrls(): List<String> {
        val urlList = mutableListOf<String>()
        val liveVideoList = liveNews.live_video_list
        if (liveVideoList.isNullOrEmpty().not() && liveVideoList!!.size > currentIndex) {
            val videoLiveData = liveVideoList[currentIndex]
            if (videoLiveData != null) {
                val videoUrl128k = videoLiveData.video_url_128k
                if (videoUrl128k.isNullOrEmpty().not()) {
                    urlList.add(videoUrl128k?:"")
                    val videoUrl2m = videoLiveData.video_url_2m
                    if (videoUrl2m.isNullOrEmpty().not()) {
                        urlList.add(videoUrl2m?:"")
                    }
                    val videoUrl5m = videoLiveData.video_url_5m
                    if (videoUrl5m.isNullOrEmpty().not()) {
                        urlList.add(videoUrl5m?:"")
                    }
                    val videoUrl8m = videoLiveData.video_url_8m
                    if (videoUrl8m.isNullOrEmpty().not()) {
                        urlList.add(videoUrl8m?:"")
                    }
                    // distinct drops repeats when several bitrates share one URL.
                    return urlList.distinct()
                } else {
                    urlList.add(videoLiveData.video_url?:"")
                }
            }
        }
        return urlList
    }

    fun getLiveVideoUrl(): String {
        if (liveNews.live_video_list.isNullOrEmpty().not() && liveNews.live_video_list!!.size > currentIndex) {
            val data = liveNews.live_video_list!![currentIndex]
            if (data != null) {
                return data.getDefaultUrl()
            }
        }
        return ""
    }

    /**
     * Uses the same currentIndex on route_list; returns an empty string when the list is too
     * short, the entry is null or it has no HLS URL.
     */
    fun getHlsPullUrl(): String {
        if (liveNews.route_list.isNullOrEmpty().not() && liveNews.route_list!!.size > currentIndex) {
            val routeListData = liveNews.route_list!![currentIndex]
            if (routeListData != null && routeListData.hls_pull_url != null) {
                return routeListData.hls_pull_url ?: ""
            }
        }
        return ""
    }

    override fun sendCommentContent(newsId: String, content: String) {
        val currentUid = ZJSApplication.getInstance().userInfo.user_id
        val sessionToken = ZJSApplication.getInstance().getToken()
        val deviceKey = ConstanceValue.deviceKey
        val timestamp = System.currentTimeMillis().toString()
        val encodeComment = Utils.urlEncode(content)
        // The MD5 is taken over the raw comment, while the request carries the URL-encoded one;
        // the hash input follows this concatenation order exactly.
        val sign = WebHelper.md5(ConstanceValue.protocolVersion + newsId + currentUid + content + sessionToken + deviceKey + timestamp)
        val observable = Api.services.sendLiveNewsComment(
            ConstanceValue.protocolVersion,
            newsId,
            currentUid,
            encodeComment,
            sessionToken,
            deviceKey,
            timestamp,
            sign
        ).subscribeIoObserveMain()
            .subscribeWith(object : DisposableObserver<ResultResponse<CommentResp>>() {
                override fun onNext(t: ResultResponse<CommentResp>) {
                    when (t.code) {
                        ConstanceValue.typeOne -> {
                            // The view gets the result only for a success code with non-null data,
                            // together with the original unencoded text.
                            t.data?.let { view.showCommentPosted(it, content) }
                        }
                        ConstanceValue.typeTwo -> showToast(t.msg)
                        ConstanceValue.errorCodeLogin -> {
                            ZJSApplication.getInstance().clearSession()
                            ZJSApplication.getInstance().userInfo = UserInfo()
                            LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                            ARouter.getInstance().build("/login/Login").navigation()
                        }
                        // A token error takes no action here.
                        ConstanceValue.errorCodeToken -> {

                        }
                        else -> {
                            t.msg?.let { showToast(it) }
                        }
                    }
                }

                override fun onComplete() {
                }

                // Errors are logged and shown on the main looper; the view gets no callback.
                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    Handler(Looper.getMainLooper()).post { showError(e) }
                }
            })
        addDisposable(observable)
    }

    /**
     * share_flag, report_flag and fav_flag become true when 0, and news_is_favorite becomes true
     * when 1. The four other booleans are false and both trailing numbers are 0.
     */
    fun buildShare(newsId: Long): Share {
        return Share(
            newsId,
            data.title,
            data.share_img,
            data.news_digest,
            data.share_url,
            data.share_flag == 0,
            data.report_flag == 0,
            false,
            false,
            false,
            false,
            data.fav_flag == 0,
            data.news_is_favorite == 1,
            0,
            0
        )
    }

    /**
     * Replaces both lists on the current item; a null list makes the URL getters return empty
     * results.
     */
    fun updateLiveLists(list: List<LiveVideoData>?, routeList: List<LiveRouteData>?) {
        liveNews.live_video_list = list
        liveNews.route_list = routeList
    }

    /**
     *验证密码
     */
    fun verifySecretPassword(pwd: String, refreshDialog: (Boolean, String?) -> Unit) {
        // The password is encrypted with AesUtil.encrypt and sent with the current item's live_id.
        val observable = Api.services.verifyLivePassword(liveNews.live_id, AesUtil.encrypt(pwd))
            .subscribeIoObserveMain()
            .subscribeWith(object : DisposableObserver<ResultResponse<VideoLiveNews>>() {
                override fun onNext(t: ResultResponse<VideoLiveNews>) {
                    when (t.code) {
                        ConstanceValue.typeOne -> {
                            // On success the returned lists replace the current ones; null data
                            // sets both lists to null.
                            updateLiveLists(t.data?.live_video_list, t.data?.route_list)
                            refreshDialog.invoke(true, null)
                        }
                        // typeTwo only shows a toast and never calls refreshDialog, so the dialog
                        // receives no result for this code.
                        ConstanceValue.typeTwo -> showToast(t.msg)
                        ConstanceValue.errorCodeLogin -> {
                            ZJSApplication.getInstance().clearSession()
                            ZJSApplication.getInstance().userInfo = UserInfo()
                            LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                            ARouter.getInstance().build("/login/Login").navigation()
                            // After the login reset, the dialog still receives false with the
                            // server message.
                            refreshDialog.invoke(false, t.msg)
                        }
                        ConstanceValue.errorCodeToken -> {
                            refreshDialog.invoke(false, t.msg)
                        }
                        else -> {
                            t.msg?.let { showToast(it) }
                            refreshDialog.invoke(false, t.msg)
                        }
                    }
                }

                override fun onComplete() {
                }

                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    Handler(Looper.getMainLooper()).post { showError(e) }
                    // Any stream error reports failure to the dialog with the exception message,
                    // which may be null.
                    refreshDialog.invoke(false, e.message)
                }
            })
        addDisposable(observable)
    }

    fun getBrowseCount(): Int {
        return liveNews.browse_count
    }
}
