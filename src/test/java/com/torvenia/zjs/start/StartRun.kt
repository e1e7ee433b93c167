package com.torvenia.zjs.start

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import com.torvenia.zjs.testsupport.ARouterTestSupport
import stubs.server.StubServerRule
import java.io.File

/**
 * The start command (README): runs the app in Robolectric, its host here, from the launcher activity the manifest
 * names, against the stand-in server, and follows the activities the app starts until it stops starting new ones.
 * Each screen reached (and each dialog it shows) is saved as a PNG under target/start/ and its texts are printed.
 * Where a screen waits for the user, it taps what a user would (a button labelled to agree, skip or go on).
 * Not part of the test run: `mvn -B test -Dtest=StartRun`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartRun {

    @get:Rule
    val stub = StubServerRule()

    private val out = File("target/start").apply { mkdirs() }
    private var shot = 0
    private val userWords = listOf("同意", "跳过", "进入", "立即体验", "开始", "确定")

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("stand-in server: ${stub.url()}")
        ARouterTestSupport.seed(app)
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        if (intent == null) {
            println("the manifest names no launcher activity")
            return
        }
        val seen = mutableListOf<Activity>()
        while (intent != null && seen.size < 8) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(cls, intent).setup().get()
            seen += activity
            intent = follow(activity, guide = seen.size == 1)
        }
    }

    /** Settles the screen, records it, then returns the next activity it starts (acting as the user when it waits). */
    private fun follow(activity: Activity, guide: Boolean): Intent? {
        var taps = 0
        while (true) {
            val next = settle(activity)
            record(activity)
            if (next != null) return next
            if (activity.isFinishing || taps++ >= 10) return null
            val target = (ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView ?: activity.window.decorView)
                .let { findTappable(it) }
            if (target != null) {
                println("  (tapping \"${(target as? TextView)?.text}\")")
                target.performClick()
                continue
            }
            // The launcher's guide: page to its last page and tap it.
            val pager = (if (guide) findPager(activity.window.decorView) else null) ?: return null
            val last = pager.adapter!!.count - 1
            if (pager.currentItem < last) {
                println("  (paging the guide to page ${last + 1})")
                pager.currentItem = last
            } else {
                println("  (tapping the guide's last page)")
                shadowOf(Looper.getMainLooper()).idle()
                clickPage(pager) ?: return null
            }
        }
    }

    private fun settle(activity: Activity): Intent? {
        val end = System.currentTimeMillis() + 6_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(activity).nextStartedActivity ?: shadowOf(activity.application).nextStartedActivity
            if (next?.component != null) return next
            Thread.sleep(50)
        }
        return null
    }

    private fun record(activity: Activity) {
        val name = activity.javaClass.simpleName
        save(activity.window.decorView, name)
        println("== $name")
        texts(activity.window.decorView).forEach { println("  $it") }
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing && dialog.ownerActivity in listOf(null, activity)) {
            save(dialog.window!!.decorView, "$name-dialog")
            println("== $name: dialog")
            texts(dialog.window!!.decorView).forEach { println("  $it") }
        }
    }

    private fun save(view: View, name: String) {
        if (view.width == 0 || view.height == 0) return
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        view.draw(Canvas(bitmap))
        val file = File(out, "%02d-%s.png".format(++shot, name))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved ${file.path}")
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun findPager(view: View): ViewPager? = when {
        view.visibility != View.VISIBLE -> null
        view is ViewPager && (view.adapter?.count ?: 0) > 0 -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findPager(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    /** Clicks the first clickable view of the pager's current page (a fragment's view or a view, as its adapter made it). */
    private fun clickPage(pager: ViewPager): Unit? {
        val item = pager.adapter!!.instantiateItem(pager, pager.currentItem)
        val page = (item as? Fragment)?.view ?: item as? View ?: return null
        fun first(v: View): View? = if (v.hasOnClickListeners()) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { first(g.getChildAt(it)) }.firstOrNull() }
        return first(page)?.performClick()?.let { }
    }

    private fun findTappable(view: View): View? {
        if (view.visibility != View.VISIBLE) return null
        // a button's short label ("跳过 3"), not a long text that mentions the word, nor its negation ("不同意")
        val label = (view as? TextView)?.text?.toString()?.trim().orEmpty()
        if (view.isClickable && label.length <= 6 && userWords.any { label.contains(it) && !label.contains("不$it") }) return view
        if (view is ViewGroup) (0 until view.childCount).forEach { i -> findTappable(view.getChildAt(i))?.let { return it } }
        return null
    }
}
