/*
 * Shows and controls a floating panel tagged audio_float that mirrors and drives the shared
 * MusicPlayer from an activity. showFloat builds the view through EasyFloat, wires the play, close
 * and body clicks, and keeps floatView for later updates. The expanded flag tracks whether the
 * play and close buttons are visible, and EasyFloat's show and dismiss callbacks also set it.
 * refreshFloat restores or removes the panel depending on whether the player is prepared or
 * released, and dismissFloat closes the player before removing the view.
 */
package com.torvenia.zjs.utils

import android.app.Activity
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.torvenia.common.extentions.Otherwise
import com.torvenia.common.extentions.WithData
import com.torvenia.common.utils.dpToPx
import com.torvenia.zjs.R
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.OnFloatCallbacks
import com.lzf.easyfloat.interfaces.OnInvokeView

class NewsAudioPlayerFloat(
    private val context: Activity,
    private val parentLayoutId: Int,
    var musicPlayer: MusicPlayer
) {
    companion object {
    }

    private var floatView: View? = null
    /**
     * Tells whether the panel shows its buttons. isExpanded also requires the float to be on
     * screen, so a leftover true reads as false once the float has been removed.
     */
    private var expanded = true

    fun isExpanded(): Boolean {
        return expanded && isFloatShown()
    }

    fun isFloatShown(): Boolean {
        return EasyFloat.isShow(context, "audio_float") == true
    }

    private fun togglePlayback() {
        // When the player is prepared, the icon is set to the state the toggle moves to, before
        // the player is toggled.
        if (musicPlayer.isPrepared()) floatView?.findViewById<ImageView>(R.id.btn_play)?.isSelected = !musicPlayer.isPlaying()
        musicPlayer.togglePlayPause()
    }

    fun showFloat() {
        // If the panel already exists, no second one is built. Only the flag is set, and the views
        // are left untouched.
        if (isFloatShown()) {
            expanded = true
            return
        }
        EasyFloat.with(context)
            .setTag("audio_float")
            .setLayout(R.layout.layout_view_news_audio_float) {
                floatView = it
                it.findViewById<ImageView>(R.id.btn_play).setOnClickListener {
                    togglePlayback()
                }
                it.findViewById<ImageView>(org.quaterel.cfda.R.id.btn_close).setOnClickListener { dismissFloat() }
                it.setOnClickListener {
                    // Tapping the body only expands a collapsed panel and does nothing while it is
                    // expanded.
                    if (!expanded) expandFloat()
                }
                // A selected play icon means the player is playing. The icon takes its initial
                // state from the player when the view is created.
                it.findViewById<ImageView>(R.id.btn_play)?.isSelected = musicPlayer.isPlaying()
            }
            .setParentViewLayoutId(parentLayoutId)
            .setSidePattern(SidePattern.RESULT_LEFT)
            .setGravity(Gravity.LEFT or Gravity.BOTTOM, 0, dpToPx(-110))
            .registerCallbacks(object : OnFloatCallbacks {
                override fun createdResult(isCreated: Boolean, msg: String?, view: View?) {
                    LogUtils.logError("createdResult: $isCreated   $msg")
                }

                override fun drag(view: View, event: MotionEvent) {
                }

                override fun dragEnd(view: View) {

                }

                // These callbacks keep expanded in step when EasyFloat itself dismisses or shows
                // the panel.
                override fun dismiss() {
                    expanded = false
                }

                override fun hide(view: View) {
                    LogUtils.logError("hide")
                }

                override fun show(view: View) {
                    expanded = true
                }

                override fun touchEvent(view: View, event: MotionEvent) {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                        }
                    }
                }
            })
            .show()
        expanded = true
    }

    fun restoreFloat() {
        if (!isFloatShown()) {
            showFloat()
        } else {
            expanded = true
            floatView?.findViewById<ImageView>(R.id.btn_play)?.isSelected = musicPlayer.isPlaying()
        }

    }

    /**
     * Prepared is checked before released. When neither is true, for example while a new source is
     * still preparing, the panel is left as it is.
     */
    fun refreshFloat() {
        if (musicPlayer.isPrepared()) {
            restoreFloat()
        } else if (musicPlayer.isReleased()) {
            expanded = false
            removeFloat()
        }
    }

    /**
     * Resyncs the play icon, because playback may have changed while the panel was collapsed.
     */
    fun expandFloat() {
        if (isFloatShown()) {
            expanded = true
            floatView?.findViewById<ImageView>(R.id.btn_play)?.visibility = View.VISIBLE
            floatView?.findViewById<ImageView>(org.quaterel.cfda.R.id.btn_close)?.visibility = View.VISIBLE
            floatView?.findViewById<ImageView>(R.id.bg_float)?.setImageResource(R.drawable.bg_news_audio_float_show)
            floatView?.findViewById<ImageView>(R.id.btn_play)?.isSelected = musicPlayer.isPlaying()
        }
    }

    /**
     * Hides play and close and swaps the background, which leaves only a small tab that the body
     * click expands again.
     */
    fun collapseFloat() {
        if (isFloatShown()) {
            expanded = false
            floatView?.findViewById<ImageView>(R.id.btn_play)?.visibility = View.GONE
            floatView?.findViewById<ImageView>(org.quaterel.cfda.R.id.btn_close)?.visibility = View.GONE
            floatView?.findViewById<ImageView>(R.id.bg_float)
                ?.setImageResource(R.drawable.bg_news_audio_float_hide)
        }
    }

    fun dismissFloat() {
        if (isFloatShown()) {
            // The player is closed first, so listeners get the stop and the float-player event
            // before the view goes.
            musicPlayer.closePlayer(1)
            WithData(removeFloat())
        } else {
            Otherwise
        }
    }

    fun removeFloat() = EasyFloat.dismiss(context, "audio_float")

    /**
     * Compares the point with the view's on-screen rectangle, edges included, so x and y must be
     * screen coordinates. For example, a 200x100 view at (0, 800) contains (150, 850). Returns
     * false before showFloat has created any view.
     */
    fun isTouchInside(x: Float, y: Float): Boolean {

        floatView ?: return false
        // 获取悬浮视图的位置
        val location = IntArray(2)

        floatView!!.getLocationOnScreen(location)
        // 判断触摸点是否在悬浮视图内部
        return x >= location[0] && x <= (location[0] + floatView!!.width) && y >= location[1] && y <= (location[1] + floatView!!.height)
    }
}
