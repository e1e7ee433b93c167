/*
 * Data-binding adapters for the feed screens. They wire a SwipeRefreshLayout's colour, state and
 * listener, load avatar and thumbnail images through Glide, set expandable text, and fill a tag
 * flow layout with topics. A tapped topic tag opens its topic screen.
 */
package com.torvenia.zjs.ugc.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.BindingAdapter
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.torvenia.common.component.view.RatioImageView
import com.torvenia.zjs.R
import com.torvenia.zjs.ugc.model.bean.UgcTopic
import com.torvenia.zjs.ugc.model.data.entity.Feed
import com.torvenia.zjs.ugc.ui.topic.UgcTopicActivity
import com.torvenia.zjs.ui.view.CircleImageView
import com.torvenia.zjs.utils.Utils
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import org.quaterel.lib.exview.ExpandableTextView

/**
 * Because requireAll is false, an attribute that is left out arrives as its default: 0, false or
 * null.
 */
@BindingAdapter(value = ["bind:refreshColor", "bind:refreshState", "bind:refreshListener"],  requireAll = false)
fun bindRefresh(refreshLayout: SwipeRefreshLayout, colorRes: Int,
    refreshing: Boolean, listener: SwipeRefreshLayout.OnRefreshListener?) {
    // A colour of 0 keeps the current scheme rather than passing an invalid resource id.
    if (colorRes != 0) refreshLayout.setColorSchemeResources(colorRes)
    refreshLayout.isRefreshing = refreshing
    refreshLayout.setOnRefreshListener(listener)
}

@BindingAdapter("bind:img")
fun loadImage(view: ImageView, url: String?) {
    Glide.with(view.context)
        .load(url)
        .apply(Utils.userHeaderOptions)
        .into(view)
}

/**
 * Sets the image's width-to-height ratio from the feed's picture size, then loads the thumbnail.
 */
@BindingAdapter("bind:ratioImg")
fun bindRatioImage(view: RatioImageView, feed: Feed?) {
    feed?.let {
        // For example, 1080 by 720 gives a ratio of 1.5. A height of 0 skips the division and
        // leaves the previous ratio in place.
        if (it.picHeight > 0) {
            view.ratio = it.picWidth / it.picHeight.toFloat()
        }
        // The load is posted to run 50 ms later, so the thumbnail is requested after this binding
        // call has returned.
        view.postDelayed({
            Glide.with(view.context)
                .load(it.thumbnailUrl)
                .apply(Utils.defaultOptions)
                .into(view)
        }, 50)
    }
}

@BindingAdapter("bind:circleImg")
fun loadCircleImage(imageView: CircleImageView, url: String?) {
    Glide.with(imageView.context)
        .load(url)
        .apply(Utils.userHeaderOptions)
        .into(imageView)
}

@BindingAdapter("bind:expand_text")
fun bindExpandText(textView: ExpandableTextView, content: String?){
    textView.setContent(content)
}

@BindingAdapter("bind:tagData")
fun bindTagData(tagFlowLayout: TagFlowLayout, topics: List<UgcTopic>?) {
    // Each topic inflates its own tag view and shows the topic's labelName.
    tagFlowLayout.setAdapter(object : TagAdapter<UgcTopic>(topics) {
        override fun getView(layout: FlowLayout?, position: Int, topic: UgcTopic): View {
            return LayoutInflater.from(tagFlowLayout.context).inflate(R.layout.item_ugc_detail_topic_tag, tagFlowLayout, false).apply {
                findViewById<TextView>(R.id.tv_channel).text = topic.labelName
            }
        }
    })
    tagFlowLayout.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
        // The size check ignores taps whose position lies past the current list. Returning true
        // marks the tap as handled.
        override fun onTagClick(view: View, position: Int, parent: FlowLayout): Boolean {
            topics?.let {
                if (it.size > position) {
                    val topic = it[position]
                    view.context.let {
                        UgcTopicActivity.startTopicActivity(it, topic.labelId)
                    }
                }
            }
            return true
        }
    })
}
