/*
 * Renders each Slide as a card with a header image, a title, a background tint parsed from the
 * slide's colour string and a numbered text list of its SlideContent items. convert binds these
 * fields, then addTextViews clears ll_albums and inflates one row per item, and bindTextItem
 * numbers each row and wires it to onItemClick. Taps on the header image and on tv_more go through
 * the base adapter's child-click mechanism, not onItemClick. Margins are set per position after
 * the base binding, as in HomeJxAdapter.
 */
package org.fenlaro.mobile.lib.fm.apapters

import android.graphics.Color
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

class HomeTextAdapter(data: List<Slide>) : BaseQuickAdapter<Slide, BaseViewHolder>(R.layout.fm_item_home_text, data) {
    var onItemClick: FmHomeAdapter.OnItemClickListener? = null
    /**
     * One options object serves every load, so the default album header shows both while the image
     * loads and when the URL fails.
     */
    val requestOptions = RequestOptions()
            .placeholder(R.drawable.fm_album_header_default)
            .error(R.drawable.fm_album_header_default)

    override fun convert(helper: BaseViewHolder, item: Slide) {

        Glide.with(mContext).load(item.imageUrl).apply(requestOptions)
                .into(helper.getView<ImageView>(R.id.iv_title_img))
        helper.setText(R.id.tv_text_title, item.content)

        val listView = helper.getView<LinearLayout>(R.id.ll_albums)
        // Color.parseColor throws on a null or malformed string; catching it lets the rest of the
        // card bind, and bottom_bg's colour is left unchanged.
        try {
            helper.setBackgroundColor(R.id.bottom_bg, Color.parseColor(item.backgroundColor))
        }catch (e:Exception){
            e.printStackTrace()
        }

        addTextViews(listView, item.slideContentList)
        helper.addOnClickListener(R.id.iv_title_img, R.id.tv_more)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        //设置Item的外边距，第一个Item左边距为16dp，其余为6dp
        val lp = holder.itemView.layoutParams as RecyclerView.LayoutParams
        if(position == 0){
            lp.setMargins(dpToPx(16),dpToPx(6),dpToPx(6),dpToPx(6))
        }else{
            lp.setMargins(dpToPx(6),dpToPx(6),dpToPx(6),dpToPx(6))
        }
        holder.itemView.layoutParams = lp
    }

    fun addTextViews(layout: LinearLayout, list: List<SlideContent>?) {
        layout.removeAllViews()
        list?.forEachIndexed { index: Int, item: SlideContent ->
            val view = LayoutInflater.from(mContext).inflate(R.layout.fm_home_adapter_item_text, layout, false)
            view.tag = item
            bindTextItem(view, index, item)
            layout.addView(view)
        }
    }

    fun bindTextItem(view: View, i: Int, item: SlideContent) {
        val text = view.findViewById<TextView>(R.id.tv_text_name)
        // i is zero-based, so the third item reads "3." followed by its innerContent.
        text.text = "${i+1}.${item.innerContent}"

        view.setOnClickListener {
            onItemClick?.onSlideClick(item.innerRedirectType, item.innerRedirectModuleId, item.innerRedirectUrl)
        }
    }
}
