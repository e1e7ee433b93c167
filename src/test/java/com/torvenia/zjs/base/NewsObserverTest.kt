/*
 * Feeds single ResultResponse envelopes through a NewsObserver subclass that records which
 * callback fires. Code typeOne delivers the data to onSuccess. typeTwo calls onFail and toasts the
 * message. The token error code reaches only onResponse and leaves the token alone. The
 * expired-login code also reaches onResponse and clears the token and the user info.
 */
package com.torvenia.zjs.base

import android.os.Looper
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.testsupport.ARouterTestSupport
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** How every request's envelope is handled: its code decides what the caller is told. */
@RunWith(RobolectricTestRunner::class)
class NewsObserverTest {

    private val app get() = ZJSApplication.instance

    /**
     * Records each callback as a string, so both the number and the order of calls can be compared
     * as one list.
     */
    private class Recorder : NewsObserver<String>() {
        val calls = mutableListOf<String>()
        override fun onSuccess(data: String?) {
            calls += "success $data"
        }

        override fun onFail() {
            calls += "fail"
        }

        override fun onResponse(response: ResultResponse<String>) {
            calls += "response ${response.code}"
        }
    }

    private fun deliver(code: Int, msg: String?, data: String?): List<String> {
        val recorder = Recorder()
        // Observable.just emits once and completes during subscribe. Idling the looper afterwards
        // runs any toast posted to the main thread.
        Observable.just(ResultResponse<String>(code, msg, data)).subscribe(recorder)
        shadowOf(Looper.getMainLooper()).idle()
        return recorder.calls
    }

    @Test
    fun successGivesTheDataAndCodeTwoShowsTheMessage() {
        assertEquals(listOf("success payload"), deliver(ConstanceValue.typeOne, "ok", "payload"))
        // With typeTwo the null data never reaches onSuccess, and the server message is shown
        // instead.
        assertEquals(listOf("fail"), deliver(ConstanceValue.typeTwo, "验证码错误", null))
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun tokenErrorOnlyPassesTheResponseOn() {
        app.setToken("t-2")
        assertEquals(listOf("response ${ConstanceValue.errorCodeToken}"), deliver(ConstanceValue.errorCodeToken, "token", null))
        assertEquals("t-2", app.getToken())
        // No toast at all is shown for the token error.
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun expiredLoginClearsTheStateAndStillPassesTheResponseOn() {
        // Prepares the router before the expired-login handling runs.
        ARouterTestSupport.init(app)
        app.setToken("t-505")
        app.userInfo = UserInfo().apply { user_id = "10001" }
        assertEquals(listOf("response ${ConstanceValue.errorCodeLogin}"), deliver(ConstanceValue.errorCodeLogin, "请重新登录", null))
        assertEquals("", app.getToken())
        assertNull(app.userInfo.user_id)
    }
}
