/*
 * Drives a question screen: it loads one questionnaire question, votes on and deletes comments,
 * and keeps like state in commentList in step. Each request builds an MD5 sign from the same
 * values it sends, runs through subscribeIoObserveMain and registers its observer with
 * addDisposable, so all of them share the presenter's disposal. Responses are routed by code:
 * typeOne is success, errorCodeLogin resets the login and opens the login screen, and other codes
 * toast msg. loadQuestion stores the loaded Question in data, which buildShare then reads field by
 * field.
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
import com.torvenia.zjs.model.Comment
import com.torvenia.zjs.model.Question
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.Share
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.getScreenHeight
import com.torvenia.zjs.utils.getScreenWidth
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IQuestionView
import io.reactivex.observers.DisposableObserver

class QuestionPresenter(view: IQuestionView) : NewsPresenter(view) {
    /**
     * Indexed by the same position the view passes to getCommentId, updateLike and deleteComment;
     * a position outside its range throws IndexOutOfBoundsException.
     */
    var commentList: ArrayList<Comment> = ArrayList()

    /**
     * viewOf returns view, while activeViewOf returns viewOrNull, which callers reach through ?.
     * so a null view skips the call.
     */
    companion object {
        fun viewOf(presenter: QuestionPresenter) = presenter.view

        fun activeViewOf(presenter: QuestionPresenter) = presenter.viewOrNull
    }

    fun getCommentId(position: Int): String = commentList[position].comment_id

    /**
     * 点赞/取消点赞评论
     *
     * @param commentId
     */
    fun voteComment(commentId: String, position: Int) {
        // Token and user id come from the current login held by the application.
        val token = ZJSApplication.instance.token
        val userId = ZJSApplication.instance.userInfo.user_id
        val timestamp =
            System.currentTimeMillis().toString()

        // The sign text joins protocolVersion, commentId, userId, token, APP_ID and timestamp with
        // no separators, in the same order as the request arguments.
        val sign = WebHelper.md5("${ConstanceValue.protocolVersion}$commentId$userId$token${ConstanceValue.APP_ID}$timestamp")
        // The same position fills all three index parameters, so success, failure codes and
        // network errors all address one row.
        Api.services.sendApproveComment(ConstanceValue.protocolVersion, commentId, userId, token, ConstanceValue.APP_ID, timestamp, sign).subscribeIoObserveMain()
            .subscribeWith(
                VoteCommentObserver(
                    this,
                    position,
                    this,
                    position,
                    this,
                    position
                )
            ).apply { addDisposable(this) }
    }

    /**
     * 点赞评论成功同步赞客户端
     */
    fun updateLike(like: Boolean, position: Int) {
        // Changes one row locally: like adds one to the count and sets comment_is_like to 1,
        // unlike subtracts one and sets 0. For example, a count of 4 with like true becomes 5 and
        // is marked 1.
        if (like) {
            commentList[position].comment_like_count = commentList[position].comment_like_count + 1
            commentList[position].comment_is_like = 1
        } else {
            commentList[position].comment_like_count = commentList[position].comment_like_count - 1
            commentList[position].comment_is_like = 0
        }
    }

    /**
     * 拼装分享实体
     */
    fun buildShare(newsId: Long, top: Int): Share {
        // The flags derive from data: share_flag 0 and fav_flag 0 each give true, news_is_favorite
        // 1 gives true, and the five literals in between are false. newsId and top pass through as
        // given.
        return Share(
            newsId, data.title,
            data.share_img,
            data.news_digest,
            data.share_url, data.share_flag == 0, false, false, false, false, false,
            data.fav_flag == 0, data.news_is_favorite == 1, top
        )
    }

    /**
     * 加载问卷问题
     *
     * @param activityId
     * @param tagId
     * @param questionId
     * @param userType
     * @param userId
     */
    fun loadQuestion(
        activityId: Long,
        tagId: Long,
        questionId: Int,
        userType: Int,
        userId: Long?
    ) {

        // Milliseconds as a decimal string; the same value goes into the sign and the request.
        val timestamp = System.currentTimeMillis().toString()

        val equipmentType =
            ZJSApplication.instance.equipmentType2
        val deviceId =
            UserUtils.getDeviceId()
        val version =
            ZJSApplication.instance.version2
        val applicationContext = ZJSApplication.instance.applicationContext
        // Written as width*height, for example 1080*1920 for a screen 1080 pixels wide and 1920
        // tall.
        val resolution = "${applicationContext.getScreenWidth()}*${applicationContext.getScreenHeight()}"

        val stringBuilder = StringBuilder()
        // The sign text joins protocolVersion, activityId, tagId, questionId, userType, userId,
        // equipmentType, deviceId, version, resolution, APP_ID and timestamp with no separators,
        // matching the argument order of getQuestion.
        stringBuilder.append(ConstanceValue.protocolVersion).append(activityId).append(tagId).append(questionId).append(
            userType
        )

        // A null userId adds nothing to the sign text, while getQuestion still receives null for
        // it.
        if (userId != null) {
            stringBuilder.append(userId)
        } else stringBuilder.append("")

        stringBuilder.append(equipmentType).append(deviceId).append(version).append(resolution).append(
            ConstanceValue.APP_ID
        ).append(timestamp)

        val sign = WebHelper.md5(stringBuilder.toString())

        Api.services.getQuestion(ConstanceValue.protocolVersion, activityId, tagId, questionId, userType, userId, equipmentType, deviceId, version, resolution, ConstanceValue.APP_ID, timestamp, sign).subscribeIoObserveMain()
            .subscribeWith(object : DisposableObserver<ResultResponse<Question>>() {
                override fun onNext(t: ResultResponse<Question>) {
                    when (t.code) {
                        ConstanceValue.typeOne -> {
                            // A success with data replaces data, which buildShare reads. A success
                            // without data shows the question error instead.
                            t.data?.let {
                                data = it

                                (viewOrNull as IQuestionView?)?.showQuestion(it)
                            } ?: (viewOrNull as IQuestionView?)?.showQuestionError()
                        }
                        ConstanceValue.typeTwo -> {
                            showToast(t.msg)
                            // Refreshes through viewOf, which reads view directly instead of the
                            // null-checked viewOrNull.
                            viewOf(this@QuestionPresenter).onNewsRefresh()
                        }
                        // After logout the screen still shows the question error. Calls
                        // through activeView are skipped when it is null.
                        ConstanceValue.errorCodeLogin -> {//帐号被踢下线
                            // Login state is reset before the bus post, so handlers of
                            // user_login_state_changed already see the empty UserInfo.
                            ZJSApplication.instance.clearLoginState()
                            ZJSApplication.instance.userInfo = UserInfo()
                            Bus.post("user_login_state_changed", false)
                            ARouter.getInstance().build("/login/Login").navigation()
                            (viewOrNull as IQuestionView?)?.showQuestionError()
                        }
                        // A token error shows the question error with no toast.
                        ConstanceValue.errorCodeToken -> {
                            (viewOrNull as IQuestionView?)?.showQuestionError()
                        }
                        else -> {
                            // msg is toasted only when non-null; the question error is shown
                            // either way.
                            t.msg?.apply {
                                showToast(t.msg)
                            }
                            (viewOrNull as IQuestionView?)?.showQuestionError()
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", "${e.message}")
                    // The error display is queued on the main looper while the question error view
                    // is set directly.
                    Handler(Looper.getMainLooper()).post(GetQuestionErrorRunnable(e))
                    (viewOrNull as IQuestionView?)?.showQuestionError()
                }

                override fun onComplete() {

                }
            }).apply { addDisposable(this) }
    }

    /**
     * 删除评论
     *
     * @param commentId
     * @param position
     */
    fun deleteComment(commentId: String, position: Int) {
        // Unlike the other requests, this sign omits protocolVersion, matching the arguments
        // deleteComment sends.
        val userId = ZJSApplication.instance.userInfo.user_id
        val token = ZJSApplication.instance.token
        val timestamp =
            System.currentTimeMillis().toString()

        val sign = WebHelper.md5("$commentId$userId$token${ConstanceValue.APP_ID}$timestamp")
        Api.services.deleteComment(commentId, userId, token, ConstanceValue.APP_ID, timestamp, sign).subscribeIoObserveMain()
            .subscribeWith(object : DisposableObserver<ResultResponse<Any>>() {
                override fun onNext(t: ResultResponse<Any>) {
                    when (t.code) {
                        // The caller's row is removed only on success. Other codes show at most a
                        // toast.
                        ConstanceValue.typeOne -> {
                            t.data

                            (viewOf(this@QuestionPresenter) as IQuestionView).onCommentDeleted(position)
                        }
                        ConstanceValue.typeTwo -> {
                            showToast(t.msg)
                        }
                        ConstanceValue.errorCodeLogin -> {//帐号被踢下线
                            ZJSApplication.instance.clearLoginState()
                            ZJSApplication.instance.userInfo = UserInfo()
                            Bus.post("user_login_state_changed", false)
                            // No view callback follows here, unlike the login branches of the
                            // other requests.
                            ARouter.getInstance().build("/login/Login").navigation()
                        }
                        // A token error makes no toast and no view call.
                        ConstanceValue.errorCodeToken -> {
                        }
                        else -> {
                            // The toast appears only when msg is non-null.
                            t.msg?.apply {
                                showToast(t.msg)
                            }
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", "${e.message}")
                    // A stream error is only reported through showError; the view gets no
                    // callback, so its row stays.
                    Handler(Looper.getMainLooper()).post(DeleteCommentErrorRunnable(e))
                }

                override fun onComplete() {

                }
            }).apply { addDisposable(this) }
    }

}
