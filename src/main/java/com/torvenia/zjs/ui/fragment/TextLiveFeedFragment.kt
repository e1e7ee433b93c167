/*
 * Shows the text live feed for one news id in a RecyclerView and keeps it current. fetchFeed loads
 * the feed from Api and, when the live status is 1, reloads it every 5 seconds. Each successful
 * response passes through submitFeed into updateData. updateData diffs the new list against the
 * adapter's list, replaces it, and may scroll so a reader at the top or bottom stays there.
 * newestFirst decides whether server lists are reversed and is flipped by toggleOrder. Only one
 * subscription is held, and it is disposed when the view or fragment is destroyed.
 */
package com.torvenia.zjs.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.showFragmentToast
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.TextLiveFeed
import com.torvenia.zjs.model.TextLiveItem
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.ui.adapter.LiveFeedDiffHelper
import com.torvenia.zjs.ui.adapter.TextLiveFeedAdapter
import com.torvenia.zjs.utils.showToast
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class TextLiveFeedFragment : Fragment() {
    companion object {
        /**
         * The news id is stored under ConstanceValue.newsIdKey and the status under "live_status".
         * The lazy properties below read them back under the same keys.
         */
        fun newsInstance(newsId: String, liveStatus: Int): TextLiveFeedFragment {
            return TextLiveFeedFragment().apply {
                arguments = Bundle().apply {
                    putString(ConstanceValue.newsIdKey, newsId)
                    putInt("live_status", liveStatus)
                }
            }
        }
    }

    private val newsId by lazy { arguments?.getString(ConstanceValue.newsIdKey) }
    /**
     * Nullable: it is null when no arguments were set, and 0 when the key is absent. Only a value
     * of exactly 1 turns on polling in fetchFeed.
     */
    private val liveStatus by lazy { arguments?.getInt("live_status", 0) }

    private var disposable: Disposable? = null
    /**
     * When true, index 0 holds the newest item, and lists from the server are reversed before
     * display.
     */
    private var newestFirst = true
    private fun isNewestFirst() = newestFirst
    private val adapter by lazy { TextLiveFeedAdapter(ArrayList()) }

    private val layoutManager by lazy { LinearLayoutManager(context) }

    /**
     * The item count does not change here, so updateData picks type 0 and does not scroll. The
     * explicit scroll to 0 below handles that. requireView throws if the view is not created yet.
     */
    fun toggleOrder() {
        newestFirst = !newestFirst
        // reversed() returns a new list, so the adapter's current list stays intact as the old
        // side of the diff.
        updateData(ArrayList(adapter.data).reversed())
        showFragmentToast(if (newestFirst) "最新消息在前" else "最新消息在后")
        requireView().findViewById<RecyclerView>(R.id.ryc_feed).scrollToPosition(0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.frg_text_live_feed, container, false)
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both must be set before fetchFeed, because updateData casts the RecyclerView's
        // layoutManager to LinearLayoutManager.
        requireView().findViewById<RecyclerView>(R.id.ryc_feed).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.ryc_feed).layoutManager = layoutManager
        fetchFeed()
    }

    /**
     * The scroll decision is taken before the diff, while the visible positions still refer to the
     * old list. Example: newest first, 10 items, item 0 visible, and 12 arrive; type is 1 and the
     * list scrolls to 0 so the two new top items show. Example: oldest first, last visible index
     * 9, and 12 arrive; type is -1 and the list scrolls to 11.
     */
    fun updateData(newData: List<TextLiveItem>) {
        // 1: keep the list at the top, -1: keep it at the bottom, 0: leave the position alone
        val type = if (newData.size > adapter.data.size) {
            if (isNewestFirst()) {
                val p = requireView().findViewById<RecyclerView>(R.id.ryc_feed).layoutManager as LinearLayoutManager
                if (p.findFirstVisibleItemPosition() == 0) 1 else 0
            } else {
                val p = requireView().findViewById<RecyclerView>(R.id.ryc_feed).layoutManager as LinearLayoutManager
                if (p.findLastVisibleItemPosition() == adapter.data.size - 1) -1 else 0
            }
        } else {
            0
        }
        // detectMoves is false, so moved items are reported as removals and insertions. The diff
        // uses adapter.data before it is replaced on the next lines.
        val diffResult = DiffUtil.calculateDiff(LiveFeedDiffHelper(adapter.data, newData), false)
        diffResult.dispatchUpdatesTo(adapter)
        adapter.data = newData
        if (type == 1) {
            requireView().findViewById<RecyclerView>(R.id.ryc_feed).scrollToPosition(0)
        } else if (type == -1) {
            requireView().findViewById<RecyclerView>(R.id.ryc_feed).scrollToPosition(adapter.data.size - 1)
        }
    }

    fun fetchFeed() {
        newsId?.let {
            var observable = Api.services.getTextLiveFeed(it)
            // repeatWhen resubscribes 5 seconds after each completion, and retryWhen resubscribes
            // 5 seconds after each error. While polling, upstream errors therefore never reach
            // onError.
            if( liveStatus == 1){
                observable = observable
                        .repeatWhen { d ->
                            d.delay(5, TimeUnit.SECONDS) }
                        .retryWhen { d ->
                            d.delay(5, TimeUnit.SECONDS) }
            }

            // The resulting Disposable goes to setDisposable, so a second fetchFeed call cancels
            // the first subscription.
            observable.subscribeIoObserveMain()
                    .subscribeWith(object : DisposableObserver<ResultResponse<TextLiveFeed>>() {
                        override fun onComplete() {

                        }

                        override fun onError(e: Throwable) {
                            Log.e("NewsObserver", "${e.message}")
                            // showError is posted to the main looper rather than called directly
                            // inside onError.
                            Handler(Looper.getMainLooper()).post {
                                kotlin.run {
                                    showError(e)
                                }
                            }

                        }

                        override fun onNext(t: ResultResponse<TextLiveFeed>) {
                            when(t.code){
                                ConstanceValue.typeOne -> {
                                    // 报道内容
                                    t.data?.let { data ->
                                        data.fragmentList?.let {
                                            // The response list is reversed in place through the
                                            // MutableList cast, so the mutated server list becomes
                                            // the adapter's data.
                                            if (isNewestFirst()) {
                                                (it as MutableList).reverse()
                                            }
                                            submitFeed(it)
                                        }
                                    }
                                }
                                ConstanceValue.typeTwo -> {
                                    // 错误提示
                                    showToast(t.msg)
                                }
                                // Logs out, resets the stored user to an empty UserInfo, posts
                                // false on "user_login_state_changed", and then opens
                                // "/login/Login".
                                ConstanceValue.errorCodeLogin -> {
                                    // 去登录
                                    ZJSApplication.getInstance().logout()
                                    ZJSApplication.getInstance()
                                            .setUserInfo(UserInfo())
                                    LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType)
                                            .post(false)
                                    ARouter.getInstance().build("/login/Login").navigation()
                                }
                                ConstanceValue.errorCodeToken -> {
                                    // 无需处理
                                }
                                else -> {
                                    // 出了新情况
                                    t.msg?.let { showToast(it) }
                                }
                            }
                        }
                    })
                    .also { setDisposable(it) }
        }

    }

    private fun submitFeed(newData: List<TextLiveItem>) {
        updateData(newData)
    }


    /**
     * Only the latest subscription is kept; onDestroyView and onDestroy dispose it.
     */
    fun setDisposable(d: Disposable) {
        // The previous subscription is disposed before it is replaced, which also stops any
        // polling it was doing.
        disposable?.dispose()
        disposable = d
    }

    override fun onDestroyView() {
        // Disposing here stops polling once the view is gone, because updateData calls requireView
        // on every response.
        disposable?.dispose()
        super.onDestroyView()
    }

}
