/*
 * Shows timed tags over video playback in up to six stacked slots, driven by delayed messages on
 * one Handler. updateTags compares the playback position with each tag's start and end times and
 * schedules add or remove messages. An add message takes the first free TagLocation, binds a
 * cached or newly inflated view, animates it in and schedules its own removal. Removal animates
 * the view out and resets the slot, and the view goes back to the cache when the animation ends.
 * updateTags does nothing until setTags has supplied tags.
 */
package com.torvenia.zjs.ui.view.interactivetag

import android.animation.Animator
import android.animation.AnimatorInflater
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.torvenia.zjs.R
import com.torvenia.zjs.model.InteractiveVideoTag
import com.torvenia.common.utils.dp2px
import java.util.LinkedList

class InteractiveTagsLayout : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val tagCount = 6
    private val tags: MutableList<InteractiveVideoTag> = mutableListOf()
    private val tagLocations = ArrayList<TagLocation>()
    val WHAT_ADD_TAG = 17
    val WHAT_REMOVE_TAG = 18
    var onItemTagClickListener: ((InteractiveVideoTag) -> Unit)? = null

    init {
        // Slot i gets a bottom offset of 8 + 65·i dp, so slot 2 sits at 138 dp; every slot starts
        // unattached.
        for (i in 0 until tagCount) {
            tagLocations.add(
                TagLocation(i, context.dp2px(8 + i * 65), false)
            )
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops pending add and remove messages so that no tag is added or removed after the view
        // leaves the window.
        tagHandler.removeCallbacksAndMessages(null)
    }

    private val tagHandler by lazy {
        object : Handler() {

            override fun handleMessage(msg: Message?) {
                super.handleMessage(msg)

                when (msg?.what) {
                    WHAT_ADD_TAG -> {
                        val tag = msg.obj as InteractiveVideoTag
                        val freeLocation = findFreeLocation()
                        // With all six slots taken the tag is dropped, not queued for later.
                        if (freeLocation != null) {
                            val tagView = obtainTagView()

                            freeLocation.bind(tag, tagView)

                            bindTagView(tag, tagView)

                            addView(tagView, createLayoutParams(freeLocation))

                            animateIn(tagView)

                            val removeMsg = Message.obtain(
                                this, WHAT_REMOVE_TAG, freeLocation
                            )
                            // Uses removeDelay when set, else the full display span; start 2000
                            // and end 5000 give a 3000 ms removal.
                            sendMessageDelayed(removeMsg, tag.removeDelay ?: (tag.insert_time_end - tag.insert_time_start))
                        }
                    }

                    WHAT_REMOVE_TAG -> {
                        val location = msg.obj as TagLocation
                        hideTag(location)
                    }
                }
            }
        }
    }


    fun animateIn(view: View) {
        val showAnimator = AnimatorInflater.loadAnimator(context, R.animator.anim_in_from_left)
        showAnimator.setTarget(view)
        showAnimator.start()
    }

    fun hideTag(tagLocation: TagLocation) {
        val tagView = tagLocation.tagView
        if (tagView != null) {
            animateOut(tagView)
            // The location is reset before the out-animation finishes; the view leaves the layout
            // only in animateOut's end callback.
            tagLocation.reset()
        }
    }

    fun bindTagView(tag: InteractiveVideoTag, view: View) {
        val tagTextView = view.findViewById<TextView>(R.id.tag)
        val tagImgView = view.findViewById<ImageView>(R.id.tag_img)

        tagTextView.text = tag.title
        // A null or blank URL hides the image; otherwise Glide loads it into the view.
        if (tag.display_image_url.isNullOrBlank()) {
            tagImgView.visibility = View.GONE
        } else {
            tagImgView.visibility = View.VISIBLE
            Glide.with(context)
                .load(tag.display_image_url)
                .into(tagImgView)
        }

        // The click listener is replaced on every bind, so a recycled view reports its current
        // tag.
        view.setOnClickListener {
            onItemTagClickListener?.invoke(tag)
        }
    }

    fun animateOut(view: View) {
        val animatorSet = AnimatorInflater.loadAnimator(context, R.animator.anim_out_from_top)
        animatorSet.setTarget(view)
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                // Removing the view and caching it happens only here, once the out-animation ends.
                recycleView(view)
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {

            }

        })
        animatorSet.start()
    }

    fun scheduleTag(tag: InteractiveVideoTag, delayMillis: Long) {
        val msg = Message.obtain(
            tagHandler, WHAT_ADD_TAG, tag
        )
        tagHandler.sendMessageDelayed(msg, delayMillis)
    }

    var tagViewCache: LinkedList<View> = LinkedList()
    /**
     * Reuses the oldest cached view, or inflates a new one; alpha and translationY are reset
     * because a recycled view may keep values from its out-animation.
     */
    fun obtainTagView(): View {
        val removeFirst = tagViewCache.poll()
        return (removeFirst ?: LayoutInflater.from(context).inflate(R.layout.layout_interactive_tag_item, null)).also {
            it.alpha = 1F
            it.translationY = 0F
        }
    }

    fun recycleView(view: View) {
        removeView(view)
        tagViewCache.addLast(view)
    }

    fun updateTags(playbackPosition: Long, playing: Boolean) {
        if (tags.isEmpty()) {
            return
        }

        // All pending adds and removes are cleared and rebuilt from the current position, so a
        // seek leaves no stale messages; when not playing nothing is rescheduled, and tags already
        // on screen stay until the next call.
        tagHandler.removeCallbacksAndMessages(null)

        if (playing) {
            tags.forEach { tag ->
                tag?.let {
                    val insert_time_start = tag.insert_time_start
                    val insert_time_end = tag.insert_time_end

                    val location = findLocationFor(tag)
                    // Before the start, e.g. start 10000, end 15000 and position 4000, the tag
                    // appears in 6000 ms and stays for 5000 ms; a copy already shown from a later
                    // point is hidden first.
                    if (playbackPosition < insert_time_start) {
                        //可能用户跳转
                        location?.let {

                            //隐藏已经显示的标签
                            hideTag(location)
                        }
                        // removeDelay is stored on the tag object itself, and the add message
                        // reads it later.
                        tag.removeDelay = insert_time_end - insert_time_start
                        scheduleTag(tag, insert_time_start - playbackPosition)
                    } else if (playbackPosition < insert_time_end) {
                        if (location == null) {
                            tag.removeDelay = insert_time_end - playbackPosition
                            scheduleTag(tag, 0)
                        } else {
                            //标签已显示，重新安排移除时间
                            tag.removeDelay = insert_time_end - playbackPosition
                            tagHandler.sendMessageDelayed(
                                Message.obtain(
                                    tagHandler, WHAT_REMOVE_TAG, location
                                ), tag.removeDelay!!
                            )
                        }
                    } else {
                        //已过结束时间，隐藏标签
                        if (location != null) {
                            hideTag(location)
                        }
                    }
                }
            }
        }
    }

    fun findLocationFor(tag: InteractiveVideoTag?): TagLocation? {
        return tagLocations.find {
            // Tags are matched with ==, so two equal tags resolve to the same slot.
            it.attached && tag == it.interactiveTag
        }
    }

    fun findFreeLocation(): TagLocation? {
        return tagLocations.find {
            !it.attached
        }
    }

    /**
     * 底部对齐，按标签位置设置下边距
     */
    fun createLayoutParams(location: TagLocation): LayoutParams {
        val layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.leftMargin = context.dp2px(28)
        // Every tag is bottom-aligned with a fixed 28 dp left margin, and its slot position sets
        // the height.
        layoutParams.bottomMargin = location.position
        return layoutParams
    }

    fun setTags(tags: MutableList<InteractiveVideoTag>?) {
        // Null keeps the current list; otherwise the elements are copied in, so later changes to
        // the caller's list are not seen, and nothing is rescheduled until updateTags runs.
        if (tags != null) {
            this.tags.clear()
            this.tags.addAll(tags)
        }
    }
}
