/*
 * Shows AlbumList rows, each holding a nested list of its audios. Every bind sets the album and
 * the callback on the data binding and builds a fresh AlbumListItemAdapter for the row's
 * audioList. A tap on a nested item reaches audioClickListener as the tapped SongInfo, looked up
 * by position in the nested adapter's data.
 */
package org.fenlaro.mobile.lib.fm.apapters

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvenia.common.utils.adapter.BaseDataBindingHolder
import com.lzx.starrysky.provider.SongInfo

import org.fenlaro.mobile.lib.fm.R
import org.fenlaro.mobile.lib.fm.databinding.FmItemAlbumListBinding
import org.fenlaro.mobile.lib.fm.model.bean.AlbumList

class AlbumListAdapter(data: MutableList<AlbumList>) :
    BaseQuickAdapter<AlbumList, BaseDataBindingHolder<FmItemAlbumListBinding>>(R.layout.fm_item_album_list, data) {

    var audioClickListener: OnAudioClickListener? = null

    override fun convert(holder: BaseDataBindingHolder<FmItemAlbumListBinding>?, item: AlbumList?) {
        holder?.dataBinding?.apply {
            setAlbum(item)
            setCallback(audioClickListener)

            // With a null audioList the adapter stays null, and assigning it clears the nested
            // list that a recycled row showed before.
            val adapter = item?.audioList?.let {
                AlbumListItemAdapter(it)
            }
            adapter?.setOnItemClickListener { _, _, position ->
                audioClickListener?.onAudioClick(adapter.data[position])
            }

            albumsList.layoutManager = LinearLayoutManager(mContext)
            albumsList.adapter = adapter
            executePendingBindings()
        }
    }

    interface OnAudioClickListener {
        fun onAudioClick(song: SongInfo)
        fun onAudioClick(id: String)
    }
}
