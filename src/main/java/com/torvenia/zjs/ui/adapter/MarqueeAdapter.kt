/*
 * Shows each Carousel's title as one line of text in the marquee layout.
 */
package com.torvenia.zjs.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.zjs.R
import com.torvenia.zjs.model.Carousel

class MarqueeAdapter(data: List<Carousel>) : BaseQuickAdapter<Carousel, BaseViewHolder>(R.layout.layout_adapter_marquee, data) {
    override fun convert(baseViewHolder: BaseViewHolder, marquee: Carousel) {
        baseViewHolder.setText(R.id.marquee_text, marquee.title)
    }
}
