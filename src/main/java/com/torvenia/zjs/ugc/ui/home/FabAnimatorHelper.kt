/*
 * Hides the floating action button step by step as the list scrolls down and shows it again as the
 * list scrolls up, acting as a RecyclerView scroll listener. onScrolled adds each vertical delta
 * to scrollOffset and turns it into a 0..1 progress. That progress drives the button's alpha and
 * scale directly. Crossing the full range flips fabShown and restarts the offset. When scrolling
 * goes idle, onScrollStateChanged snaps the list and animates the button to the nearer state, and
 * a new drag resets the shared flags so tracking starts over.
 */
package com.torvenia.zjs.ugc.ui.home

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlin.math.abs

/**
 * The recyclerView property is used only to issue the settle scroll, and fab is only ever read, so
 * either may be null.
 */
class FabAnimatorHelper(val fab: FloatingActionButton?, val recyclerView: RecyclerView?) : RecyclerView.OnScrollListener() {
    /**
     * Scroll distance that takes the button from fully shown to fully hidden; every progress value
     * is the offset divided by it.
     */
    private var scrollRange: Int = 0

    /**
     * Signed sum of dy since the last reset: positive pushes toward hiding, negative toward
     * showing.
     */
    private var scrollOffset: Int = 0
    /**
     * The committed state; it flips only when the offset reaches the full range or when the idle
     * snap decides.
     */
    private var fabShown: Boolean = true
    /**
     * Set once a scroll has moved the button partway; only then does the idle handler snap
     * anything.
     */
    private var hasScrolled: Boolean = false
    /**
     * True from the idle snap until the next drag, so the snap's own smoothScrollBy deltas do not
     * feed back into onScrolled.
     */
    private var isSettling: Boolean = false

    companion object {
        fun hideFABAnimation(view: View?, duration: Long) {
            // A view already at alpha 0 counts as hidden and is not animated again.
            if (view?.alpha == 0f) return
            val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(
                    view,
                    PropertyValuesHolder.ofFloat("alpha", 0f),
                    PropertyValuesHolder.ofFloat("scaleX", 0f),
                    PropertyValuesHolder.ofFloat("scaleY", 0f)
            ).setDuration(duration)
            objectAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    // GONE is set only after the fade ends, so the button stays visible while it
                    // shrinks.
                    view?.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            })
            objectAnimator.start()
        }

        fun showFABAnimation(view: View?, duration: Long) {
            if (view?.alpha == 1f) return
            val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(
                    view,
                    PropertyValuesHolder.ofFloat("alpha", 1f),
                    PropertyValuesHolder.ofFloat("scaleX", 1f),
                    PropertyValuesHolder.ofFloat("scaleY", 1f)
            ).setDuration(duration)
            objectAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                    // VISIBLE is set at the start so the grow is seen from its first frame.
                    view?.visibility = View.VISIBLE
                }
            })
            objectAnimator.start()
        }
    }

    private fun applyProgress(progress: Float) {
        if (fab == null) return

        // Progress 0 makes the view GONE and any other value keeps it VISIBLE, and visibility is
        // written only when it changes.
        if (progress == 0f) {
            if (fab.visibility != View.GONE) {
                fab.visibility = View.GONE
            }
        } else {
            if (fab.visibility != View.VISIBLE) {
                fab.visibility = View.VISIBLE
            }
        }
        fab.alpha = progress
        fab.scaleX = progress
        fab.scaleY = progress
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        if (isSettling) return
        // Movement toward the other state: down while shown, or up while hidden. For example,
        // while shown, an offset of a quarter of the range gives progress 0.25, so alpha and scale
        // become 0.75.
        if (dy > 0 && fabShown || dy < 0 && !fabShown) {
            hasScrolled = true
            scrollOffset += dy
            clampOffset()
            val progress = abs(scrollOffset.toFloat()) / scrollRange
            if (fabShown) {
                applyProgress(1 - progress)
            } else {
                applyProgress(progress)
            }
        } else if (abs(scrollOffset) < scrollRange && hasScrolled) {
            if (fabShown) {
                if (scrollOffset >= 0) {
                    scrollOffset += dy
                    clampOffset()
                    applyProgress(1 - abs(scrollOffset.toFloat()) / scrollRange)
                }
            } else {
                if (scrollOffset <= 0) {
                    scrollOffset += dy
                    clampOffset()
                    applyProgress(abs(scrollOffset.toFloat()) / scrollRange)
                }
            }
        }
        // Reaching the full range commits the change: the state flips, the offset restarts at zero
        // and the button is set fully shown or hidden.
        if (scrollOffset <= -scrollRange && !fabShown) {
            scrollOffset = 0
            fabShown = true
            applyProgress(1f)
            hasScrolled = false
        } else if (scrollOffset >= scrollRange && fabShown) {
            scrollOffset = 0
            fabShown = false
            applyProgress(0f)
            hasScrolled = false
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        when (newState) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                // Nothing to snap if no partial move happened or a snap is already running.
                if (!hasScrolled) return
                if (isSettling) return
                isSettling = true
                // Snap the list and the FAB to the nearer end state once scrolling stops
                if (abs(scrollOffset) > scrollRange / 2) {
                    // Past halfway, the list scrolls on by the rest of the range and the button
                    // animates to the opposite state. For example, a shown button at 0.6 of the
                    // range scrolls 0.4 of the range further and hides.
                    if (fabShown) {
                        fabShown = false
                        this.recyclerView?.smoothScrollBy(0, scrollRange - abs(scrollOffset))
                        hideFABAnimation(fab, 300)
                    } else {
                        fabShown = true
                        // While hidden the offset is negative, so this is an upward scroll by the
                        // remaining distance.
                        this.recyclerView?.smoothScrollBy(0, abs(scrollOffset) - scrollRange)
                        showFABAnimation(fab, 300)
                    }
                } else {
                    // Under halfway, the list scrolls back by the offset and the button animates
                    // back to the state it kept.
                    this.recyclerView?.smoothScrollBy(0, -scrollOffset)
                    if (fabShown) {
                        showFABAnimation(fab, 300)
                    } else {
                        hideFABAnimation(fab, 300)
                    }
                }
            }
            RecyclerView.SCROLL_STATE_DRAGGING -> {
                // A new drag starts tracking afresh and lets onScrolled respond again.
                scrollOffset = 0
                hasScrolled = false
                isSettling = false
            }
        }
    }

    // Keeps the offset within [-scrollRange, scrollRange]
    private fun clampOffset(): Int {
        if (scrollOffset < -scrollRange) {
            scrollOffset = -scrollRange
        } else if (scrollOffset > scrollRange) {
            scrollOffset = scrollRange
        }
        return scrollOffset
    }
}
