package com.torvenia.zjs.testsupport

import android.content.Context
import android.os.Looper
import androidx.core.content.FileProvider
import com.alibaba.android.arouter.launcher.ARouter
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.io.File

/**
 * ARouter under Robolectric. ARouter.init() finds its generated route classes by scanning the APK's dex files, which
 * don't exist here; it falls back to the list cached in SharedPreferences when the app's version is unchanged, so
 * the cache is seeded from the route classes on the class path. ARouter initialises once per JVM sandbox and keeps
 * the first test's Application for navigation() without a context: each test points it at its own.
 */
object ARouterTestSupport {
    private const val PKG = "com.alibaba.android.arouter.routes"

    fun init(context: Context) {
        val app = seed(context)
        ARouter.init(app)
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app)
    }

    /** Seeds the route cache only: the app's own ARouter.init (after the privacy consent) then finds the routes. */
    fun seed(context: Context): android.app.Application {
        val app = context.applicationContext as android.app.Application
        val names = app.javaClass.classLoader!!.getResources(PKG.replace('.', '/')).toList()
            .filter { it.protocol == "file" }
            .flatMap { url -> File(url.toURI()).list()!!.filter { it.endsWith(".class") }.map { "$PKG." + it.removeSuffix(".class") } }
            .toSet()
        val info = app.packageManager.getPackageInfo(app.packageName, 0)
        app.getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE).edit()
            .putStringSet("ROUTER_MAP", names)
            .putString("LAST_VERSION_NAME", info.versionName)
            .putInt("LAST_VERSION_CODE", @Suppress("DEPRECATION") info.versionCode)
            .commit()
        return app
    }
}

/** FileProvider keeps the folders it first saw, while each test has folders of its own. */
fun forgetFileProviderFolders() = ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()

/** Runs the main looper until the condition holds (the app's requests answer on background threads), at most 10 s. */
fun awaitMain(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out waiting on the main looper" }
        Thread.sleep(10)
    }
}
