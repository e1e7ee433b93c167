/*
 * Presents one video news item. It fetches the item, works out which stream URLs to play, loads
 * more recommended videos page by page and loads similar videos. It also deletes and likes
 * comments and builds the share object. Each network call goes through subscribeIoObserveMain and
 * is registered with addDisposable. The getters playUrl, videoUrls and shareAd, and hasTags, cast
 * data to VideoNews, so they throw ClassCastException unless data holds one. Paging keeps page,
 * totalPages and loading across calls to loadVideoList.
 */
package com.torvenia.zjs.presenter

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.WebHelper
import com.torvenia.common.utils.core.bus.Bus
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.News
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.Share
import com.torvenia.zjs.model.ShareAd
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.model.VideoList
import com.torvenia.zjs.model.VideoNews
import com.torvenia.zjs.model.VideoPageReq
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.ui.activity.VideoNewsActivity
import com.torvenia.zjs.ui.activity.VideoNewsObserver
import com.torvenia.zjs.ui.view.commentview.CommentRecyclerView
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.getScreenHeight
import com.torvenia.zjs.utils.getScreenWidth
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.INewsView
import io.reactivex.observers.DisposableObserver

class VideoNewsPresenter(view: INewsView) : NewsPresenter(view) {

    /** The like (or unlike) of the comment at the position of the video's comment list, redrawn as the server answers. */
    fun voteComment(commentId: String, position: Int, activity: VideoNewsActivity) =
        voteComment(commentId) { activity.findViewById<CommentRecyclerView>(R.id.ryc_main).updateLikeStatus(it, position) }

    /**
     * 页码
     */
    @Volatile
    private var page = 1

    /**
     * 每页大小
     */
    private var pageSize = 20

    /**
     * 总页数
     */
    private var totalPages = 0

    /**
     * 正在加载
     */
    @Volatile
    private var loading = false

    val playUrl: String
        get() {
            val video = data as VideoNews
            // Prefers video_url_128k and falls back to video_url when 128k is null or empty; for
            // example, 128k set to "" returns video_url.
            return if (video.video_url_128k.isNullOrEmpty()) {
                video.video_url
            } else {
                video.video_url_128k!!
            }
        }

    override val shareAd: ShareAd?
        get() {
            // The share ad is the item's own newsAd and may be null.
            val video = data as VideoNews
            return video.newsAd
        }


    val videoUrls: List<String>
        get() {
            val video = data as VideoNews
            val list = ArrayList<String>()
            // With no 128k URL the list holds only video_url, and 2m, 5m and 8m are never checked.
            // Otherwise 128k comes first, then each non-empty 2m, 5m and 8m in that order. For
            // example, with 128k and 5m set and 2m empty, the list is [128k, 5m].
            if (video.video_url_128k.isNullOrEmpty()) {
                list.add(video.video_url)
            } else {
                list.add(video.video_url_128k!!)
                if (video.video_url_2m != null && video.video_url_2m!!.isNotEmpty()) {
                    list.add(video.video_url_2m!!)
                }
                if (video.video_url_5m != null && video.video_url_5m!!.isNotEmpty()) {
                    list.add(video.video_url_5m!!)
                }
                if (video.video_url_8m != null && video.video_url_8m!!.isNotEmpty()) {
                    list.add(video.video_url_8m!!)
                }
            }
            // toList returns a new read-only List rather than the ArrayList built here.
            return list.toList()
        }

    /**
     * The video news item (news/getHomeNewsInfo), as VideoNewsObserver hands it on: onLoaded the first time, onRefreshed
     * when isRefresh, onFailed when there is none or it can't be had.
     */
    fun getVideoNews(newsId: String?, channelId: Long, isRefresh: Boolean, onLoaded: (VideoNews) -> Unit,
                     onRefreshed: (VideoNews) -> Unit, onFailed: () -> Unit) {
        val app = ZJSApplication.instance
        // Screen size goes out as width*height, for example 1080*1920; the same string is used in
        // the request and in the sign.
        val screen = "${app.getScreenWidth()}*${app.getScreenHeight()}"
        val userId = app.getUserInfo().user_id
        // The current time in milliseconds serves as the salt, so each call's sign differs.
        val salt = System.currentTimeMillis().toString()
        // signed as the video screens sign it: the fields in the order sent, the sign key, the time
        val sign = WebHelper.md5(ConstanceValue.protocolVersion + newsId + channelId + 20 + 1 + (userId ?: "") +
                app.equipmentType2 + UserUtils.getDeviceId() + app.version2 + screen + ConstanceValue.signKey + salt)
        // The fixed 20 and 1 are sent in the same positions they take in the signed string, and a
        // null userId is sent as null while the sign uses an empty string for it. Changing any
        // argument or its order means changing the sign to match.
        val observer = Api.services.getVideoNews(ConstanceValue.protocolVersion, newsId, channelId, 20, 1, userId, app.equipmentType2,
                UserUtils.getDeviceId(), app.version2, screen, ConstanceValue.signKey, salt, sign)
            .subscribeIoObserveMain().subscribeWith(VideoNewsObserver().also {
                // The observer gets this presenter and the callbacks. onFailed is wired to the
                // empty-data, failure and request-error paths alike, so the caller cannot tell
                // them apart.
                it.presenter = this
                it.isRefresh = isRefresh
                it.onSuccess = onLoaded
                it.onRefreshSuccess = onRefreshed
                it.onEmptyData = onFailed
                it.onFailure = onFailed
                it.onRequestError = onFailed
            })
        // Registering the observer lets the base presenter's disposables cover this request.
        addDisposable(observer)
    }

    /**
     * True only when tag_list is non-null and non-empty.
     */
    fun hasTags() = !(data as VideoNews).tag_list.isNullOrEmpty()

    /** Deletes the user's comment; onDeleted runs once the server has. */
    fun deleteComment(commentId: String, position: Int, onDeleted: () -> Unit) {
        val userId = NewsUtils.getUserId()
        val token = ZJSApplication.getInstance().token
        val timestamp = System.currentTimeMillis().toString()
        // onDeleted is handed to the observer as onConfirm.
        val observer = DeleteCommentReplyObserver().also { it.onConfirm = onDeleted }
        // The sign is the md5 of commentId, userId, token, APP_ID and timestamp concatenated in
        // the order they are passed, so reordering arguments requires reordering the sign too.
        Api.services.deleteComment(commentId, userId, token, ConstanceValue.APP_ID, timestamp,
                WebHelper.md5(commentId + userId + token + ConstanceValue.APP_ID + timestamp)).subscribeIoObserveMain().subscribe(observer)
        addDisposable(observer)
    }

    /**
     * 获取更多推荐的视频列表
     */
    fun loadVideoList(videoNewsId: String, updateView: (List<VideoNews>) -> Unit) {
        // page and totalPages are read once into locals for the guard. With totalPages 0 (not yet
        // known) a request is made. With totalPages 3, pages 1 to 3 are requested and page 4
        // stops.
        val curPage = page
        val curPages = totalPages
        // 总页数未知或还有未加载的页时才请求
        if (curPages < 1 || curPage <= curPages) {
            // loading blocks a second request while one is in flight; every branch of onNext and
            // onError clears it, so the next call can proceed.
            if (loading) {
                return
            }
            loading = true
            // The request uses the field page, which advances only after a success that carries
            // data.
            val observable = Api.services.getVideoList(VideoPageReq(videoNewsId, page, pageSize))
            val observer = object : DisposableObserver<ResultResponse<VideoList>>() {
                override fun onNext(response: ResultResponse<VideoList>) {
                    when (response.code) {
                        ConstanceValue.typeOne -> {
                            response.data?.run {
                                // totalPages is overwritten from each successful reply, so the
                                // guard always checks the latest count.
                                this@VideoNewsPresenter.totalPages = totalPages
                                // A null content skips updateView but still lets page advance,
                                // because the increment sits outside this block.
                                content?.run {
                                    updateView(this)
                                }
                                this@VideoNewsPresenter.page++
                            }
                            loading = false
                        }
                        ConstanceValue.typeTwo -> {
                            response.msg.showToast()
                            loading = false
                        }
                        ConstanceValue.errorCodeLogin -> {
                            // 清理用户校验信息，清除登录态用户信息
                            ZJSApplication.getInstance().clearSession()
                            ZJSApplication.getInstance().setUserInfo(UserInfo())
                            Bus.liveData<Boolean>("user_login_state_changed").post(false)
                            ARouter.getInstance().build("/login/Login")
                                    .navigation()
                            loading = false
                        }
                        // Even the token code clears loading, so paging is not stuck after it.
                        ConstanceValue.errorCodeToken -> loading = false
                        else -> {
                            response.msg?.showToast()
                            loading = false
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    Handler(Looper.getMainLooper()).post {
                        showError(e)
                    }
                    // page is left unchanged on error, so the next call requests the same page
                    // again.
                    loading = false
                }

                override fun onComplete() {
                }
            }
            observable.subscribeIoObserveMain().subscribe(observer)
            addDisposable(observer)
        }
    }

    /**
     * 创建 Share 对象
     * @param newsId 分享的 ID
     * @return 用于分享的对象
     */
    fun createShare(newsId: Long): Share = Share(
        newsId = newsId,
        title = data.title,
        thumb = data.share_img,
        description = data.news_digest,
        shareUrl = data.share_url,
        isAllowShare = data.share_flag != null && data.share_flag == 0,
        isAllowReport = data.report_flag != null && data.report_flag == 0,
        isAllowCollect = data.fav_flag != null && data.fav_flag == 0,
        isCollect = data.news_is_favorite != null && data.news_is_favorite == 1
    )

    /**
     * 获取相似视频列表
     */
    fun loadSimilarNews(newsId: String, similarNewsSuccess: (ArrayList<News>?) -> Unit) {
        // On success similarNewsSuccess receives response.data as it is, which may be null; no
        // other path calls it.
        val observable = Api.services.getSimilarNewsVideo(newsId)
        val observer = object : DisposableObserver<ResultResponse<ArrayList<News>>>() {
            override fun onNext(response: ResultResponse<ArrayList<News>>) {
                when (response.code) {
                    ConstanceValue.typeOne -> {
                        similarNewsSuccess(response.data)
                    }
                    ConstanceValue.typeTwo -> response.msg.showToast()
                    ConstanceValue.errorCodeLogin -> {
                        // 清理用户校验信息，清除登录态用户信息
                        ZJSApplication.getInstance().clearSession()
                        ZJSApplication.getInstance().setUserInfo(UserInfo())
                        // Listeners hear false after the session and user are reset, then the
                        // login route opens.
                        Bus.liveData<Boolean>("user_login_state_changed").post(false)
                        ARouter.getInstance().build("/login/Login")
                            .navigation()
                    }
                    ConstanceValue.errorCodeToken -> {

                    }
                    else -> {
                        response.msg?.showToast()
                    }
                }
            }

            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                // showError is posted to the main looper; similarNewsSuccess is not called on
                // error.
                Handler(Looper.getMainLooper()).post {
                    showError(e)
                }
            }

            override fun onComplete() {
            }
        }
        // The observer is registered with addDisposable like the other requests.
        observable.subscribeIoObserveMain().subscribe(observer)
        addDisposable(observer)
    }


}
