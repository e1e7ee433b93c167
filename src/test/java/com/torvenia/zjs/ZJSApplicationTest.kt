/*
 * Exercises ZJSApplication as Robolectric starts it. A token and user info that are set must be
 * readable through every getter and through shared preferences, and one clearSession must empty
 * all of them. Accepting privacy must be stored in preferences and must leave the router answering
 * and the refresh header in place.
 */
package com.torvenia.zjs

import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.SharedPreferencesMgr
import com.torvenia.zjs.model.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import android.app.Activity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.fenlaro.mobile.lib.fm.views.TRefreshHeader
import org.robolectric.Robolectric
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The application as the manifest starts it: the login state, its clean-up and the privacy consent. */
@RunWith(RobolectricTestRunner::class)
class ZJSApplicationTest {

    /**
     * A getter, so each use reads the current instance.
     */
    private val app get() = ZJSApplication.instance

    @Test
    fun loginIsStoredAndEveryLogoutNameClearsIt() {
        app.setToken("t-9")
        app.userInfo = UserInfo().apply { user_id = "10002"; nickname = "用户" }
        // the screens read the login token as sessionToken
        assertEquals("t-9", app.sessionToken)
        assertEquals("t-9", app.getSessionToken())
        assertEquals("t-9", SharedPreferencesMgr.getString(ConstanceValue.TOKEN, ""))
        // getAccount returns the token.
        assertEquals("t-9", app.getAccount())
        assertEquals("10002", app.getLoginUserId())

        // One call must reset the token, the stored preference, the user info and the values
        // derived from them below.
        app.clearSession()

        assertEquals("", app.getToken())
        // The default "x" would come back if the key were missing, so the value must be stored as
        // an empty string.
        assertEquals("", SharedPreferencesMgr.getString(ConstanceValue.TOKEN, "x"))
        // userInfo itself stays non-null; only its fields are reset.
        assertNull(app.userInfo.user_id)
        assertEquals("", app.sessionToken)
        assertEquals("", app.getLoginUserId())
    }

    @Test
    fun privacyConsentIsKeptAndStartsTheModules() {
        // Relies on an app state with no stored consent yet.
        assertFalse(app.isPrivacyAccepted())
        app.onPrivacyAccepted()
        assertTrue(app.isPrivacyAccepted())
        assertTrue(SharedPreferencesMgr.getBoolean(ConstanceValue.userPrivacyAgreedKey, false))
        // initModules ran: the router answers, and the FM module gave pull-to-refresh lists its header
        assertEquals("/login/Login", com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/login/Login").path)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = SmartRefreshLayout(activity)
        activity.setContentView(list)
        // The header applies to any new SmartRefreshLayout once it is attached, without setting it
        // on this one.
        assertTrue(list.refreshHeader is TRefreshHeader)
    }
}
