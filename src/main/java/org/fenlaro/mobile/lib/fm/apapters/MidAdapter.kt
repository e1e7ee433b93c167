/*
 * Binds HomeMid items. It sizes each row's image square from the screen width, so a fixed number
 * of items fit across any screen.
 */
package org.fenlaro.mobile.lib.fm.apapters

import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvenia.common.utils.adapter.BaseDataBindingHolder
import com.torvenia.common.utils.getScreenWidth
import org.fenlaro.mobile.lib.fm.R
import org.fenlaro.mobile.lib.fm.databinding.FmItemHomeMidBinding
import org.fenlaro.mobile.lib.fm.model.bean.HomeMid

class MidAdapter(
    data: MutableList<HomeMid>
) :
    BaseQuickAdapter<HomeMid, BaseDataBindingHolder<FmItemHomeMidBinding>>(R.layout.fm_item_home_mid, data) {

    /**
     * Read once on first bind, then reused for every row.
     */
    val screenWidth by lazy { mContext.getScreenWidth() }

    override fun convert(holder: BaseDataBindingHolder<FmItemHomeMidBinding>?, mid: HomeMid?) {
        holder?.dataBinding?.apply {
            setMid(mid)
            val lp = (layoutImage.layoutParams as ConstraintLayout.LayoutParams)
            // On a 1080px-wide screen the image is 302x302 with 21px margins on each side, so each
            // item takes about 344px.
            lp.width = (screenWidth * 0.28).toInt()
            lp.height = lp.width
            lp.marginStart = (screenWidth * 0.02).toInt()
            lp.marginEnd = (screenWidth * 0.02).toInt()
            // Assigned back so the new size and margins take effect.
            layoutImage.layoutParams = lp
            executePendingBindings()
        }
    }
}
