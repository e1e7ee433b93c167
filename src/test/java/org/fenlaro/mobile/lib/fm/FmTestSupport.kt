package org.fenlaro.mobile.lib.fm

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.lzx.starrysky.StarrySky
import com.torvenia.common.utils.BaseApp
import com.torvenia.zjs.testsupport.ARouterTestSupport
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import org.fenlaro.mobile.lib.fm.application.ZjsPlayerManager

/** The FM module as the app starts it: its routes, and the modules that BaseApp starts (FMModule through ModuleConfig). */
object FmTestSupport {
    val app get() = RuntimeEnvironment.getApplication() as BaseApp

    fun startModules() {
        ARouterTestSupport.init(app)
        // a device has an ANDROID_ID, which the app's HTTP clients send; Robolectric's settings have none
        Settings.System.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "robolectric")
        // each test is a new process to the app: the player and its manager start afresh in this test's application
        StarrySky.release()
        ReflectionHelpers.setStaticField(StarrySky::class.java, "control", null)
        ReflectionHelpers.setStaticField(ZjsPlayerManager::class.java, "instance", null)
        app.initModules()
        // every audio the stand-in server serves plays for three minutes on Robolectric's media player
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(180_000, 0) }
    }

    /** The intent of the activity that the route (ARouter, without a context) starts. */
    fun start(navigate: () -> Unit): Intent {
        navigate()
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    /** Follows the route (path, then extras) to the activity it starts, created and resumed. */
    fun <T : Activity> open(type: Class<T>, navigate: () -> Unit): T = controller(type, navigate).get()

    fun <T : Activity> controller(type: Class<T>, navigate: () -> Unit): ActivityController<T> {
        val intent = start(navigate)
        check(intent.component!!.className == type.name) { "started ${intent.component}" }
        return Robolectric.buildActivity(type, intent).setup()
    }

    fun route(path: String) = ARouter.getInstance().build(path)
}

fun RecyclerView.laidOut(): RecyclerView {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST))
    layout(0, 0, 1080, measuredHeight)
    return this
}

fun RecyclerView.row(position: Int): View = laidOut().findViewHolderForAdapterPosition(position)!!.itemView

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
