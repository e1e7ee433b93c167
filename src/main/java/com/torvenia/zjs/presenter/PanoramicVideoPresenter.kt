/*
 * Drives the panoramic video screen. getVrVideo signs and sends a request, stores the returned
 * VrVideo in the inherited data field and hands it to the view; getVideoUrl, getAdLinkUrl and
 * buildShare then read from that stored object. deleteComment and voteComment send comment actions
 * and report back to the view by list position. Each request observer is registered with
 * addDisposable, and the response code picks the branch: success, a toast-only message, a login
 * error that clears the session and opens the login page, a token error, or a toast for any other
 * code. The two nested observers repeat these branches for a BaseNewsResp response and report
 * through caller-supplied callbacks.
 */
package com.torvenia.zjs.presenter

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.WebHelper
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.Share
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.model.VrVideo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.ui.activity.PanoramicVideoActivity
import com.torvenia.zjs.ui.activity.ThumbUpCommentObserver
import com.torvenia.zjs.utils.DensityUtils
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.getScreenHeight
import com.torvenia.zjs.utils.getScreenWidth
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IPanoramicVideoView
import io.reactivex.observers.DisposableObserver

/**
 * 文件描述： 全景视频
 */
class PanoramicVideoPresenter(view: IPanoramicVideoView) : NewsPresenter(view) {

    /**
     * 广告链接
     */
    fun getAdLinkUrl(): String? {
        // The cast throws unless data holds a VrVideo, as getVrVideo stores on success; a missing
        // newsAd yields null rather than failing.
        val vrVideo = data as VrVideo
        return vrVideo.newsAd?.linkUrl
    }

    /**
     * 视频链接
     */
    fun getVideoUrl(): String {
        // Same cast as getAdLinkUrl, so this needs a successful getVrVideo to have stored the
        // video first.
        val vrVideo = data as VrVideo
        return vrVideo.video_url
    }

    /**
     * 分享数据创建
     */
    fun buildShare(
        newsId: Long,
        top: Int
    ): Share {
        // Every share field is read from data as stored by the last load, so building a share
        // before a load reflects whatever data held then.
        val newsTitle = data.title
        val newsPoster = data.share_img
        val newsDescribe = data.news_digest
        val shareAddress = data.share_url
        val isPosterShow = isAllowShare
        // Flags map to booleans by exact value, with null as false: fav_flag 0 gives isCollect
        // true, while 1 or null gives false; news_is_favorite is true only at 1.
        val isCollect = data.fav_flag?.let { it == 0 } ?: false
        val isLike = data.news_is_favorite?.let { it == 1 } ?: false

        // Arguments are positional, so their order must match Share's constructor; report_flag
        // follows the fav_flag rule (0 is true), and the last value is 80 dp passed through dpToPx
        // and truncated to Int.
        return Share(
            newsId, newsTitle, newsPoster, newsDescribe, shareAddress, isPosterShow,
            false,
            (data.report_flag?.let { it == 0 } ?: false),
            false, false, false, isCollect, isLike, top,
            DensityUtils.dpToPx(80f).toInt()
        )
    }

    /**
     * 评论点赞：ThumbUpCommentObserver 更新该条评论的点赞，未成功时重绘该条
     */
    fun voteComment(commentId: String, position: Int) {
        // The cast throws if the presenter was built with another IPanoramicVideoView;
        // subscribeWith returns the observer itself, so it is registered with addDisposable in one
        // expression.
        val activity = view as PanoramicVideoActivity
        addDisposable(approveComment(commentId).subscribeIoObserveMain()
            .subscribeWith(ThumbUpCommentObserver(this, activity, position, activity, position)))
    }

    //点赞数回调
    class VoteCommentObserver1(
        private val presenter: PanoramicVideoPresenter,
        private val onData: (newsData: BaseNewsResp) -> Unit,
        private val onFinish: () -> Unit,
        private val onFailure: () -> Unit
    ) :
        DisposableObserver<ResultResponse<BaseNewsResp>>() {
        /**
         * Only the typeOne branch uses the payload: onData runs whenever data is present, and
         * reward points are added only when its type is 0, with the result shown through
         * viewOrNull so a detached view is skipped.
         */
        override fun onNext(t: ResultResponse<BaseNewsResp>) {
            when (t.code) {
                ConstanceValue.typeOne -> {
                    val newsResp = t.data
                    newsResp?.let { onData(it) }
                    if (newsResp != null && newsResp.type == 0) {
                        UserUtils.addRewardPoint(
                            3,
                            presenter.newsId
                        ) { points ->
                            presenter.viewOrNull?.showLikeResult("点赞", points)
                        }
                    }
                }
                // 文字提示
                ConstanceValue.typeTwo -> t.msg.showToast()

                // 清除登录状态并跳转登录页
                ConstanceValue.errorCodeLogin -> {
                    // The session is cleared and userInfo replaced by a fresh UserInfo before the
                    // false login state is posted, so any listener reading userInfo sees the reset
                    // user; onFinish runs last.
                    ZJSApplication.instance.clearLoginState()
                    ZJSApplication.instance.userInfo = UserInfo()
                    LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                    ARouter.getInstance().build("/login/Login").navigation()
                    onFinish.invoke()
                }
                // onFinish runs in the login, token and fallback branches but never for typeOne or
                // typeTwo.
                ConstanceValue.errorCodeToken -> {
                    onFinish.invoke()
                }
                else -> {
                    t.msg?.showToast()
                    onFinish.invoke()
                }
            }
        }

        /**
         * showError is posted to the main looper, but onFailure is invoked right away on the
         * calling thread, so it can run before the error appears.
         */
        override fun onError(e: Throwable) {
            Log.e("NewsObserver", e.message.toString())
            Handler(Looper.getMainLooper()).post {
                e.showError()
            }
            onFailure.invoke()
        }

        override fun onComplete() {
        }
    }

    //点赞数回调
    class VoteCommentObserver2(
        private val presenter: PanoramicVideoPresenter,
        private val onData: (newsData: BaseNewsResp) -> Unit,
        private val onFinish: () -> Unit,
        private val onFailure: () -> Unit
    ) : DisposableObserver<ResultResponse<BaseNewsResp>>() {
        /**
         * Branches match VoteCommentObserver1: data goes to onData, type 0 adds reward points, and
         * onFinish follows each non-success code except typeTwo.
         */
        override fun onNext(t: ResultResponse<BaseNewsResp>) {
            when (t.code) {
                ConstanceValue.typeOne -> {
                    val newsResp = t.data
                    newsResp?.let { onData(it) }
                    if (newsResp != null && newsResp.type == 0) {
                        UserUtils.addRewardPoint(
                            3,
                            presenter.newsId
                        ) { points ->
                            presenter.viewOrNull?.showLikeResult("点赞", points)
                        }
                    }
                }
                // 文字提示
                ConstanceValue.typeTwo -> t.msg.showToast()

                // 清除登录状态并跳转登录页
                ConstanceValue.errorCodeLogin -> {
                    ZJSApplication.instance.clearLoginState()
                    ZJSApplication.instance.userInfo = UserInfo()
                    LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                    ARouter.getInstance().build("/login/Login").navigation()
                    onFinish.invoke()
                }
                ConstanceValue.errorCodeToken -> {
                    onFinish.invoke()
                }
                else -> {
                    t.msg?.showToast()
                    onFinish.invoke()
                }
            }
        }

        /**
         * As in VoteCommentObserver1, onFailure does not wait for the posted showError.
         */
        override fun onError(e: Throwable) {
            Log.e("NewsObserver", e.message.toString())
            Handler(Looper.getMainLooper()).post {
                e.showError()
            }
            onFailure.invoke()
        }

        override fun onComplete() {
        }
    }

    /**
     * 全景视频删除评论
     */
    fun deleteComment(commentId: String, position: Int) {
        // The signature is the MD5 of commentId, userId, token, signKey and time concatenated in
        // that order; time is read once so the same millisecond string is both signed and sent.
        val userId = ZJSApplication.instance.userInfo.user_id
        val token = ZJSApplication.instance.token
        val time = System.currentTimeMillis().toString()
        val md5 = WebHelper.md5(commentId + userId + token + ConstanceValue.signKey + time)
        val observer = object : DisposableObserver<ResultResponse<Any>>() {
            override fun onNext(t: ResultResponse<Any>) {
                when (t.code) {
                    // The view removes the row by the position captured at call time, so that
                    // position must still point at the comment when the response arrives.
                    ConstanceValue.typeOne -> {
                        (view as IPanoramicVideoView).onCommentDeleted(position)
                    }
                    // 文字提示
                    ConstanceValue.typeTwo -> t.msg.showToast()

                    // 清除登录状态并跳转登录页
                    ConstanceValue.errorCodeLogin -> {
                        // There is no finish callback here, unlike the vote observers; this branch
                        // only resets the session and opens login.
                        ZJSApplication.instance.clearLoginState()
                        ZJSApplication.instance.userInfo = UserInfo()
                        LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                        ARouter.getInstance().build("/login/Login").navigation()
                    }
                    ConstanceValue.errorCodeToken -> {
                    }
                    else -> {
                        t.msg?.showToast()
                    }
                }
            }

            // A network error only logs and shows the error on the main thread; the view is not
            // told, so the comment stays listed.
            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                Handler(Looper.getMainLooper()).post {
                    e.showError()
                }
            }

            override fun onComplete() {
            }
        }
        //请求删除评论的网络接口
        Api.services
            .deleteComment(commentId, userId, token, ConstanceValue.signKey, time, md5)
            .subscribeIoObserveMain()
            .subscribe(observer)
        // subscribe(Observer) returns nothing, so the observer is registered with addDisposable
        // separately after subscribing.
        addDisposable(observer)
    }

    fun getVrVideo(newsId: Long, stamp: Long, direction: Int, pageNum: Int) {
        // userId is null when user_id is null; a null id is left out of the signed string yet
        // still passed as null to the request.
        val userId = ZJSApplication.instance.userInfo.user_id?.toLong()
        val time = System.currentTimeMillis().toString()
        val equipmentType = ZJSApplication.instance.equipmentType2
        val appVersions = ZJSApplication.instance.version2
        val androidId = UserUtils.getDeviceId()
        // Resolution joins width and height with an asterisk, e.g. 1080 and 2340 give "1080*2340".
        val resolution = ZJSApplication.instance.applicationContext.getScreenWidth().toString() + "*" +
                ZJSApplication.instance.applicationContext.getScreenHeight()
        // Fields are concatenated in the same order as the request arguments, with signKey and
        // time appended, so the signed string and the argument list must change together.
        val md5 = WebHelper.md5(
            "${ConstanceValue.protocolVersion}$newsId$stamp$direction$pageNum" +
                    "${userId ?: ""}" +
                    equipmentType +
                    androidId +
                    appVersions +
                    resolution +
                    ConstanceValue.signKey + time
        )
        val observer = object : DisposableObserver<ResultResponse<VrVideo>>() {
            override fun onNext(t: ResultResponse<VrVideo>) {
                when (t.code) {

                    ConstanceValue.typeOne -> {
                        val vrVideo = t.data
                        // A success with no data does not replace data; the error shows instead.
                        vrVideo?.let {
                            // Storing the video in data is what lets getVideoUrl, getAdLinkUrl and
                            // buildShare read it afterwards.
                            data = vrVideo
                            (view as IPanoramicVideoView).showVrVideo(vrVideo)
                        } ?: let {
                            (view as IPanoramicVideoView).showVideoError()
                        }
                    }

                    // 文字提示
                    ConstanceValue.typeTwo -> {
                        t.msg.showToast()
                        // typeTwo refreshes the news rather than showing the error, unlike the
                        // other failure branches.
                        viewOrNull?.onNewsRefresh()
                    }

                    // 清除登录状态并跳转登录页
                    ConstanceValue.errorCodeLogin -> {
                        ZJSApplication.instance.clearLoginState()
                        ZJSApplication.instance.userInfo = UserInfo()
                        LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                        ARouter.getInstance().build("/login/Login").navigation()
                        (view as IPanoramicVideoView).showVideoError()
                    }
                    // Every non-success branch except typeTwo ends in showVideoError, so a failed
                    // load shows the error layout.
                    ConstanceValue.errorCodeToken -> {
                        (view as IPanoramicVideoView).showVideoError()
                    }
                    else -> {
                        t.msg?.showToast()
                        (view as IPanoramicVideoView).showVideoError()
                    }
                }
            }

            // A transport error also ends in showVideoError, called directly while showError is
            // posted to the main looper.
            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                Handler(Looper.getMainLooper()).post {
                    e.showError()
                }
                (view as IPanoramicVideoView).showVideoError()
            }

            override fun onComplete() {
            }

        }
        Api.services
            .getVrVideo(
                ConstanceValue.protocolVersion,
                newsId,
                stamp,
                direction,
                pageNum,
                userId,
                equipmentType, androidId, appVersions, resolution,
                ConstanceValue.signKey, time, md5
            ).subscribeIoObserveMain().subscribe(observer)
        // Registered after subscribing, as in deleteComment, so this request is tracked with the
        // presenter's other disposables.
        addDisposable(observer)
    }
}
