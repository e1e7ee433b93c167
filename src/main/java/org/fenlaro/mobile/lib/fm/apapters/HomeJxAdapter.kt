/*
 * Renders each Slide as a card with a title, a Glide-loaded background and a list of child rows
 * built by hand into ll_list rather than by a nested adapter. convert binds the card fields and
 * passes slideContentList to addContentViews, which clears the layout and inflates one
 * fm_home_adapter_item_jx row per SlideContent through bindContentView. Row taps go to the shared
 * onItemClick listener, which callers must assign; while it is null, taps do nothing.
 * onBindViewHolder lets the base binding run and then sets the item margins by position.
 */
package org.fenlaro.mobile.lib.fm.apapters

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.common.utils.BaseApp
import com.torvenia.common.utils.dpToPx

import org.fenlaro.mobile.lib.fm.R
import org.fenlaro.mobile.lib.fm.model.bean.Slide
import org.fenlaro.mobile.lib.fm.model.bean.SlideContent

class HomeJxAdapter(data: List<Slide>)
    : BaseQuickAdapter<Slide, BaseViewHolder>(R.layout.fm_item_home_jx, data) {

    /**
     * Read when a row is tapped, not when it is bound, so a listener assigned after binding still
     * receives taps.
     */
    var onItemClick: FmHomeAdapter.OnItemClickListener? = null
    override fun convert(helper: BaseViewHolder, item: Slide) {
        helper.setText(R.id.tv_title, item.content)

        Glide.with(mContext).load(item.imageUrl).into(helper.getView<ImageView>(R.id.bg_jx))

        // A null slideContentList still goes through addContentViews, so ll_list is cleared of
        // whatever rows the recycled holder already had.
        val listView = helper.getView<LinearLayout>(R.id.ll_list)
        addContentViews(listView, item.slideContentList)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        //设置Item的外边距，第一个Item左边距为16dp，其余为6dp
        val lp = holder.itemView.layoutParams as RecyclerView.LayoutParams
        // Both branches reset all four margins because holders are recycled; without the else, a
        // holder first bound at position 0 would keep its 16dp left margin at any later position.
        if(position == 0){
            lp.setMargins(dpToPx(16),dpToPx(6),dpToPx(6),dpToPx(6))
        }else{
            lp.setMargins(dpToPx(6),dpToPx(6),dpToPx(6),dpToPx(6))
        }
        holder.itemView.layoutParams = lp
    }

    fun addContentViews(layout: LinearLayout, list: List<SlideContent>?) {
        layout.removeAllViews()
        list?.forEach {
            // attachToRoot is false so the row takes ll_list's layout params without being
            // attached yet; the addView call below attaches it.
            val view = LayoutInflater.from(mContext).inflate(R.layout.fm_home_adapter_item_jx, layout, false)
            bindContentView(view, it)
            layout.addView(view)
        }
    }

    fun bindContentView(view: View, item: SlideContent) {
        Glide.with(view).load(item.innerImageUrl).into(view.findViewById<ImageView>(R.id.iv_cover))

        val audioName = view.findViewById<TextView>(R.id.tv_audio_name)
        audioName.text = item.audioName

        val anchor = view.findViewById<TextView>(R.id.tv_reader_time)
        // Puts reader and createdAt, in that order, into the fm_jx_reader string resource as its
        // format arguments.
        anchor.text = BaseApp.INSTANCE.getString(R.string.fm_jx_reader, item.reader, item.createdAt)

        view.setOnClickListener {
            onItemClick?.onSlideClick(item.innerRedirectType, item.innerRedirectModuleId, item.innerRedirectUrl)
        }
    }
}
