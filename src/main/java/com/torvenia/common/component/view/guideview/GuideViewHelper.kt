package com.torvenia.common.component.view.guideview

import android.app.Activity
import android.view.View
import android.view.ViewGroup

/**
 * Builds a GuideView over the activity's window: addView for each view to point at (in order),
 * then show.
 */
class GuideViewHelper(private val activity: Activity?) {

    private var guideView: GuideView? = activity?.let { GuideView(it) }

    fun addView(view: View?, style: LayoutStyle): GuideViewHelper {
        if (view != null) guideView?.highlights?.add(GuideView.Highlight(view, style))
        return this
    }

    fun type(type: LightType): GuideViewHelper {
        guideView?.lightType = type
        return this
    }

    /** A tap moves on to the next highlight instead of closing the guide. */
    fun autoNext(): GuideViewHelper {
        guideView?.autoNext = true
        return this
    }

    fun onDismiss(listener: GuideView.OnDismissListener): GuideViewHelper {
        guideView?.onDismissListener = listener
        return this
    }

    fun show() {
        val guide = guideView ?: return
        val decor = activity?.window?.decorView as? ViewGroup ?: return
        decor.addView(guide, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Positions are read once the layer itself is laid out.
        guide.post { guide.showCurrent() }
        guideView = null
    }
}
