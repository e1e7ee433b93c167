/*
 * Binds each SongInfo to the song variable of the audio item layout and executes the pending
 * bindings right away, so the row is drawn with its current data; null holders or bindings are
 * skipped.
 */
package org.fenlaro.mobile.lib.fm.apapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvenia.common.utils.adapter.BaseDataBindingHolder
import com.lzx.starrysky.provider.SongInfo

import org.fenlaro.mobile.lib.fm.R
import org.fenlaro.mobile.lib.fm.databinding.FmItemAudioBinding

class AudioItemAdapter(data: List<SongInfo>) :
        BaseQuickAdapter<SongInfo, BaseDataBindingHolder<FmItemAudioBinding>>(R.layout.fm_item_audio, data) {
    override fun convert(helper: BaseDataBindingHolder<FmItemAudioBinding>?, item: SongInfo?) {
        helper?.dataBinding?.apply {
            setSong(item)
            executePendingBindings()
        }
    }
}
