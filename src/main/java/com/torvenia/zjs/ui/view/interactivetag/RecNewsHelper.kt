/*
 * Shows recommended news items one at a time in a single header view during their time windows,
 * using show and hide messages on a Handler. rescheduleAt clears the queue and posts a show for
 * each item that is upcoming or active. Each handled show posts its own hide, and hiding the item
 * that is on screen calls rescheduleAt again from that item's end time.
 */
package com.torvenia.zjs.ui.view.interactivetag

import android.os.Handler
import android.os.Message
import android.view.View
import com.torvenia.zjs.model.InteractiveVideoRecNews
import com.torvenia.zjs.ui.view.CommonHeaderView

/**
 * 交互视频推荐新闻位逻辑操作工具类
 */
class RecNewsHelper(

        /**
         * 推荐新闻View
         */
        private var recNewsView: CommonHeaderView,

        /**
         * 推荐新闻列表
         */
        private var recNewsList: MutableList<InteractiveVideoRecNews?>?
) {


    init {
        // Puts the latest start time first, which is the order rescheduleAt posts the items in.
        if (recNewsList?.size ?: 0 > 1) {
            recNewsList?.sortByDescending { it?.insert_time_start }
        }
    }

    /**
     * 当推荐位被点击后回调
     */
    var onRecNewsClick: ((InteractiveVideoRecNews) -> Unit)? = null

    /**
     *展示推荐新闻位
     */
    val showMessageId = 17

    /**
     * 关闭推荐新闻位
     */
    val hideMessageId = 18

    /**
     * 推荐新闻位Hanlder
     */
    private val recNewsHandler by lazy {
        // The no-argument Handler binds to the Looper of the thread that first reads this lazy
        // property, so all view updates below run on that thread.
        object : Handler() {
            override fun handleMessage(msg: Message?) {
                super.handleMessage(msg)
                // 显示推荐新闻
                if (msg?.what == showMessageId) {
                    val recNews: InteractiveVideoRecNews = msg.obj as InteractiveVideoRecNews
                    with(recNewsView) {
                        visibility = View.VISIBLE
                        setTitle(recNews.title)
                        // 设置推荐位点击处理
                        setOnClickListener { onRecNewsClick?.invoke(recNews) }
                    }
                    // The item stays up for removeDelay when rescheduleAt set it, otherwise for
                    // its whole window; e.g. start 2000, end 7000, rescheduled at 5000 gives a
                    // removeDelay of 2000.
                    sendMessageDelayed(Message.obtain(this, hideMessageId, recNews), recNews.removeDelay
                            ?: (recNews.insert_time_end - recNews.insert_time_start))
                    // 关闭推荐新闻
                } else if (msg?.what == hideMessageId) {
                    val recNews: InteractiveVideoRecNews = msg.obj as InteractiveVideoRecNews
                    //这里判断如果当前正要被移除的推荐位是正在展示的推荐位就将其移除掉，并重新调度队列
                    if (recNewsView.visibility == View.VISIBLE && recNews.title == recNewsView.getTitle()) {
                        recNewsView.visibility = View.GONE
                        //当前推荐位已被移出，重新调度整个队列
                        rescheduleAt(recNews.insert_time_end, true)
                    }
                }
            }
        }
    }


    /**
     * 延迟展示推荐新闻
     */
    fun showDelayed(item: InteractiveVideoRecNews, showTime: Long) {
        // 推迟至下次显示时间作显示推荐新闻操作
        recNewsHandler.sendMessageDelayed(Message.obtain(recNewsHandler, showMessageId, item), showTime)
    }

    /**
     * 重新对推荐新闻队列进行调度编排
     */
    fun rescheduleAt(currentTime: Long, recHint: Boolean) {
        if (recNewsList == null || recNewsList?.isEmpty() == true) {
            return
        }

        // Drops every pending show and hide so repeated calls never stack timers; with recHint
        // false the call does only this.
        recNewsHandler.removeCallbacksAndMessages(null)
        if (recHint) {
            //推荐位标识
            var hint = false
            recNewsList?.forEach {
                if (it == null) return@forEach
                // Nothing is posted for an item whose window has already ended. At currentTime
                // 5000, an item with start 8000 and end 12000 shows after 3000 for 4000, while one
                // with start 2000 and end 4000 is skipped.
                val timeStart = it.insert_time_start
                val timeEnd = it.insert_time_end

                // 当前时间早于推荐位开始时间，推迟至开始时间再显示
                if (currentTime < timeStart) {
                    // 设置推荐位的存活时间为结束时间减去开始时间
                    it.removeDelay = (timeEnd - timeStart)
                    //推迟至下次显示时间作显示推荐新闻操作
                    showDelayed(it, timeStart - currentTime)
                } else if (currentTime < timeEnd) {
                    //直接进行显示
                    // 设置当前要移除的推荐位的存活时间为显示的推荐位的结束时间减去当前时间
                    it.removeDelay = (timeEnd - currentTime)
                    showDelayed(it, 0)
                    // 标识推荐位已经被设置
                    hint = true
                }
            }

            //如果没有找到合适的推荐位就进行隐藏
            if (!hint) {
                recNewsView.visibility = View.GONE
            }
        }
    }
}
