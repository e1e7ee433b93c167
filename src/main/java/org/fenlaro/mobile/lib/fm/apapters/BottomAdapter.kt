/*
 * Binds each HomeBottom row to its data-binding layout and gives the row a nested list of its
 * audio items. Taps on a nested item are cast to SongInfo and passed to audioClickListener.
 */
package org.fenlaro.mobile.lib.fm.apapters

import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvenia.common.utils.adapter.BaseDataBindingHolder
import com.lzx.starrysky.provider.SongInfo
import org.fenlaro.mobile.lib.fm.R
import org.fenlaro.mobile.lib.fm.databinding.FmItemHomeBottomBinding
import org.fenlaro.mobile.lib.fm.model.bean.HomeBottom

class BottomAdapter(
    data: MutableList<HomeBottom>
) : BaseQuickAdapter<HomeBottom, BaseDataBindingHolder<FmItemHomeBottomBinding>>(
    R.layout.fm_item_home_bottom,
    data
) {

    /**
     * Optional callback. While it is null, taps on audio items are ignored.
     */
    var audioClickListener: OnAudioClickListener? = null

    override fun convert(
        holder: BaseDataBindingHolder<FmItemHomeBottomBinding>?,
        bottom: HomeBottom?
    ) = holder?.dataBinding?.run {
        mHomeBottom = bottom
        // Forces every binding expression to be re-evaluated for the new row, because holders are
        // reused.
        invalidateAll()
        // Built again on each bind. When bottom is null the adapter stays null, and the row's list
        // is emptied.
        val adapter =
            bottom?.let { AudioItemAdapter(it.audioDTOS) }?.apply {
                setOnItemClickListener { _, _, position ->
                    audioClickListener?.onAudioClick(data[position] as SongInfo)
                }
            }
        // Gets a new vertical layout manager on each bind.
        list.layoutManager = LinearLayoutManager(mContext)
        list.adapter = adapter
        executePendingBindings()
    } ?: Unit

    interface OnAudioClickListener {
        fun onAudioClick(song: SongInfo)
    }
}
