/*
 * Shared ViewModel base that lazily builds a repository of type T, reads login state from the
 * app's stored token and user id, and runs coroutines in viewModelScope. launch wraps a block so
 * that coroutine cancellation goes only to onCancel, while any other Exception first passes
 * through onError and then reaches onFailure. onError maps API error codes, socket, timeout, parse
 * and host failures to a toast, a message or a redirect to the login route. async adds none of
 * this handling, so its callers deal with errors themselves.
 */
package com.torvenia.common.base

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.JsonParseException
import com.torvenia.common.R
import com.torvenia.common.network.ApiException
import com.torvenia.common.utils.BaseApp
import com.torvenia.common.utils.CommonUtil
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.showAppToast
import com.torvenia.common.utils.showMessage
import com.torvenia.common.utils.core.bus.Bus
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

open class BaseViewModel<T> : ViewModel() {

    @Suppress("UNCHECKED_CAST")
    val mRepository by lazy {
        // CommonUtil resolves the repository class from this ViewModel, and newInstance builds it
        // on first access, which needs a no-argument constructor.
        CommonUtil.getRepositoryClass(this).newInstance() as T
    }

    fun loginStatus(): Boolean {
        // Counts as logged in only when both the token and the user id are non-empty;
        // TextUtils.isEmpty treats null as empty too.
        return !TextUtils.isEmpty(BaseApp.INSTANCE.getToken()) && !TextUtils.isEmpty(BaseApp.INSTANCE.getLoginUserId())
    }

    /**
     * Runs function and returns true only when logged in; otherwise it opens the login route and
     * returns false without running it.
     */
    fun checkLogin(function: (() -> Unit)? = null): Boolean {
        return if (loginStatus()) {
            function?.invoke()
            true
        } else {
            //跳转到登录界面
            ARouter.getInstance().build("/login/Login").navigation()
            false
        }
    }

    /** A block alone, `launch { ... }`: errors get the shared handling. */
    fun launch(block: suspend () -> Unit): Job = launch(block, null, null)

    fun launch(block: suspend () -> Unit, onFailure: (suspend (e: Exception) -> Unit)? = null, onCancel: (suspend (e: Exception) -> Unit)? = null): Job {
        return viewModelScope.launch {
            try {
                block()
            } catch (e: Exception) {
                //协程被取消时只回调onCancel，其他异常统一处理后回调onFailure
                if (e is CancellationException) {
                    onCancel?.invoke(e)
                } else {
                    // onError runs before onFailure, so the shared toast or login redirect still
                    // happens when the caller passes its own failure handler.
                    onError(e)
                    onFailure?.invoke(e)
                }
            }
        }
    }

    /**
     * The method's own T shadows the class's repository type parameter.
     */
    fun <T> async(block: suspend () -> T): Deferred<T> {
        return viewModelScope.async {
            block()
        }
    }


    private fun onError(e: Exception) {
        if (e is ApiException) {
            // The login error code clears the stored user info, posts false on
            // user_login_state_changed and opens the login route; the token error code shows
            // nothing.
            if (e.code == ConstanceValue.errorCodeLogin) {
                BaseApp.INSTANCE.clearUserInfo()
                Bus.postEvent("user_login_state_changed", false)
                ARouter.getInstance().build("/login/Login").navigation()
            } else if (e.code != ConstanceValue.errorCodeToken) {
                //token过期错误此处不显示错误信息
                showMessage(e.message)
            }
        } else if (e is SocketException) {
            // ConnectException is a subclass of SocketException, so it is checked inside this
            // branch to get its own message.
            if (e is ConnectException) {
                showAppToast(R.string.error_connection)
            } else {
                showAppToast(R.string.error_network)
            }
        } else if (e is SocketTimeoutException) {
            showAppToast(R.string.timeout_connection)
        } else if (e is JsonParseException) {
            showAppToast(R.string.api_data_parse_error)

        } else if (e is UnknownHostException) {
            showAppToast(R.string.check_network_is_connected)
        } else {
            // The fallback shows a message only when it is non-null.
            e.message?.run {
                showMessage(this)
            }
        }
    }

    /**
     * 协程取消
     * 可以优化下 获取全部的job 然后全部取消
     */
    fun cancelJob(job: Job?) {
        job?.let {
            // A null or already finished job is left alone.
            if (it.isActive && !it.isCompleted && !it.isCancelled) {
                it.cancel()
            }
        }
    }
}
