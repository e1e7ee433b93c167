/*
 * Shows an image full-screen from one of two sources: a file path in the "extra_image_path" extra,
 * or a base64 string delivered as a sticky EventBus String event. A long press on either source
 * opens an ImageSaveDialog for it. Registering in onCreate delivers any pending sticky String at
 * once, so the view must be inflated first. onDestroy dismisses the dialog, clears sticky events
 * and unregisters.
 */
package com.torvenia.zjs.ui.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.bumptech.glide.Glide
import com.torvenia.common.component.viewGroup.BaseSkinCompatActivity
import com.torvenia.common.extentions.base64Decode
import com.torvenia.common.utils.getStatusBarHeight
import com.torvenia.common.utils.setDarkStatusIcon
import com.torvenia.zjs.R
import kotlinx.android.synthetic.main.activity_image_save.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.topPadding

class ImageSaveActivity : BaseSkinCompatActivity() {

    companion object

    /**
     * Unsynchronized lazy, read only from the main thread. It yields null when the extra is
     * absent.
     */
    private val imagePathLazy: Lazy<String?> = lazy(LazyThreadSafetyMode.NONE) {
        intent.getStringExtra("extra_image_path")
    }

    /**
     * Created on the first long press and replaced on every later one.
     */
    private lateinit var dialog: ImageSaveDialog

    val imagePath: String? get() = imagePathLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window: Window = window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT

            val decorView: View = window.decorView
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        setDarkStatusIcon(true)

        setContentView(R.layout.activity_image_save)
        // Sticky events are delivered during register(), so this call must come after
        // setContentView.
        EventBus.getDefault().register(this)

        tab_layout.topPadding = getStatusBarHeight()

        initView()
    }

    override fun onDestroy() {
        // Guards the case where no long press ever created the dialog.
        if (this::dialog.isInitialized) {
            if (dialog.isShowing) dialog.dismiss()
        }
        // Removes every sticky event on the default bus, not only the String.
        EventBus.getDefault().removeAllStickyEvents()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Receives any String posted to the bus. With POSTING, the sticky delivery at register time
     * runs on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    fun onEvent(base64: String) {
        photo_view.setImageBitmap(base64.base64Decode())

        photo_view.setOnLongClickListener {
            dialog = ImageSaveDialog(this, base64)
            if (!dialog.isShowing) {
                dialog.show()
            }
            true
        }
    }

    fun initView() {
        btn_back.setOnClickListener {
            finish()
        }

        // initView runs after register, so when both sources exist this long-press listener
        // replaces the one set by onEvent.
        if (intent.hasExtra("extra_image_path")) {
            Glide.with(this).load(imagePath).into(photo_view)
            photo_view.setOnLongClickListener {
                dialog = ImageSaveDialog(this, imagePath!!, false)
                if (!dialog.isShowing) {
                    dialog.show()
                }
                true
            }
        }
    }
}
