/*
 * Extends the tab layout so callers can override indicator, tab text and selected text colours
 * with colour strings, and scroll tabs inside an outside HorizontalScrollView. initViews installs
 * a scroll calculation that adds the width of a visible sibling view. setTabColors stores the
 * strings and reapplies the skin; applySkin keeps the parent skin under "night" and otherwise
 * parses each string, falling back to colour resources.
 */
package com.torvenia.zjs.ui.view.feika

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.HorizontalScrollView
import com.torvenia.zjs.R
import com.torvenia.zjs.ui.view.xtablayout.XTabLayout
import skin.support.utils.SkinPreference

class FeiKaXTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : XTabLayout(context, attrs, defStyle) {
    /**
     * Colour strings parsed in applySkin; null or empty keeps the resource colour.
     */
    var tabTextColor: String? = null
    var selectedTextColor: String? = null
    var indicatorColor: String? = null

    fun initViews(parentHorizon: HorizontalScrollView) {
        calculateScrollXForTab = object : XTabLayout.ICalculateScrollXForTab {
            override fun calculateScrollX(
                selectedChild: View?,
                nextTabView: View?,
                positionOffset: Float
            ): Int {
                // Missing views count as zero width, though selectedChild must still be non-null
                // for the return expression.
                val w1 = if (selectedChild == null) 0 else selectedChild.width
                val w2 = if (nextTabView == null) 0 else nextTabView.width
                // The feiKa view shifts every tab, so its width is added unless it is GONE.
                val offsetWidth = parentHorizon.findViewById<View>(R.id.feiKa).run {
                    if (this.visibility != View.GONE) this.width else 0
                }
                // Centres the tab between current and next, e.g. left 300, offset 100, widths 120
                // and 80 at offset 0.5, parent 720: 300+100+50+60-360 = 150.
                return selectedChild!!.left +
                        offsetWidth +
                        ((w1 + w2) * positionOffset * 0.5f).toInt() + selectedChild.width / 2 - parentHorizon.width / 2
            }
        }
        // Set after the callback so the parent scrolls this view with it.
        horizontalScrollView = parentHorizon
    }

    // 夜间模式沿用父类皮肤，其余情况优先使用设置的颜色
    override fun applySkin() {
        var newIndicatorColor = 0

        when (SkinPreference.getInstance().skinName) {
            "night" -> {
                // Night keeps the parent's skin colours and ignores the stored strings.
                super.applySkin()
            }

            else -> {
                // Starts from the resource and replaces it only if the string parses.
                newIndicatorColor = resources.getColor(R.color.home_xtab_indicator_color)
                if (!TextUtils.isEmpty(indicatorColor)){
                    try {
                        // parseColor throws IllegalArgumentException for unknown strings, which
                        // falls back to the resource.
                        newIndicatorColor = Color.parseColor(indicatorColor)
                    }catch (e: IllegalArgumentException){
                        e.printStackTrace()
                        newIndicatorColor = resources.getColor(R.color.home_xtab_indicator_color)
                    }
                }

                var newSelectedTextColor = resources.getColor(R.color.home_xtab_selected)
                if (!TextUtils.isEmpty(selectedTextColor)){
                    try {
                        newSelectedTextColor = Color.parseColor(selectedTextColor)
                    }catch (e: IllegalArgumentException){
                        e.printStackTrace()
                        newSelectedTextColor = resources.getColor(R.color.home_xtab_selected)
                    }
                }

                var newTextColor = resources.getColor(R.color.home_xtab)
                if (!TextUtils.isEmpty(tabTextColor)){
                    try {
                        newTextColor = Color.parseColor(tabTextColor)
                    }catch (e: IllegalArgumentException){
                        e.printStackTrace()
                        newTextColor = resources.getColor(R.color.home_xtab)
                    }
                }


                // If applying either colour throws, the parent skin is applied instead.
                try {
                    setSelectedTabIndicatorColor(newIndicatorColor)
                    setTabTextColors(newTextColor, newSelectedTextColor)
                }catch (e: IllegalArgumentException){
                    e.printStackTrace()
                    super.applySkin()
                }
            }
        }
    }

    /**
     * Colours take effect at once because applySkin runs right after storing them.
     */
    fun setTabColors(indicatorColor: String?, tabTextColor: String?, selectedTextColor: String?){
        this.indicatorColor = indicatorColor
        this.tabTextColor = tabTextColor
        this.selectedTextColor = selectedTextColor
        applySkin()
    }

}
