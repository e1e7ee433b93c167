/*
 * Fills each LayoutAudio row with its cover image, title, publish time and reader name. Glide
 * loads the cover with no placeholder or error image, and the reader name gets a fixed label in
 * front of it.
 */
package org.fenlaro.mobile.lib.fm.apapters

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import org.fenlaro.mobile.lib.fm.R
import org.fenlaro.mobile.lib.fm.model.bean.LayoutAudio

class AudioLayoutListAdapter(data: MutableList<LayoutAudio>) :
    BaseQuickAdapter<LayoutAudio, BaseViewHolder>(R.layout.fm_item_audio_layout, data) {

    override fun convert(helper: BaseViewHolder, item: LayoutAudio) {
        Glide.with(mContext).load(item.coverImage).into(helper.getView<ImageView>(R.id.iv_cover))
        helper.setText(R.id.tv_title, item.audioName)
        helper.setText(R.id.tv_reader, "朗读者：" + item.reader)
        helper.setText(R.id.tv_publish_time, item.publishedAt)

    }
}
