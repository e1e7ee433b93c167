/*
 * Shows a bottom popup holding a track list, a close control and a label giving the playing song's
 * place in the play list. onCreate finds the views, gives the recycler view a linear layout and
 * binds a PlayTrackAdapter to it. It registers the popup itself as the click, item-click and
 * refresh listener. Item taps go straight to the PlayPopupActionListener passed in, so the caller
 * decides what a tap does. The label is read from StarrySky during onCreate and again on each call
 * to updateCurrentIndex.
 */
package org.fenlaro.mobile.lib.fm.dialogs

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.xpopup.core.BottomPopupView
import com.lzx.starrysky.StarrySky
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import org.fenlaro.mobile.lib.fm.R
import org.fenlaro.mobile.lib.fm.apapters.PlayTrackAdapter

class PlayTrackPopup(private val mContext: Context,
                     private val mActionListener: PlayPopupActionListener) : BottomPopupView(mContext),
    View.OnClickListener, OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

  /**
   * These views and the adapter stay null until onCreate assigns them, so code running earlier
   * sees null.
   */
  var trackAdapter: PlayTrackAdapter? = null
  var refreshLayout: SmartRefreshLayout? = null
  var recyclerView: RecyclerView? = null

  override fun getImplLayoutId(): Int {
    return R.layout.fm_dialog_play_track
  }

  interface PlayPopupActionListener {
    fun onTrackItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int)
  }

  public override fun onCreate() {
    super.onCreate()
    // tv_close is the only view given this listener here, so its click dismisses the popup.
    findViewById<View>(R.id.tv_close).setOnClickListener(this)
    refreshLayout = findViewById(R.id.refreshLayout)
    recyclerView = findViewById(R.id.recyclerview)
    recyclerView?.let {
      it.setHasFixedSize(true)
      it.layoutManager = LinearLayoutManager(mContext)
    }
    trackAdapter = PlayTrackAdapter(R.layout.fm_item_play_track)
    trackAdapter?.let {
      it.bindToRecyclerView(recyclerView)
      it.onItemClickListener = this
    }
    refreshLayout?.setOnRefreshLoadMoreListener(this)
    // Nothing here listens for playback changes, so the label changes only when updateCurrentIndex
    // is called.
    updateCurrentIndex()
  }

  override fun onClick(v: View) {
    when (v.id) {
      R.id.tv_close -> dismiss()
      else -> {
      }
    }
  }

  override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
    // The adapter and its 0-based position are passed on unchanged.
    mActionListener.onTrackItemClick(adapter, view, position)
  }


  // Shows the 1-based position of the playing song within the play list
  fun updateCurrentIndex() {
    val tvCurrentIndex = findViewById<TextView>(R.id.tv_current_index)
    val currSongInfo = StarrySky.with().getNowPlayingSongInfo()
    // When getNowPlayingSongInfo() yields null, the label keeps whatever text it already had.
    if (currSongInfo != null) {
      val list = StarrySky.with().getPlayList()
      tvCurrentIndex?.let {
        // indexOf is 0-based, so the third entry of a ten-item list passes 3 and 10. If the value
        // from getNowPlayingSongInfo() is not found in getPlayList(), indexOf returns -1 and the label shows 0.
        it.text = mContext.getString(R.string.fm_play_track_play_list_index, list.indexOf(currSongInfo) + 1, list.size)
      }
    }
  }

  override fun onRefresh(refreshLayout: RefreshLayout) {
  }

  override fun onLoadMore(refreshLayout: RefreshLayout) {
  }

}
