/*
 * Shows a web vote page for an InteractiveVote during a set span of video playback. The player
 * calls updateTime with the current position. That call drops pending messages and posts a show
 * message timed for insert_time_start. When mHandler handles the message it shows the dialog
 * through the stored FragmentManager, then posts a dismiss after removeDelay. The flags showing,
 * canShow and autoDismissable gate both steps. The vote content stays invisible until the web view
 * reports a height change.
 */
package com.torvenia.zjs.ui.view.customDialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.torvenia.common.component.viewGroup.mvp.BaseDialogFragment
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.R
import com.torvenia.zjs.model.InteractiveVote
import com.torvenia.zjs.ui.view.VoteWebView
import com.torvenia.zjs.ui.view.VoteWebView.ViewHeightChangedListener

class InteractiveVoteDialog : BaseDialogFragment() {

    /**
     * Guards showDialog against adding the fragment twice. It is cleared by dismiss(), by the
     * dismiss listener and when showDialog fails.
     */
    private var showing: Boolean = false

    /**
     * 控制是否可自动 dismiss
     * */
    private var autoDismissable = true

    /**
     * 控制到了预定时间时是否可以展示
     * */
    private var canShow = true

    /**
     * Updated on every updateTime call. When it is null, a show message does nothing.
     */
    private var dialogManager: FragmentManager? = null

    /**
     * Message "what" codes that tell mHandler whether to show or dismiss.
     */
    val showMessage = 17
    val dismissMessage = 18

    /**
     * Requires the "voteData" argument from newInstance. The same object is reused, and updateTime
     * writes removeDelay on it.
     */
    val voteData: InteractiveVote by lazy { arguments?.getParcelable<InteractiveVote>("voteData")!! }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_interactive_vote_layout, container, false)
    }

    /**
     * Sets full width, wrapped height and centered placement. The transparent background leaves
     * only the layout's own background visible.
     */
    override fun onStart() {
        super.onStart()
        var lp: WindowManager.LayoutParams? = null
        lp = dialog!!.window!!.attributes
        dialog!!.window!!.setWindowAnimations(R.style.Animation_Bottom_Rising)
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        lp?.apply {
            width = MATCH_PARENT
            height = WRAP_CONTENT
            gravity = Gravity.CENTER
        }
        dialog!!.window?.attributes = lp

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setCanceledOnTouchOutside(false) // 点击外部不可取消
        // Clears the flag however the dialog closes, so a later show message can display it again.
        dialog?.setOnDismissListener { showing = false }

        this.isCancelable = false

        initView()
    }

    private fun initView() {

        // Loads the page only when voteId is not null, using ConstanceValue.voteUrl with the id
        // appended.
        voteData.voteId?.let {
            requireView().findViewById<VoteWebView>(R.id.web_view).configureUserAgent()
            requireView().findViewById<VoteWebView>(R.id.web_view).loadUrl(ConstanceValue.voteUrl + it)
        }

        requireView().findViewById<ImageView>(R.id.close_dialog).setOnClickListener {
            // A user close blocks pending show messages until updateTime resets the flags at a
            // position at or before the start.
            canShow = false
            autoDismissable = false
            dismiss()

        }

        // 等内容加载完毕再展示
        requireView().findViewById<LinearLayout>(R.id.vote_content)?.run { this.visibility = View.INVISIBLE }
        // The first height change reveals the content, so the dialog is not shown blank while the
        // page loads.
        requireView().findViewById<VoteWebView>(R.id.web_view).viewHeightChangedListener = object :
            ViewHeightChangedListener {
            override fun onHeightChanged(newHeight: Int, dValue: Int) {

                requireView().findViewById<LinearLayout>(R.id.vote_content)?.run { this.visibility = View.VISIBLE }
            }

        }

    }


    /**
     * Clears the flag before the base dismiss so showDialog can run again.
     */
    override fun dismiss() {
        showing = false
        dialog?.hide()
        super.dismiss()
    }

    fun showDialog(manager: FragmentManager) {
        // Returns early when the dialog is already showing, so two show messages cannot add it
        // twice.
        if (showing) return
        showing = true
        try {
            // Removes this fragment from the manager first so show() does not add it twice. Any
            // exception is logged and clears the flag.
            val ft: FragmentTransaction? = manager.beginTransaction()
            ft?.run {
                remove(this@InteractiveVoteDialog)?.commit()
            }
            super.show(manager, "dialog_interactive_vote_layout")
        } catch (e: Exception) {
            showing = false
            e.printStackTrace()
        }

    }

    fun setAutoDismissable(dismiss: Boolean) {
        autoDismissable = dismiss
    }

    fun setCanShow(canShow: Boolean) {
        this.canShow = canShow
    }

    /**
     * Lets callers put the flag back in step with the dialog's real state.
     */
    fun setShowing(it: Boolean) {
        showing = it
    }

    fun isShowing(): Boolean = showing

    fun getAutoDismissable(): Boolean = autoDismissable

    fun getCanShow(): Boolean = canShow

    fun getDialogManager(): FragmentManager? = dialogManager

    companion object {
        @JvmOverloads
        @JvmStatic
        fun newInstance(
            voteData: InteractiveVote
        ): InteractiveVoteDialog {

            val args = Bundle().apply {
                putParcelable("voteData", voteData)
            }

            return InteractiveVoteDialog().apply {
                arguments = args
            }
        }

    }

    /**
     * Created lazily with the no-argument Handler constructor, so it runs on the looper of the
     * thread that first touches it.
     */
    private val mHandler: Handler by lazy {
        object : Handler() {
            override fun handleMessage(msg: Message?) {
                super.handleMessage(msg)
                when (msg?.what) {

                    showMessage -> {

                        val vote = msg?.obj as InteractiveVote
                        // Shows the dialog only when it is not already up and the user has not
                        // closed it. The dismiss message is posted in either case.
                        if (!isShowing() && getCanShow()) {
                            dialogManager?.run {
                                showDialog(this)
                            }
                            // Uses removeDelay, or insert_time_end minus insert_time_start when it
                            // is null. For a start of 10000 and an end of 25000, the dismiss comes
                            // 15000 ms after the show.
                            mHandler.sendMessageDelayed(obtainMessage(dismissMessage, vote), vote.removeDelay ?: (vote.insert_time_end - vote.insert_time_start))
                        }
                    }

                    dismissMessage -> {
                        // Does not dismiss when the dialog is already gone or when the user closed
                        // it.
                        if (getAutoDismissable() && isShowing()) {
                            dismiss()
                        }
                    }

                }
            }
        }
    }

    private fun scheduleMessage(vote: InteractiveVote, delay: Long) {
        mHandler.sendMessageDelayed(Message.obtain(mHandler, showMessage, vote), delay)
    }

    fun updateTime(time: Long, isPlaying: Boolean, it: FragmentManager?) {
        dialogManager = it
        // Drops every pending show and dismiss message, so a seek or pause reschedules from the
        // new position. When the video is not playing, nothing is posted again, and an open dialog
        // stays up.
        mHandler.removeCallbacksAndMessages(null)
        if (isPlaying) {
            val vote = voteData
            vote?.run {
                val begin = insert_time_start
                val stop = insert_time_end

                // Before the window opens, the show waits until playback reaches the start. For a
                // start of 10000 and a time of 4000, it is posted 6000 ms later. Flags are reset
                // only while the dialog is hidden.
                if (time <= begin) {
                    if (!showing) {
                        canShow = true
                        autoDismissable = true
                    }
                    this.removeDelay = (stop - begin)
                    scheduleMessage(this, begin - time)
                } else if (time < stop) {

                    // Inside the window, the dialog shows at once for the remaining time. For an
                    // end of 25000 and a time of 20000, removeDelay is 5000. At or after the end,
                    // nothing is scheduled.
                    this.removeDelay = (stop - time)
                    scheduleMessage(this, 0)
                }
            }
        }
    }
}
