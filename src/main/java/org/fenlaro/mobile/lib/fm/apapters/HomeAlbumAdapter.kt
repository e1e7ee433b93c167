/*
 * Binds one album slide per card: a header image, then one inflated row per SlideContent added to
 * a vertical container. Taps on the header or tv_more are registered as child clicks for the
 * owning adapter to handle. Taps on a content row go to the listener set through setOnItemClick.
 * Card margins are set again on every bind, and the first card gets a wider start.
 */
package org.fenlaro.mobile.lib.fm.apapters

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.common.utils.dpToPx

import org.fenlaro.mobile.lib.fm.R
import org.fenlaro.mobile.lib.fm.model.bean.Slide
import org.fenlaro.mobile.lib.fm.model.bean.SlideContent

class HomeAlbumAdapter(data: List<Slide>) :
    BaseQuickAdapter<Slide, BaseViewHolder>(R.layout.fm_item_home_album, data) {

    /**
     * Built once and reused; the same default drawable is shown while loading and on failure.
     */
    private val requestOptions: RequestOptions = RequestOptions()
        .placeholder(R.drawable.fm_album_header_default)
        .error(R.drawable.fm_album_header_default)

    /**
     * Null until setOnItemClick is called. bindContent reads it at tap time, so setting it after
     * binding still takes effect.
     */
    private var itemClickListener: FmHomeAdapter.OnItemClickListener? = null
    fun getItemClickListener(): FmHomeAdapter.OnItemClickListener? {
        return itemClickListener
    }

    fun setOnItemClick(listener: FmHomeAdapter.OnItemClickListener?) {
        itemClickListener = listener
    }

    override fun convert(helper: BaseViewHolder, item: Slide) {
        val userImg = helper.getView<ImageView>(R.id.iv_title_img)
        Glide.with(mContext).load(item.imageUrl).apply(requestOptions).into(userImg)
        val ll_albums = helper.getView<LinearLayout>(R.id.ll_albums)
        addAlbumContents(ll_albums, item.slideContentList)
        // Registering these ids is what lets setOnItemChildClickListener in FmHomeAdapter receive
        // the taps.
        helper.addOnClickListener(R.id.iv_title_img, R.id.tv_more)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, positions: Int) {
        super.onBindViewHolder(holder, positions)
        val itemView = holder.itemView
        val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
        // Both branches set all four sides, so a recycled card never keeps another position's
        // margins. For example, position 0 gets 16/6/6/6 dp and every later card gets 6 dp all
        // round.
        if (positions == 0) {
            layoutParams.setMargins(
                dpToPx(16),
                dpToPx(6),
                dpToPx(6),
                dpToPx(6)
            )
        } else {
            val margin: Int = dpToPx(6)
            layoutParams.setMargins(margin, margin, margin, margin)
        }
        // Assigned back so the view applies the changed margins.
        itemView.layoutParams = layoutParams
    }

    fun addAlbumContents(linearLayout: LinearLayout, contents: List<SlideContent>?) {
        //开始数据映射
        linearLayout.removeAllViews() //清空当前的绑定关系
        // Null contents leave the container empty; each content is also stored as its row's tag.
        if (contents != null) {
            for (content in contents) {
                val itemView = LayoutInflater.from(mContext)
                    .inflate(R.layout.fm_home_adapter_item_album_latest, linearLayout, false)
                itemView.tag = content
                bindContent(itemView, content)
                linearLayout.addView(itemView)
            }
        }
    }

    //填充每个数据项
    fun bindContent(view: View, content: SlideContent) {
        val tvAudioName = view.findViewById<TextView>(R.id.tv_audio_name)
        tvAudioName.text = content.audioName

        // Each row forwards its own content's inner redirect values, and does nothing if no
        // listener is set.
        view.setOnClickListener {
            getItemClickListener()?.onSlideClick(
                content.innerRedirectType,
                content.innerRedirectModuleId,
                content.innerRedirectUrl
            )
        }
    }
}
