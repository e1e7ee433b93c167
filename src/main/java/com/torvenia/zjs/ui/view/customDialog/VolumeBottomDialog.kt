/*
 * Shows a bottom-anchored dialog whose seek bar both sets and mirrors the music stream volume.
 * onCreateDialog builds the view, sizes the seek bar from AudioManager and registers a receiver
 * for volume-change broadcasts. The seek bar listener writes progress to AudioManager and reads
 * the result back, while the receiver pushes outside volume changes into the same seek bar.
 * onStart sizes and places the window, onDismiss unregisters the receiver, and onDestroyView
 * clears the seek bar so later broadcasts change nothing.
 */
package com.torvenia.zjs.ui.view.customDialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.AudioManager
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar
import com.torvenia.common.component.viewGroup.mvp.BaseDialogFragment
import com.torvenia.zjs.R
import com.torvenia.common.utils.getScreenWidth
import kotlinx.android.synthetic.main.dialog_volume.view.*

class VolumeBottomDialog : BaseDialogFragment() {
    // Assigned in onCreateDialog and read by both the listener and the receiver, so neither may
    // run before the dialog is created.
    private lateinit var am: AudioManager
    private lateinit var receiver: BroadcastReceiver
    // Nullable so the receiver's safe call skips updates once onDestroyView has cleared it.
    private var seekBar: SeekBar? = null

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity!!
        val dialog = Dialog(activity)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_volume, null, false)
        am = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Progress maps one to one onto volume steps, e.g. a max of 15 gives progress 0..15.
        val maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        view.seek_bar.max = maxVolume
        val currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC)
        seekBar = view.seek_bar
        seekBar?.progress = currentVolume
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // fromUser is not checked, so programmatic progress changes also write the volume;
                // flags 0 asks for no system volume panel.
                am.setStreamVolume(
                    AudioManager.STREAM_MUSIC, progress,
                    0
                )
                // Reading the volume back snaps the bar to the value the system actually accepted.
                seekBar?.let {
                    it.progress = am.getStreamVolume(AudioManager.STREAM_MUSIC)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })
        dialog.setContentView(view)
        // Registered on the activity; onDismiss must unregister this same receiver.
        receiver = VolumeReceiver()
        val filter = IntentFilter()
        filter.addAction("android.media.VOLUME_CHANGED_ACTION")
        activity.registerReceiver(receiver, filter)
        return dialog
    }

    override fun onDestroyView() {
        seekBar = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        val activity = activity!!
        // Pairs with registerReceiver in onCreateDialog.
        activity.unregisterReceiver(receiver)
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lets taps outside the window or the back key dismiss the dialog.
        dialog?.setCanceledOnTouchOutside(true)
        this.isCancelable = true
    }

    override fun onStart() {
        super.onStart()
        // onStart runs after onCreateDialog, so the dialog and its window exist here.
        val window = dialog!!.window
        val params = window!!.attributes
        // 设置背景全透
        window.setWindowAnimations(R.style.Animation_Bottom_Rising)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val activity = requireActivity()
        // 此处宽度用屏幕宽度，否则window会自动和内容宽度一样
        params.width = activity.getScreenWidth()
        // 其实底部显示等价于底部居中的样式
        params.gravity = Gravity.BOTTOM
        // Reassigning the attributes is what applies the new width and gravity.
        window.attributes = params
    }

    // Inner so it can reach am and seekBar of the dialog.
    private inner class VolumeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return
            val action = intent.action
            if ("android.media.VOLUME_CHANGED_ACTION" == action) {
                val currentVolume =
                    am.getStreamVolume(AudioManager.STREAM_MUSIC)
                // Tracks changes made elsewhere, such as hardware keys; the listener then writes
                // the same value back.
                seekBar?.progress = currentVolume
            }
        }
    }
}
