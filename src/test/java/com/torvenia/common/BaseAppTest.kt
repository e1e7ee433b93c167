/*
 * Checks BaseApp's token storage, its night and gray modes and the storage-permission helper under
 * Robolectric. The nested App is the Application that Robolectric starts for each test, and it
 * counts onLogout calls so that logout can be checked.
 */
package com.torvenia.common

import android.Manifest
import androidx.fragment.app.FragmentActivity
import com.torvenia.common.extentions.permission.requestPermission
import com.torvenia.common.utils.BaseApp
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.SharedPreferencesMgr
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** BaseApp's own rules, under a minimal app since ZJSApplication is the app's subclass. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseAppTest.App::class)
class BaseAppTest {

    class App : BaseApp() {
        var loggedOut = 0
        override fun getAppName() = "test"
        override fun onLogout() {
            loggedOut++
        }
        override fun getLoginUserId(): String? = null
    }

    private val app get() = RuntimeEnvironment.getApplication() as App

    @Test
    fun tokenIsPersistedAndFallsBackToStorage() {
        app.setToken("abc")
        // setToken also writes the token to SharedPreferences.
        assertEquals("abc", SharedPreferencesMgr.getString(ConstanceValue.TOKEN, ""))
        // a process restart: the in-memory token is gone, the stored one is read
        SharedPreferencesMgr.putString2(ConstanceValue.TOKEN, "stored")
        // A fresh App has no token in memory, so getToken reads "stored" from storage.
        val restarted = App()
        assertEquals("stored", restarted.getToken())

        app.logout()
        assertEquals("", app.getToken())
        // The "x" default shows that the key now holds an empty string rather than the old token.
        assertEquals("", SharedPreferencesMgr.getString(ConstanceValue.TOKEN, "x"))
        // logout calls onLogout exactly once.
        assertEquals(1, app.loggedOut)
    }

    @Test
    fun nightAndGrayModesFollowTheirSettings() {
        assertFalse(app.isNightMode())
        // Writing 2 under nightModeKey switches night mode on and isDay off.
        SharedPreferencesMgr.setInt(ConstanceValue.nightModeKey, 2)
        assertTrue(app.isNightMode())
        assertFalse(app.isDay)

        assertFalse(app.isGrayMode())
        // setSkinMode(1) is what turns gray mode on.
        app.setSkinMode(1)
        assertTrue(app.isGrayMode())
    }

    @Test
    fun storagePermissionRunsTheBlockOnlyOnceGranted() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var ran = 0
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // With both permissions already granted, the block runs once during the call.
        activity.requestPermission { ran++ }
        assertEquals(1, ran)

        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // without an activity to ask through, a missing permission is a denial
        requestPermission(app) { ran++ }
        assertEquals(1, ran)
    }
}
