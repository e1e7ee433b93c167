/*
 * Binds paged Feed items into list rows and routes three kinds of taps (user info, like and the
 * whole item) to optional callbacks the screen sets. bindItem hands the Feed to the row binding
 * and installs click handlers. Those handlers read the callback through its getter at tap time, so
 * a callback set or replaced after binding still takes effect. A DiffUtil callback matches items
 * by id and redraws a row only when one of the compared fields changes.
 */
package com.torvenia.zjs.ugc.ui.home

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.torvenia.common.base.BasePagedListAdapter
import com.torvenia.common.base.BaseViewHolder
import com.torvenia.common.base.OnItemClickListener
import com.torvenia.zjs.R
import com.torvenia.zjs.databinding.UgcListItemFeedBinding
import com.torvenia.zjs.ugc.model.data.entity.Feed

class FeedAdapter : BasePagedListAdapter<Feed, UgcListItemFeedBinding>(DIFF_CALLBACK) {
    /**
     * All three callbacks may be null; a null callback makes that tap do nothing.
     */
    private var usrInfoClickListener: ((Feed) -> Unit)? = null
    private var likeClickListener: ((Feed, Int) -> Unit)? = null
    private var itemClickListener: ((Feed, Int) -> Unit)? = null

    public fun setLikeClickListener(click: ((Feed, Int) -> Unit)?) {
        likeClickListener = click;
    }

    public fun getUsrInfoClickListener(): ((Feed) -> Unit)? {
        return usrInfoClickListener
    }

    public fun getLikeClickListener(): ((Feed, Int) -> Unit)? {
        return likeClickListener
    }

    public fun getOnItemClickListener(): ((Feed, Int) -> Unit)? {
        return itemClickListener
    }

    public fun setUsrInfoClickListener(click: ((Feed) -> Unit)?) {
        this.usrInfoClickListener = click
    }

    public fun setOnItemClickListener(click: ((Feed, Int) -> Unit)?) {
        this.itemClickListener = click
    }

    /**
     * Runs for each bound row and installs a fresh set of listeners, each closing over this row's
     * data.
     */
    override fun bindItem(data: Feed, position: Int, holder: BaseViewHolder<UgcListItemFeedBinding>) {
        holder.binding.apply {
            setFeed(data)
            // The user-info tap passes the Feed bound here, with no position.
            bottomBinding.setUsrInfoClick(View.OnClickListener {
                getUsrInfoClickListener()?.invoke(data)
            })
            // The item tap looks the item up again by the position the listener supplies; a
            // missing item ends the tap quietly.
            setOnItemListener(object : OnItemClickListener {
                override fun onItemClick(position: Int, view: View) {
                    val item = getItemAt(position) ?: return
                    getOnItemClickListener()?.invoke(item, position)
                }
            })
            bottomBinding.setLikeClick(View.OnClickListener {
                // Passes the feed and the row's current adapter position at click time.
                val pos = holder.adapterPosition
                // NO_POSITION means the row is not currently placed in the adapter, so the tap is
                // dropped.
                if (pos == RecyclerView.NO_POSITION) return@OnClickListener
                getLikeClickListener()?.invoke(data, pos)
            })
        }
    }

    /**
     * Every row uses one layout, whatever the position.
     */
    override fun getLayoutId(position: Int): Int {
        return R.layout.ugc_list_item_feed
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Feed>() {
            // Only the fields listed here are compared, so a change in any other Feed field does
            // not trigger a rebind of the row.
            override fun areContentsTheSame(oldItem: Feed, newItem: Feed): Boolean {
                return newItem.imageType == oldItem.imageType &&
                        newItem.channelId == oldItem.channelId &&
                        newItem.likeCount == oldItem.likeCount &&
                        newItem.content == oldItem.content &&
                        newItem.userId == oldItem.userId &&
                        newItem.likeStatus == oldItem.likeStatus &&
                        newItem.shareUrl == oldItem.shareUrl &&
                        newItem.picHeight == oldItem.picHeight
            }

            // Identity rests on id alone, so an item whose id is unchanged is treated as the same
            // row and updated in place.
            override fun areItemsTheSame(oldItem: Feed, newItem: Feed): Boolean {
                return oldItem.id == newItem.id
            }
        }
    }
}
