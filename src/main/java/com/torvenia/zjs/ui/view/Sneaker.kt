/*
 * Shows a banner for awarded points by adding an inflated view straight to the decor view of the
 * host window, then removes it after 2.5 seconds through an Rx timer. A with factory builds the
 * Sneaker and resolves the root view; show fills in the type and the formatted count, removes any
 * earlier view carrying the banner id and adds the new one. When no root view was resolved, show
 * does nothing.
 */
package com.torvenia.zjs.ui.view

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.torvenia.common.extentions.RxUtil
import com.torvenia.common.extentions.setBottomMargin
import com.torvenia.zjs.R
import io.reactivex.Observable
import kotlinx.android.synthetic.main.toast_point.view.*
import java.text.MessageFormat
import java.util.concurrent.TimeUnit

class Sneaker(private val context: Context) {

    companion object {
        @JvmStatic
        fun with(activity: Activity): Sneaker {
            return Sneaker(activity).apply { findRootView(activity) }
        }

        @JvmStatic
        fun with(fragment: Fragment): Sneaker {
            return Sneaker(fragment.requireContext()).apply { findRootView(fragment) }
        }

        @JvmStatic
        fun with(context: Context): Sneaker {
            // A context that is not an Activity leaves the root view null, so show has no effect.
            return Sneaker(context).apply { findRootView(context) }
        }
    }

    private var rootView: ViewGroup? = null

    /**
     * Inflated once per Sneaker and reused across show calls; its bottom margin is a quarter of
     * the device screen height, for example 600 px on a screen 2400 px high.
     */
    private val sneakerView by lazy {
        val v = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.toast_point, null, false)
        v.layout_main.setBottomMargin((Resources.getSystem().displayMetrics.heightPixels * 0.25).toInt())
        v
    }

    private val duration = 2500L // 显示时长

    fun show(typeStr: String, count: Int) {
        rootView?.apply {
            sneakerView.apply {
                btn_point_center.setOnClickListener { }
                tv_point_type.text = typeStr
                // The count fills the point_count resource pattern through MessageFormat.
                tv_point_count.text = MessageFormat.format(this@Sneaker.context.getString(R.string.point_count), count)
            }
            // Removes whatever view in the root carries layout_point_toast before the new view is
            // added.
            removePreviousView(this)
            addView(sneakerView)
            // Every call starts its own timer, and every timer removes the same reused view when
            // it fires.
            Observable.timer(duration, TimeUnit.MILLISECONDS)
                .compose(RxUtil.create())
                .subscribe { dismiss() }
        }
    }

    /**
     * A fragment resolves through the window of its attached activity; any other host gives null.
     */
    private fun findRootView(host: Any) {
        rootView = when (host) {
            is Activity -> host.window?.decorView as ViewGroup
            is Fragment -> host.activity?.window?.decorView as ViewGroup
            else -> null
        }
    }

    private fun removePreviousView(rootView: ViewGroup) {
        rootView.findViewById<ViewGroup>(R.id.layout_point_toast)?.let { previousView ->
            removeView(previousView)
        }
    }

    private fun removeView(v: View?) {
        if (v != null) {
            rootView?.removeView(v)
        }
    }

    private fun dismiss() {
        removeView(sneakerView)
    }
}
