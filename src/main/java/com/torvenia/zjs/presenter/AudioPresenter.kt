/*
 * Loads one audio news item, deletes comments and builds Share objects from the loaded item, on
 * top of the shared state in NewsPresenter. getAudio and deleteComment each sign their parameters
 * with an MD5 of the values joined together, run the request with subscribeIoObserveMain and hand
 * the observer to addDisposable. A successful getAudio stores the AudioNews in the inherited data
 * field, and getAudioUrl, getNewsAd and hasTags read that field. A login error clears the session,
 * posts false on "user_login_state_changed" and opens the login route.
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
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.AudioNews
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.Share
import com.torvenia.zjs.model.ShareAd
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.getScreenHeight
import com.torvenia.zjs.utils.getScreenWidth
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IAudioView
import io.reactivex.observers.DisposableObserver

class AudioPresenter(view: IAudioView) : NewsPresenter(view) {

    /**
     * Reads the current data: share_flag 0 gives true, news_is_favorite 1 gives true, the six
     * middle flags are always false, and top and bottom pass through unchanged.
     */
    fun buildShare(_newsId: Long, top: Int, bottom: Int): Share {
        return Share(
                _newsId,
                data.title,
                data.share_img,
                data.news_digest,
                data.share_url,
                data.share_flag == 0,
                false,
                false,
                false,
                false,
                false,
                false,
                data.news_is_favorite == 1,
                top,
                bottom
        )
    }


    /**
     * The `as` cast throws ClassCastException if data is not an AudioNews, so call this only after
     * getAudio has stored its result.
     */
    fun getAudioUrl(): String {
        return (data as AudioNews).audio_url
    }

    fun getNewsAd(): ShareAd? {
        return (data as AudioNews).newsAd
    }


    fun hasTags(): Boolean {

        // A null tag_list and an empty one both give false; the second cast and `!!` rely on the
        // null check just before them.
        return (data as AudioNews).tag_list != null && (data as AudioNews).tag_list!!.size > 0
    }

    /**
     * Same as buildShare except in the slot just before the favorite flag, which here is true when
     * fav_flag is 0 instead of always false.
     */
    fun buildFavShare(_newsId: Long, top: Int, bottom: Int): Share {
        return Share(
                _newsId,
                data.title,
                data.share_img,
                data.news_digest,
                data.share_url,
                data.share_flag == 0,
                false,
                false,
                false,
                false,
                false,
                data.fav_flag == 0,
                data.news_is_favorite == 1,
                top,
                bottom
        )
    }

    fun deleteComment(commentId: String, position: Int) {
        val userId = ZJSApplication.instance.getUserInfo().user_id
        val token = ZJSApplication.instance.getToken()
        val timestamp = System.currentTimeMillis().toString()
        // The signature hashes commentId, userId, token, signKey and timestamp in that order with
        // no separators; the same timestamp string is sent with the request.
        val sign = WebHelper.md5(commentId + userId + token + ConstanceValue.signKey + timestamp)
        val observer = object : DisposableObserver<ResultResponse<Any>>() {
            override fun onNext(t: ResultResponse<Any>) {
                when (t.code) {
                    ConstanceValue.typeOne -> {
                        val newsResp = t.data
                        (view as IAudioView).onCommentDeleted(position)
                    }
                    ConstanceValue.typeTwo -> {
                        t.msg.showToast()
                    }
                    //未登录
                    ConstanceValue.errorCodeLogin -> {
                        // The session is cleared and an empty UserInfo set before the bus event,
                        // so listeners of the false login state already read a logged-out user.
                        ZJSApplication.instance.clearSession()
                        ZJSApplication.instance.setUserInfo(UserInfo())
                        Bus.postEvent("user_login_state_changed", false)
                        ARouter.getInstance()
                                .build("/login/Login").navigation()

                    }
                    //token过期
                    ConstanceValue.errorCodeToken -> {

                    }
                    else -> {
                        // Unlike the typeTwo branch, this uses a safe call, so a null message
                        // shows no toast.
                        t.msg?.showToast()
                    }
                }
            }

            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                // showError is posted to the main looper, so it runs on the main thread whichever
                // thread delivers the error.
                Handler(Looper.getMainLooper()).post {
                    e.showError()
                }
            }
        }
        Api.services.deleteComment(commentId, userId, token, ConstanceValue.signKey, timestamp, sign)
                .subscribeIoObserveMain()
                .subscribe(observer)
        addDisposable(observer)
    }

    fun getAudio(newsId: Long, columnId: Long, type: Int, mode: Int, orderId: Long?, isChanged: Boolean) {
        val timestamp = System.currentTimeMillis().toString()
        val equipmentType = ZJSApplication.instance.equipmentType2
        val deviceCode = UserUtils.getDeviceId()
        val version = ZJSApplication.instance.version2
        // Width and height are joined with "*", for example a 1080 by 1920 screen gives
        // "1080*1920".
        val screenSize = ZJSApplication.instance.applicationContext.getScreenWidth().toString() + "*" + ZJSApplication.instance.applicationContext.getScreenHeight().toString()
        // A null orderId adds "" to the hash while null is still sent to the service; the
        // concatenation order must match the argument order used in the call below.
        val sign = WebHelper.md5(ConstanceValue.protocolVersion.toString() + newsId + columnId + type + mode + (orderId ?: "") + equipmentType + deviceCode + version + screenSize + ConstanceValue.signKey + timestamp)
        val observer = object : DisposableObserver<ResultResponse<AudioNews>>() {
            override fun onNext(t: ResultResponse<AudioNews>) {
                when (t.code) {
                    ConstanceValue.typeOne -> {
                        val newsResp = t.data

                        // A typeOne response with no data is treated like a failure and leaves the
                        // previously stored data in place.
                        if (newsResp != null) {

                            // The data is stored before the view callbacks, so getAudioUrl,
                            // getNewsAd and buildShare already read the new item when the view
                            // calls them.
                            this@AudioPresenter.data = newsResp

                            (view as IAudioView?)?.let {
                                // isChanged only picks the view callback; the stored data is
                                // replaced in both cases.
                                if (isChanged)
                                    it.onAudioChanged(newsResp)
                                else
                                    it.showAudio(newsResp)
                            }

                        } else {
                            (view as IAudioView?)?.showAudioError()
                        }
                    }
                    // A typeTwo response shows its message and refreshes the news, and it does not
                    // show the audio error.
                    ConstanceValue.typeTwo -> {
                        t.msg.showToast()
                        view?.onNewsRefresh()
                    }
                    //未登录
                    ConstanceValue.errorCodeLogin -> {
                        // Same logout steps as in deleteComment, but here the view is also told
                        // that the audio failed.
                        ZJSApplication.instance.clearSession()
                        ZJSApplication.instance.setUserInfo(UserInfo())
                        Bus.postEvent("user_login_state_changed", false)
                        ARouter.getInstance()
                                .build("/login/Login")
                                .navigation()
                        (view as IAudioView?)?.showAudioError()
                    }
                    //token过期
                    ConstanceValue.errorCodeToken -> {
                        (view as IAudioView?)?.showAudioError()
                    }
                    else -> {
                        // Any other code shows its message if present and reports the audio
                        // failure.
                        t.msg?.showToast()
                        (view as IAudioView?)?.showAudioError()
                    }
                }
            }

            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
                // The audio error is reported right away, while the error message is posted to the
                // main looper.
                Log.e("NewsObserver", e.message.toString())
                Handler(Looper.getMainLooper()).post {
                    e.showError()
                }
                (view as IAudioView?)?.showAudioError()
            }
        }
        // The arguments follow the same order as the values hashed into sign, with sign added
        // last.
        Api.services.getAudio(
                ConstanceValue.protocolVersion,
                newsId,
                columnId,
                type,
                mode,
                orderId,
                equipmentType,
                deviceCode,
                version,
                screenSize,
                ConstanceValue.signKey,
                timestamp,
                sign
        )
                .subscribeIoObserveMain()
                .subscribe(observer)
        addDisposable(observer)
    }

}
