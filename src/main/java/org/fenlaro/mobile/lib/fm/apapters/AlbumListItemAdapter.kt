/*
 * Binds each SongInfo to the song variable of the item layout and runs the pending bindings at
 * once, so the row holds its data when it is measured; a null holder or binding skips the row.
 */
package org.fenlaro.mobile.lib.fm.apapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvenia.common.utils.adapter.BaseDataBindingHolder
import com.lzx.starrysky.provider.SongInfo

import org.fenlaro.mobile.lib.fm.R
import org.fenlaro.mobile.lib.fm.databinding.FmItemAlbumListItemBinding

class AlbumListItemAdapter(data: List<SongInfo>) :
        BaseQuickAdapter<SongInfo, BaseDataBindingHolder<FmItemAlbumListItemBinding>>(R.layout.fm_item_album_list_item, data) {

    override fun convert(holder: BaseDataBindingHolder<FmItemAlbumListItemBinding>?, item: SongInfo?) {
        holder?.dataBinding?.apply {
            setSong(item)
            executePendingBindings()
        }
    }
}
