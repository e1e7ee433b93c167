/*
 * Shows an event, or a read text, with its details in a data-bound header and a paged list of
 * audio items below. The intent's activityId or readTextId decides what EventDetailViewModel
 * loads, and only the activityId path also loads the audio list. The view model publishes detail,
 * audioList and loadMoreState, and the observers push these into both bindings and the adapter. A
 * search box in the header sends keywords to the view model. Pressing its close button clears the
 * keyword and sets searchFocusPending, which the next audioList emission consumes to refocus the
 * box. Sharing passes the detail's name and image to FmShareActivity unless the detail is flagged
 * as banned.
 */
package org.fenlaro.mobile.lib.fm

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.SearchView
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.torvenia.common.base.BaseVmActivity
import com.torvenia.common.utils.dpToPx
import com.torvenia.common.utils.getStatusBarHeight
import com.torvenia.common.utils.showToast
import com.lzx.starrysky.StarrySky
import com.lzx.starrysky.provider.SongInfo

import org.jetbrains.anko.topPadding
import org.fenlaro.mobile.lib.fm.apapters.AudioItemAdapter
import org.fenlaro.mobile.lib.fm.databinding.FmActivityEventDetailBinding
import org.fenlaro.mobile.lib.fm.databinding.FmHeaderEventDetailBinding
import org.fenlaro.mobile.lib.fm.utils.FmIntent
import org.fenlaro.mobile.lib.fm.viewmodels.EventDetailViewModel

@Route(path = "/fm/Activity")
class EventDetailActivity : BaseVmActivity<FmActivityEventDetailBinding, EventDetailViewModel>() {
    /**
     * Set by the close-button touch and cleared by the next audioList emission, which then
     * refocuses the search box.
     */
    private var searchFocusPending = false
    private val activityId by lazy { intent.getStringExtra("activityId") }
    private val readTextId by lazy { intent.getStringExtra("readTextId") }

    private val headBinding by lazy {
        DataBindingUtil.inflate<FmHeaderEventDetailBinding>(layoutInflater, R.layout.fm_header_event_detail, null, false)
    }

    private val adapter by lazy {
        AudioItemAdapter(mutableListOf()).apply {
            // Replaces the StarrySky play queue with every loaded item, plays the tapped one, then
            // opens the track screen tied to this activity.
            setOnItemClickListener { adapter, view, position ->
                val songInfo = data[position] as SongInfo

                StarrySky.with().apply {
                    // The cast assumes every row in the adapter is a SongInfo.
                    updatePlayList(data as MutableList<SongInfo>)
                    playMusicById(songInfo.songId)
                }

                FmIntent.openTrack(songInfo.songId, null, mViewModel.activityId)
            }

            setOnLoadMoreListener({
                mViewModel.loadActivityPages()
            }, findViewById<RecyclerView>(R.id.rv_event))

            addHeaderView(headBinding.root)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fm_activity_event_detail
    }

    override fun initData() {
        // activityId is checked first, so readTextId is ignored when both are present, and nothing
        // loads when neither is.
        when {
            activityId != null -> {
                mViewModel.activityId = activityId!!
                mViewModel.loadDetail()
                mViewModel.reload()
            }

            readTextId != null -> {
                mViewModel.readTextId = readTextId!!
                mViewModel.loadDetail()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        // Pads the top bar by the status bar height so its content sits below the status bar.
        mBinding.topLayout.topPadding = getStatusBarHeight()

        mBinding.eventList.run {
            adapter = this@EventDetailActivity.adapter
            layoutManager = LinearLayoutManager(this@EventDetailActivity)
        }

        mBinding.callback = object : Callback {
            override fun onBackClick() {
                finish()
            }
        }

        headBinding.audioSearchLayout.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                mViewModel.updateKeyword(query)

                // Returning false leaves SearchView's default submit handling in place.
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                return false
            }
        })

        headBinding.audioSearchLayout.searchView.setOnCloseListener {
            mViewModel.updateKeyword("")

            // Returning false lets SearchView carry on with its normal close behaviour.
            false
        }

        styleSearchView()

        mBinding.shareIcon.setOnClickListener {
            share()
        }
    }

    override fun observe() {
        super.observe()

        mViewModel.run {
            detail.observe(this@EventDetailActivity, Observer {
                mBinding.setActivityDetail(it)
                mBinding.executePendingBindings()

                headBinding.setActivityDetail(it)
                headBinding.executePendingBindings()
            })

            audioList.observe(this@EventDetailActivity, Observer {
                if (it == null) {
                    // A null emission clears the list. Non-null emissions are always appended and
                    // never replace what is shown.
                    adapter.setNewData(null)
                } else {
                    // The header becomes INVISIBLE, keeping its space, only when the adapter is
                    // empty and the incoming list is null or empty. For example, a first page with
                    // zero items hides it, while an empty page after ten loaded items keeps it
                    // visible.
                    headBinding.setVisibility(if (adapter.data.isEmpty() && (it.list?.isNullOrEmpty() != false)) View.INVISIBLE else View.VISIBLE)
                    it.list?.let { list -> adapter.addData(list) }
                }

                if (searchFocusPending) {
                    searchFocusPending = false
                    // The 50 ms delay lets the list update settle before the search box takes
                    // focus again.
                    headBinding.audioSearchLayout.searchView.postDelayed({
                        headBinding.audioSearchLayout.searchView.requestFocus()
                    }, 50)
                }
            })

            loadMoreState.observe(this@EventDetailActivity, Observer {
                // Only codes 1 and 4 change the footer; any other value is ignored.
                if (it == null) return@Observer

                when (it) {
                    1 -> adapter.loadMoreComplete()
                    4 -> adapter.loadMoreEnd()
                }
            })
        }
    }

    private fun share() {
        // Reads the detail value current at tap time; if no detail has arrived yet, sharing goes
        // ahead.
        if (mViewModel.detail.value?.bannedFlag == 1) {
            showToast("该页面不能分享")

            return
        }

        // Missing name, id or image are sent as empty strings.
        FmShareActivity.startActivity(this,
                mViewModel.detail.value?.activityName?:"",
                mViewModel.activityId?:"",
                mViewModel.detail.value?.backgroundImage?:"",
                2)

        // Makes the share screen slide in from the bottom.
        overridePendingTransition(R.anim.fm_slide_in_bottom, R.anim.fm_slide_out_bottom)
    }

    // 搜索代码UI
    private fun styleSearchView() {
        val key = "mCloseButton"
        val searchView = headBinding.audioSearchLayout.searchView

        // Reads SearchView's private close-button field by reflection; getDeclaredField throws if
        // the runtime class has no field of that name.
        val field = searchView.javaClass.getDeclaredField(key)
        field.isAccessible = true

        val closeBtn = field.get(searchView) as View
        // Acting on ACTION_DOWN runs before SearchView's own click handling, and returning false
        // lets that click still happen.
        closeBtn.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                mViewModel.updateKeyword("")
                searchFocusPending = true
            }
            false
        }

        // Looks up the framework id of SearchView's inner query text view by resource name.
        val textSrc = searchView.context.resources.getIdentifier("android:id/search_src_text", null, null)
        val textView = searchView.findViewById<View>(textSrc) as TextView
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the text is sized in pixels equal to 14dp.
        textView.setTextSize(0, dpToPx(14).toFloat())
        val layoutParams = textView.layoutParams as LinearLayout.LayoutParams
        // Wrap-content height lets the query text take its natural height at the new size.
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
        textView.layoutParams = layoutParams
    }

    interface Callback {
        fun onBackClick()

    }
}
