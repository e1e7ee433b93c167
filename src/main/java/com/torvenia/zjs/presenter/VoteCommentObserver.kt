/*
 * Handles the result of a comment vote sent by QuestionPresenter and updates that presenter's
 * active view. On success it passes the returned type to the view for the row and, when type is 0,
 * asks UserUtils to add reward points and shows the points as a like result. Failure codes and
 * stream errors tell the view the vote failed, and an errorCodeLogin response also resets the
 * login and opens the login screen. Every view call goes through activeViewOf with ?., so nothing
 * is called when the view is null.
 */
package com.torvenia.zjs.presenter

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.core.bus.Bus
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IQuestionView
import io.reactivex.observers.DisposableObserver

/**
 * position goes to showAnswerVoteResult on success. index goes to onAnswerVoteFailed for failure
 * codes, and errorIndex for network errors.
 */
class VoteCommentObserver(
    private val presenter: QuestionPresenter,
    private val position: Int,
    presenter1: QuestionPresenter,
    private val index: Int,
    presenter2: QuestionPresenter,
    private val errorIndex: Int
) : DisposableObserver<ResultResponse<BaseNewsResp>>() {
    override fun onNext(t: ResultResponse<BaseNewsResp>) {
        when (t.code) {
            ConstanceValue.typeOne -> {
                // A typeOne response with null data changes nothing.
                t.data?.let {
                    (QuestionPresenter.activeViewOf(presenter) as IQuestionView?)?.showAnswerVoteResult(it.type, position)

                    // Only type 0 earns points: addRewardPoint is given 3 and presenter.newsId,
                    // and its callback passes the returned point to showLikeResult.
                    if (it.type == 0) {
                        //增加积分
                        UserUtils.addRewardPoint(3, presenter.newsId) { point ->
                            QuestionPresenter.activeViewOf(presenter)?.showLikeResult("点赞", point)

                        }
                    }
                }

            }
            ConstanceValue.typeTwo -> {
                // typeTwo only toasts msg; the view gets no failure callback.
                showToast(t.msg)
            }
            // State is cleared first, then the change is broadcast, the login screen opens and the
            // answer's row is redrawn.
            ConstanceValue.errorCodeLogin -> {//帐号被踢下线
                ZJSApplication.instance.clearLoginState()
                ZJSApplication.instance.userInfo = UserInfo()
                Bus.post("user_login_state_changed", false)
                ARouter.getInstance().build("/login/Login").navigation()
                (QuestionPresenter.activeViewOf(presenter) as IQuestionView?)?.onAnswerVoteFailed(index)
            }
            // A token error reports failure without a toast.
            ConstanceValue.errorCodeToken -> {
                (QuestionPresenter.activeViewOf(presenter) as IQuestionView?)?.onAnswerVoteFailed(index)
            }
            else -> {
                // The toast appears only when msg is non-null; the failure callback runs either
                // way.
                t.msg?.apply { showToast(t.msg) }
                (QuestionPresenter.activeViewOf(presenter) as IQuestionView?)?.onAnswerVoteFailed(index)
            }
        }
    }

    override fun onError(e: Throwable) {
        Log.e("NewsObserver", "${e.message}")
        // The error is logged under the NewsObserver tag and queued for showError on the main
        // looper, while the view is told directly.
        Handler(Looper.getMainLooper()).post(VoteCommentErrorRunnable(e))
        (QuestionPresenter.activeViewOf(presenter) as IQuestionView?)?.onAnswerVoteFailed(errorIndex)
    }

    override fun onComplete() {
    }
}
