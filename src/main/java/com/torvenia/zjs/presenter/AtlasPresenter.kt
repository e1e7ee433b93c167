/*
 * Loads one atlas through a signed request, keeps it as data, and answers the atlas view's
 * questions about it. getAtlas must succeed first, because every getter, setter and lazy flag
 * reads the lateinit data; hasData reports whether that has happened. The concern, like and
 * favorite toggles hold their own state, but each setter also writes 1 or 0 back into data. follow
 * sends a second signed request and, on success, updates concern and the follower count before
 * telling the view.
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
import com.torvenia.zjs.base.basemvp.BaseUserActionPresenter
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.Atlas
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.Share
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.ui.activity.AtlasActivity
import com.torvenia.zjs.ui.activity.VoteClickListener
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.getScreenHeight
import com.torvenia.zjs.utils.getScreenWidth
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IAtlasView
import io.reactivex.observers.DisposableObserver

class AtlasPresenter(view: IAtlasView) : BaseUserActionPresenter<IAtlasView>(view) {

    private lateinit var data: Atlas

    /**
     * Each flag is computed once, on first read, from the data present at that moment, and a later
     * getAtlas does not change it. Reading a flag before data is set throws. A field value of 0
     * means allowed, so a share_flag of 0 makes isAllowShare true.
     */
    val haveAd by lazy {
        data.image_adv_map != null
    }
    val isAllowComment by lazy {
        data.comment_flag == 0
    }
    val isAllowShare by lazy {
        data.share_flag == 0
    }
    val isAllowVote by lazy {
        data.like_flag == 0
    }
    val isAllowCollect by lazy {
        data.fav_flag == 0
    }
    val isAllowReport by lazy {
        data.report_flag == 0
    }
    /**
     * Unlike the permission flags, this one is true only when is_show_person is 1.
     */
    val isShowFollowCount by lazy {
        data.is_show_person == 1
    }

    /**
     * The setter also writes 1 or 0 into data.is_concern, so data must already be loaded; within
     * this class only syncFlags and follow set it.
     */
    var concern: Boolean = false
        set(value) {
            field = value
            data.is_concern = if (value) 1 else 0
        }
    var like: Boolean = false
        set(value) {
            field = value
            data.news_is_like = if (value) 1 else 0
        }
    var favorite: Boolean = false
        set(value) {
            field = value
            data.news_is_favorite = if (value) 1 else 0
        }
    /**
     * There is no backing field: reads and writes go straight to data.comment_count, and likeCount
     * works the same way.
     */
    var commentCount: Int
        get() = data.comment_count
        set(value) {
            data.comment_count = value
        }
    var likeCount: Int
        get() = data.like_count
        set(value) {
            data.like_count = value
        }

    /** The like tapped on the atlas screen, sent by its vote handler (VoteClickListener); the answer redraws the count. */
    fun setLike() = VoteClickListener(view as AtlasActivity).onClick(null)

    /**
     * Returns null when data carries no follower count; follow then leaves it null instead of
     * counting.
     */
    fun getMpConcernCount(): Int? = data.mp_concern_count

    fun setMpConcernCount(count: Int) {
        data.mp_concern_count = count
    }

    /**
     * Checks the lateinit data without reading it, so callers can avoid the exception that other
     * members throw before getAtlas succeeds.
     */
    fun hasData() : Boolean {
        return ::data.isInitialized
    }

    /**
     * Copies the flags of freshly loaded data into concern, like and favorite. Because those
     * setters write back, any value other than 1 is normalised: an is_concern of 2 gives a concern
     * of false and stores 0.
     */
    fun syncFlags() {
        data.run {
            // the permission flags are only read here, their results are not used
            fav_flag == 0
            comment_flag == 0
            share_flag == 0
            report_flag == 0
            like_flag == 0
            concern = is_concern == 1
            like = news_is_like == 1
            favorite = news_is_favorite == 1
            image_adv_map
        }
    }

    fun getShareAd() = data.shareAd

    fun getImageCount() = data.img_list.size

    /**
     * num must lie in 0 until getImageCount().
     */
    fun getImageUrl(num: Int) = data.img_list[num].image_url

    fun getAdvMap() = data.image_adv_map

    /**
     * The title comes from the first image, or is empty when img_list is empty. isCollect takes
     * the current favorite toggle.
     */
    fun buildShare(atId: Long) = Share(
        newsId = atId,
        title = if (data.img_list.isEmpty()) "" else data.img_list[0].title,
        thumb = data.share_img,
        description = data.news_digest,
        shareUrl = data.share_url,
        isAllowShare = isAllowShare,
        isAllowReport = isAllowReport,
        isCopyUrlOpen = true,
        isAllowCollect = isAllowCollect,
        // the atlas screen is the one that saves a picture from its share sheet (onSaveImageClicked)
        isStoreImgOpen = true,
        isCollect = favorite
    )

    fun getAtlas(atId: Long, voteId: Long?, rewardActivityId: Long?) {
        // Each value gathered here feeds both the signature and the request, so both calls must
        // use the same values.
        val equipmentType = ZJSApplication.instance.equipmentType2
        val deviceId = UserUtils.getDeviceId()
        val version = ZJSApplication.instance.version2
        val applicationContext = ZJSApplication.instance.applicationContext
        // Width and height are joined with an asterisk, so a 1080 by 2340 screen gives
        // "1080*2340".
        val screenWH =
            applicationContext.getScreenWidth().toString() + "*" + applicationContext.getScreenHeight()
        val times = System.currentTimeMillis().toString()
        // The signature is an MD5 over the request values concatenated in order, with the sign key
        // placed before the timestamp. A null voteId adds nothing to the string but is still
        // passed to getAtlas as null.
        val token = WebHelper.md5(
            ConstanceValue.protocolVersion
                    + atId
                    + rewardActivityId
                    + (voteId ?: "")
                    + equipmentType
                    + deviceId
                    + version
                    + screenWH
                    + ConstanceValue.signKey
                    + times
        )
        val observable =
            Api.services.getAtlas(
                ConstanceValue.protocolVersion,
                atId,
                rewardActivityId,
                voteId,
                equipmentType,
                deviceId,
                version,
                screenWH,
                ConstanceValue.signKey,
                times,
                token
            )
        val observer = object : DisposableObserver<ResultResponse<Atlas>>() {
            override fun onNext(t: ResultResponse<Atlas>) {
                when (t.code) {
                    ConstanceValue.typeOne -> {
                        t.data?.let {
                            // data is assigned before syncFlags and showAtlas because both of them
                            // read it. A success reply with null data skips all three but still
                            // closes the progress dialog.
                            data = it
                            syncFlags()
                            view?.showAtlas(it)
                        }
                        view?.closeProgressDialog()
                    }
                    ConstanceValue.typeTwo -> {
                        val msg = t.msg
                        showToast(msg)
                        // This code leaves the progress dialog open and closes the atlas
                        // instead.
                        view?.onAtlasRefused()
                    }
                    // The login has expired: the stored user is cleared and replaced with an empty
                    // UserInfo, the bus announces the signed-out state, and the login route opens.
                    ConstanceValue.errorCodeLogin -> {
                        ZJSApplication.instance.clearUserInfo()
                        ZJSApplication.instance.userInfo = UserInfo()
                        Bus.post("user_login_state_changed", false)
                        ARouter.getInstance().build("/login/Login").navigation()
                        view?.closeProgressDialog()
                    }
                    ConstanceValue.errorCodeToken -> {
                        view?.closeProgressDialog()
                    }
                    else -> {
                        val msg = t.msg
                        if (msg != null) showToast(msg)
                        view?.closeProgressDialog()
                    }
                }
            }

            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                // showError is posted to the main looper, while the dialog is closed directly.
                Handler(Looper.getMainLooper()).post { e.showError() }
                view?.closeProgressDialog()
            }

            override fun onComplete() {
            }
        }
        observable.subscribeIoObserveMain().subscribe(observer)
        addDisposable(observer)
    }

    fun follow(mpId: String) {
        val accessToken = ZJSApplication.instance.accessKey
        val userId = ZJSApplication.instance.userInfo.user_id
        val times = System.currentTimeMillis()
        // The signature covers mpId, user id, access token, sign key and timestamp, in that order.
        // The same timestamp is then sent as text, so the sent value equals the signed one.
        val sign = WebHelper.md5(mpId + userId + accessToken + ConstanceValue.signKey + times)
        val observable = Api.services.sendFocusMP(mpId, userId, accessToken, ConstanceValue.signKey, times.toString(), sign)
        val observer = object : DisposableObserver<ResultResponse<BaseNewsResp>>() {
            override fun onNext(t: ResultResponse<BaseNewsResp>) {
                when (t.code) {
                    ConstanceValue.typeOne -> {
                        t.data?.let {
                            // A reply type of 0 sets concern to true and raises a known count by
                            // one, so 10 becomes 11. Any other type sets it to false, and 10
                            // becomes 9.
                            concern = it.type == 0
                            if (concern) {
                                data.mp_concern_count?.let { data.mp_concern_count = it + 1 }
                            } else {
                                data.mp_concern_count?.let { data.mp_concern_count = it - 1 }
                            }
                            view?.showFollowResult()
                        }
                    }
                    ConstanceValue.typeTwo -> {
                        val msg = t.msg
                        showToast(msg)
                    }
                    ConstanceValue.errorCodeLogin -> {
                        ZJSApplication.instance.clearUserInfo()
                        ZJSApplication.instance.userInfo = UserInfo()
                        Bus.post("user_login_state_changed", false)
                        ARouter.getInstance().build("/login/Login").navigation()
                        // Every failure path calls showFollowFailed, except typeTwo, which only
                        // shows the message.
                        view?.showFollowFailed()
                    }
                    ConstanceValue.errorCodeToken -> {
                        view?.showFollowFailed()
                    }
                    else -> {
                        val msg = t.msg
                        if (msg != null) showToast(msg)
                        view?.showFollowFailed()
                    }
                }
            }

            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                Handler(Looper.getMainLooper()).post { e.showError() }
                view?.showFollowFailed()
            }

            override fun onComplete() {
            }
        }
        observable.subscribeIoObserveMain().subscribe(observer)
        addDisposable(observer)
    }

}
