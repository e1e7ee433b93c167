/*
 * Loads a page of the user's comments from one of two endpoints and updates the comment view from
 * the reply. Each load method gets an Observable from Api.services and passes it to a subscribe
 * method, which builds a DisposableObserver, subscribes it with subscribeIoObserveMain and then
 * registers it with addDispose. Both observers branch on the reply code the same way, and the UGC
 * one first converts its data with converComment.
 */
package com.torvenia.zjs.presenter

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.torvenia.common.component.viewGroup.mvp.BasePresenter
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.core.bus.Bus
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.MyComments
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UgcComment
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.ICAndRView
import io.reactivex.Observable
import io.reactivex.observers.DisposableObserver

/**
 * @Description: 评论presenter
 */
class CommentAndReplyPresenter(view: ICAndRView) : BasePresenter<ICAndRView>(view) {

    /**
     * 加载用户评论（Ugc评论|新闻评论）
     */
    @SuppressLint("CheckResult")
    fun loadUgcComments(pageNumber: Int, pageSize: Int) {
        // The page number and size go straight to the service; no range check is made here.
        val ugcComments = Api.services.getUgcCommentList(pageNumber, pageSize)
        subscribeUgcComments(ugcComments)
    }

    /**
     * 加载用户评论（Ugc评论|新闻评论）
     */
    @SuppressLint("CheckResult")
    fun loadUserComments(pageNumber: Int, pageSize: Int) {
        // Same paging arguments as loadUgcComments, but the reply already carries MyComments, so
        // no conversion is needed.
        val userComments = Api.services.listUserNewsZjsComment(pageNumber, pageSize)
        subscribeUserComments(userComments)
    }

    /**
     * Any Observable of ResultResponse<MyComments> can be passed; the observer below does all of
     * the reply handling.
     */
    fun subscribeUserComments(userCommentResponse: Observable<ResultResponse<MyComments>>) {
        val observer = object : DisposableObserver<ResultResponse<MyComments>>() {
            override fun onNext(t: ResultResponse<MyComments>) {
                when (t.code) {
                    ConstanceValue.typeOne -> {
                        // Null data is treated as an empty result rather than an error.
                        t.data?.let {
                            view.showMyComments(it)
                        } ?: kotlin.run {
                            view.showCommentsEmpty()
                        }
                    }
                    // Only a toast here; unlike the other codes that are not typeOne, the empty
                    // state is not shown.
                    ConstanceValue.typeTwo -> {
                        t.msg.showToast()
                    }
                    ConstanceValue.errorCodeLogin -> {
                        ZJSApplication.instance.deleteUserInfo()
                        ZJSApplication.instance.userInfo = UserInfo()
                        Bus.post("user_login_state_changed", false)
                        // 跳转到登录页面
                        ARouter.getInstance().build("/login/Login").navigation()
                        // The empty state is still set after navigating, through viewOrNull so a
                        // detached view is skipped.
                        viewOrNull?.showCommentsEmpty()
                    }
                    ConstanceValue.errorCodeToken -> {
                        viewOrNull?.showCommentsEmpty()
                        // 登录token失效
                    }
                    else -> {
                        // 处理回复错误消息
                        t.msg?.showToast()
                        viewOrNull?.showCommentsEmpty()
                    }
                }
            }

            override fun onComplete() {}

            // showError is queued on the main looper rather than run inline, while the empty-state
            // call that follows is made at once.
            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                Handler(Looper.getMainLooper()).post {
                    e.showError()
                }
                viewOrNull?.showCommentsEmpty()
            }
        }
        // Subscribe first, then pass the observer to addDispose; being a DisposableObserver, it
        // can be disposed after that.
        userCommentResponse
            .subscribeIoObserveMain().subscribe(observer)
        observer.addDispose()
    }


    fun subscribeUgcComments(
        ugcCommentResponse: Observable<ResultResponse<UgcComment>>
    ) {
        val observer = object : DisposableObserver<ResultResponse<UgcComment>>() {
            override fun onNext(t: ResultResponse<UgcComment>) {
                when (t.code) {
                    // converComment's result feeds the same showMyComments used for user comments;
                    // if it returns null, the empty branch runs too.
                    ConstanceValue.typeOne -> {
                        // A success reply whose data is null is shown as an empty list.
                        t.data?.converComment()?.let {
                            view.showMyComments(it)
                        } ?: kotlin.run {
                            view.showCommentsEmpty()
                        }

                    }
                    ConstanceValue.typeTwo -> {
                        t.msg.showToast()
                    }
                    // Same logout path as in subscribeUserComments, ending with the empty state.
                    ConstanceValue.errorCodeLogin -> {
                        ZJSApplication.instance.deleteUserInfo()
                        ZJSApplication.instance.userInfo = UserInfo()
                        Bus.post("user_login_state_changed", false)
                        // 跳转到登录页面
                        ARouter.getInstance().build("/login/Login").navigation()
                        viewOrNull?.showCommentsEmpty()
                    }
                    ConstanceValue.errorCodeToken -> {
                        viewOrNull?.showCommentsEmpty()
                        // 登录token失效
                    }
                    else -> {
                        // 处理回复错误消息
                        t.msg?.showToast()
                        viewOrNull?.showCommentsEmpty()
                    }
                }
            }

            override fun onComplete() {}

            // Same error handling as the user-comment observer.
            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                Handler(Looper.getMainLooper()).post {
                    e.showError()
                }
                viewOrNull?.showCommentsEmpty()
            }
        }
        ugcCommentResponse
            .subscribeIoObserveMain().subscribe(observer)
        observer.addDispose()
    }

}
