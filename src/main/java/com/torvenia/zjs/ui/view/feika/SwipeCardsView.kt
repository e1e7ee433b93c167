package com.torvenia.zjs.ui.view.feika

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs
import kotlin.math.min

/**
 * A stack of cards, the adapter's getPageCount() of them showing at once, the top one first. The
 * top card follows the finger; let go far enough to a side and it flies off, the next card comes
 * on top, and the listener hears onCardVanish with the new top card's index and view. A tap on the
 * top card is onItemClick. The view that flew off is filled again as the stack's last card.
 */
class SwipeCardsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** How the card on top went: swiped off to a side, or NONE when the cards were (re)filled. */
    enum class SlideType { LEFT, RIGHT, NONE }

    interface CardsSlideListener {
        fun onCardVanish(index: Int, type: SlideType, cardView: View)

        fun onCardSlide(index: Int, cardView: View)

        fun onItemClick(cardImageView: View, index: Int)
    }

    /** Whether the top card can be swiped by hand. */
    var enableHeadSwipe = true

    /** Whether a tap on the top card reaches onItemClick. */
    var enableHeadClickEvent = true

    var adapter: BaseCardAdapter<*>? = null
        set(value) {
            field = value
            cards.clear()
            removeAllViews()
            notifyDatasetChanged(0)
        }

    /** The card on top, or null when no card is left. */
    val topView: View?
        get() = cards.firstOrNull()

    private val cards = mutableListOf<View>()
    private var topIndex = 0
    private var listener: CardsSlideListener? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var dragging = false

    fun setCardsSlideListener(listener: CardsSlideListener) {
        this.listener = listener
    }

    /**
     * Shows the cards from index on. When index is the card already on top, the cards showing are
     * kept as they are (a playing card goes on playing) and only missing ones are added below.
     */
    fun notifyDatasetChanged(index: Int) {
        val adapter = adapter ?: return
        if (index != topIndex || cards.any { it.parent != this }) {
            cards.clear()
            removeAllViews()
            topIndex = index
        }
        val end = min(adapter.getCount(), topIndex + adapter.getPageCount())
        for (position in topIndex + cards.size until end) {
            val card = LayoutInflater.from(context).inflate(adapter.getItemLayoutId(), this, false)
            adapter.bindItem(position, card)
            cards.add(card)
            addView(card, 0)
        }
        arrangeStack()
        topView?.let { listener?.onCardVanish(topIndex, SlideType.NONE, it) }
    }

    private fun arrangeStack() {
        val step = 8 * resources.displayMetrics.density
        cards.forEachIndexed { depth, card ->
            card.scaleX = 1 - 0.04f * depth
            card.scaleY = 1 - 0.04f * depth
            card.translationY = step * depth
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> if (enableHeadSwipe && topView != null && abs(ev.x - downX) > touchSlop) {
                dragging = true
            }
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val top = topView ?: return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging && enableHeadSwipe && abs(ev.x - downX) > touchSlop) {
                    dragging = true
                }
                if (dragging) {
                    top.translationX = ev.x - downX
                    top.translationY = ev.y - downY
                    top.rotation = 10 * top.translationX / width.coerceAtLeast(1)
                    listener?.onCardSlide(topIndex, top)
                }
            }
            MotionEvent.ACTION_UP -> {
                if (dragging) {
                    release(top)
                } else if (enableHeadClickEvent) {
                    listener?.onItemClick(top, topIndex)
                }
                dragging = false
            }
            MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    release(top)
                }
                dragging = false
            }
        }
        return true
    }

    private fun release(top: View) {
        val dx = top.translationX
        if (abs(dx) < width / 4f) {
            top.animate().translationX(0f).translationY(0f).rotation(0f).setDuration(200).start()
            return
        }
        val type = if (dx < 0) SlideType.LEFT else SlideType.RIGHT
        top.animate().translationX(if (dx < 0) -width * 1.5f else width * 1.5f).setDuration(200)
            .withEndAction { vanish(top, type) }.start()
    }

    private fun vanish(card: View, type: SlideType) {
        if (cards.firstOrNull() != card) {
            return
        }
        cards.removeAt(0)
        removeView(card)
        topIndex++
        val adapter = adapter
        val position = topIndex + cards.size
        if (adapter != null && position < adapter.getCount()) {
            card.translationX = 0f
            card.rotation = 0f
            adapter.bindItem(position, card)
            cards.add(card)
            addView(card, 0)
        }
        arrangeStack()
        topView?.let { listener?.onCardVanish(topIndex, type, it) }
    }
}
