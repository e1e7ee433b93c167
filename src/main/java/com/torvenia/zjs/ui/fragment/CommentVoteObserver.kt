/*
 * Handles the result of a comment like request. On a typeOne code it passes any returned data to
 * onDataReceived and, when that data's type is 0, grants reward points through UserUtils and shows
 * them through the presenter's view. A typeTwo code only toasts the message. The login-expired
 * code clears the stored login, resets the user info, posts the login-state event and opens the
 * login route. The login, token and fallback branches then call onSuccess, while typeOne and
 * typeTwo do not. A stream error calls onError after scheduling the error display. Each lateinit
 * callback and presenter must be set before subscribing, since an unset one throws when its branch
 * runs.
 */
package com.torvenia.zjs.ui.fragment

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.core.bus.Bus
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.presenter.CommentPresenter
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.showToast
import io.reactivex.observers.DisposableObserver

//点赞
class CommentVoteObserver : DisposableObserver<ResultResponse<BaseNewsResp?>>() {
        lateinit var presenter: CommentPresenter
        lateinit var onDataReceived: (BaseNewsResp) -> Unit
        lateinit var onSuccess: () -> Unit
        lateinit var onError:()->Unit
        /**
         * Provides the Observer with a new item to observe.
         *
         *
         * The [Observable] may call this method 0 or more times.
         *
         *
         * The `Observable` will not call this method again after it calls either
         * [.onComplete] or [.onError].
         *
         * @param t
         * the item emitted by the Observable
         */
        override fun onNext(t: ResultResponse<BaseNewsResp?>) {
            when {
                t.code == ConstanceValue.typeOne -> {
                    val dataNews = t.data

                    if (dataNews != null) {
                        onDataReceived(dataNews)
                    }

                    // Only type 0 earns points; 3 is passed to addRewardPoint together with the
                    // presenter's news id.
                    if (dataNews != null && dataNews.type == 0) {

                        UserUtils.addRewardPoint(3, presenter.getNewsId(),
                            onSuccess = {
                                CommentPresenter.viewOf(this@CommentVoteObserver.presenter)?.showMessage("点赞",it)
                            })

                    }

                }
                t.code == ConstanceValue.typeTwo -> {
                    val msg = t.msg
                    msg.showToast()
                }
                t.code == ConstanceValue.errorCodeLogin -> {
                    ZJSApplication.getInstance().clearLoginState()
                    ZJSApplication.getInstance().setUserInfo(UserInfo())
                    Bus.post(false, "user_login_state_changed")
                    ARouter.c().a("/login/Login").navigation()

                    onSuccess()
                }
                t.code == ConstanceValue.errorCodeToken -> {

                    onSuccess()

                }
                else -> {
                    t.msg?.let { it.showToast() }

                    onSuccess()

                }
            }
        }

        override fun onError(e: Throwable) {
            Log.e("NewsObserver", e.message.toString())
            Handler(Looper.getMainLooper()).post {
                e.showError()
            }
            // This runs at once on the calling thread, while showError was only queued on the main
            // looper, so the callback always fires before the error is shown.
            onError.invoke()
        }

        override fun onComplete() {
        }
    }
