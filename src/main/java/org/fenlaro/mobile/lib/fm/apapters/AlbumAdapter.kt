/*
 * Binds each Album to a row showing its cover, title, author and track count, with the album's
 * audios listed inline. convert fills the row, then addAlbumAudios rebuilds the inner LinearLayout
 * with one inflated view per SongInfo, each bound by bindAudioView. Taps on those inner views go
 * to onAlbumClickListener, which must be assigned before any of them is tapped. Taps on the detail
 * area go through the adapter's child-click listener.
 */
package org.fenlaro.mobile.lib.fm.apapters

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lzx.starrysky.provider.SongInfo

import org.fenlaro.mobile.lib.fm.R
import org.fenlaro.mobile.lib.fm.model.bean.Album

/**
 * @Description: 专辑
 */
class AlbumAdapter(layoutResId: Int) :
    BaseQuickAdapter<Album, BaseViewHolder>(layoutResId) {

    /**
     * Shared by every bind: the default album header appears while the cover loads and when
     * loading fails.
     */
    val requestOptions = RequestOptions()
            .placeholder(R.drawable.fm_album_header_default)
            .error(R.drawable.fm_album_header_default)
    lateinit var onAlbumClickListener: OnItemClickListener

    override fun convert(helper: BaseViewHolder, item: Album) {

        Glide.with(mContext)
                .load(item.coverImage)
                .apply(requestOptions)
                .into(helper.getView<ImageView>(R.id.iv_cover))
        helper.setText(R.id.tv_title, item.albumName)
        helper.setText(R.id.tv_author, mContext.getString(R.string.fm_album_author, item.author))

        val tvTrackNum = helper.getView<TextView>(R.id.tv_track_num)

        // Rows are recycled, so both branches reset the text and the end drawable; a zero count
        // leaves the field empty.
        if (item.audioCount == 0) {
            tvTrackNum.text = ""
            tvTrackNum.setCompoundDrawables(null, null, null, null)
        } else {
            tvTrackNum.text = mContext.getString(R.string.fm_album_pagecount, item.audioCount)
            val albumUpdateFlag = item.albumUpdateFlag
            // Only a flag of exactly 1 adds the update icon; null or any other value clears it.
            if (albumUpdateFlag != null && albumUpdateFlag == 1) {
                // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
                // drawable's minimum size first.
                val drawableEnd = mContext.resources.getDrawable(R.drawable.fm_ic_has_update)
                drawableEnd.setBounds(0, 0, drawableEnd.minimumWidth, drawableEnd.minimumHeight)
                tvTrackNum.setCompoundDrawables(null, null, drawableEnd, null)
            } else {
                tvTrackNum.setCompoundDrawables(null, null, null, null)
            }
        }

        val layout = helper.getView<LinearLayout>(R.id.ll_albums)
        addAlbumAudios(layout, item)
        helper.addOnClickListener(R.id.cl_to_detail)
    }

    fun addAlbumAudios(layout: LinearLayout, item: Album) {
        // The layout comes from a recycled holder, so the old audio views are dropped first;
        // otherwise each rebind would append another copy.
        layout.removeAllViews()
        item.fmAudioVoList?.map {
            val v = LayoutInflater.from(mContext)
                    .inflate(R.layout.fm_item_album_latest, layout, false)
            // The listener receives only the view, so the song is kept in the view's tag.
            v.tag = it
            bindAudioView(v, it)
            layout.addView(v)
        }
    }

    fun bindAudioView(item: View, audio: SongInfo) {
        val audioTitle = item.findViewById<TextView>(R.id.tv_title)
        audioTitle.text = audio.songName
        if (audio.audioUpdateFlag == 0) {
            audioTitle.setCompoundDrawables(null, null, null, null)
        }
        item.setOnClickListener { v ->
            onAlbumClickListener.onAlbumClick(v)
        }
    }

    interface OnItemClickListener {
        fun onAlbumClick(view: View)
    }
}
