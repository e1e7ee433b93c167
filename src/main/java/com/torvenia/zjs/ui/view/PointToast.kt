/*
 * Keeps one process-wide toast whose view is the point layout, built against the application
 * object on the first call to instance() and reused afterwards. The init block widens the inflated
 * layout, anchors the toast near the bottom of the screen and then changes the flags of the
 * toast's internal window parameters by reflection.
 */
package com.torvenia.zjs.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.Toast
import com.torvenia.common.utils.getScreenWidth
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.utils.getScreenHeight
import kotlinx.android.synthetic.main.toast_point.view.*

class PointToast private constructor(
    val context: Context
) {
    private val container by lazy(LazyThreadSafetyMode.NONE) { LayoutInflater.from(context).inflate(R.layout.toast_point, null, false) }

    private val toast by lazy { Toast(context) }

    companion object {

        @SuppressLint("StaticFieldLeak")
        private var instance: PointToast? = null

        /**
         * Creates the instance only when none exists yet, so every later call returns the same
         * object.
         */
        fun instance(): PointToast {
            if (instance == null) {
                instance = PointToast(ZJSApplication.instance)
            }
            return instance!!
        }
    }

    init {
        container.apply {
            // An empty listener makes the button clickable, so its taps are consumed without any
            // action.
            btn_point_center.setOnClickListener { }
            // For example, a screen 1080 px wide gives a minimum width of 901 px.
            context.getScreenWidth().let { minimumWidth = (it * 0.835).toInt() }
        }

        toast.apply {
            view = container
            duration = Toast.LENGTH_SHORT
            setGravity(
                Gravity.BOTTOM,
                0,
                context.getScreenHeight() / 8
            )
        }

        setNotTouchable()
    }

    /**
     * 通过反射修改 Toast 内部窗口参数的 flags
     */
    fun setNotTouchable() {
        try {
            // mTN and mParams are private fields of the platform Toast; if either is missing,
            // getDeclaredField throws and the catch block only prints the stack trace.
            val mTN = getFieldValue(toast, "mTN")
            if (mTN != null) {
                val mParams = getFieldValue(mTN, "mParams")
                if (mParams is WindowManager.LayoutParams) {
                    // Assigning the flags replaces every earlier flag, so only keep-screen-on and
                    // not-focusable stay set.
                    mParams.flags = (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Searches only the fields declared on the object's own class, not inherited ones, and throws
    // NoSuchFieldException when the name is absent.
    fun getFieldValue(o: Any, fieldName: String): Any? {
        val field = o.javaClass.getDeclaredField(fieldName)
        if (field != null) {
            field.isAccessible = true
            return field.get(o)
        }
        return null
    }
}
