/*
 * An album detail screen, reached through the "/fm/Detail" route, that reads an "albumId" extra
 * and asks AlbumDetailViewModel to load that album. It then shows the cover, name and expandable
 * introduction, and lists the album's tracks. initView builds a one-page pager holding the track
 * RecyclerView and a four-column page grid, then wires the listeners. observe subscribes to the
 * album and song LiveData and to StarrySky playback state. Each playback change re-walks the track
 * rows so the now-playing song shows a Lottie animation and a green title. The playback observer
 * is kept as a field so onDestroy can remove the same instance.
 */
package org.fenlaro.mobile.lib.fm

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.PagerAdapter
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.common.base.BaseVmActivity
import com.torvenia.common.utils.showToast
import com.lzx.starrysky.StarrySky
import com.lzx.starrysky.common.PlaybackStage
import com.lzx.starrysky.provider.SongInfo
import org.fenlaro.mobile.lib.fm.apapters.AlbumTrackAdapter
import org.fenlaro.mobile.lib.fm.databinding.FmAlbumDetailFragmentBinding
import org.fenlaro.mobile.lib.fm.databinding.FmLayoutAlbumTrackBinding
import org.fenlaro.mobile.lib.fm.model.bean.AlbumWp
import org.fenlaro.mobile.lib.fm.utils.FmIntent
import org.fenlaro.mobile.lib.fm.viewmodels.AlbumDetailViewModel

@Route(path = "/fm/Detail")
class AlbumDetailActivity : BaseVmActivity<FmAlbumDetailFragmentBinding, AlbumDetailViewModel>() {
    companion object {
    }

    /**
     * Reads the extra once, on first access; a missing extra gives null, and initData then starts
     * no load.
     */
    private val albumIdLazy = lazy {
        intent?.getStringExtra("albumId")
    }

    private val mAlbumId: String? by albumIdLazy
    private var trackPagerAdapter: TrackPagerAdapter? = null
    private var album: AlbumWp? = null
    private var trackAdapter: AlbumTrackAdapter? = null
    private var trackBinding: FmLayoutAlbumTrackBinding? = null
    /**
     * Written only through setCurrentSong, which the START branch of playbackObserver calls.
     */
    private var currentSong: SongInfo? = null

    /**
     * Must run after initView has created trackAdapter, or the !! throws. Rows with a null songId
     * ignore taps, and ensureConnected delays opening the track until the player service is
     * connected.
     */
    private fun initListeners() {
        trackAdapter!!.setOnItemClickListener { _, _, position ->
            val song = trackAdapter!!.getItem(position)
            if (song?.songId != null) {
                StarrySky.with().ensureConnected {
                    FmIntent.openTrack(song.songId, song.fmAlbumId, null)
                }

            }
        }

        mBinding.backIcon.setOnClickListener {
            finish()
        }
        mBinding.shareIcon.setOnClickListener {
            shareAlbum()
        }
    }

    /**
     * Stage strings are matched exactly; any value not listed falls through without effect.
     */
    private val playbackObserver: Observer<PlaybackStage> = object : Observer<PlaybackStage> {
        override fun onChanged(stage: PlaybackStage?) {
            if (stage == null) return

            println("observe" + stage.stage)

            when (stage?.stage) {
                "BUFFERING" -> {
                    Log.i("PlayDetailActivity", "BUFFERING")
                }
                "START" -> {
                    val info = StarrySky.with().getNowPlayingSongInfo()
                    // Only a song whose fmAlbumId equals this album's id becomes currentSong, but
                    // the indicators are refreshed either way, so a song from another album clears
                    // every highlight.
                    if (info != null && info.fmAlbumId == mAlbumId) {
                        setCurrentSong(info)
                    }
                    updatePlayingIndicators()
                }

                "PAUSE" -> {
                    updatePlayingIndicators()

                }
                "STOP" -> {
                    updatePlayingIndicators()
                }
                "SWITCH" -> {
                    updatePlayingIndicators()

                }
                "COMPLETION" -> {
                    updatePlayingIndicators()

                    StarrySky.with().isSkipToNextEnabled()
                }
                "NONE" -> {

                }
            }
        }
    }

    /**
     * The observation is registered only once the service is connected, and it is tied to this
     * activity's lifecycle.
     */
    private fun initPlayListener() {
        StarrySky.with().ensureConnected {
            StarrySky.with().playbackState().observe(this, playbackObserver)
        }
    }

    private fun shareAlbum() {
        // Does nothing until the album LiveData has delivered a value; albums with bannedFlag 1
        // show a toast instead of opening the share screen.
        album?.let { albumWp ->
            if (albumWp.bannedFlag == 1) {
                showToast("该页面不能分享")
                return
            }

            FmShareActivity.startActivity(
                    this,
                    albumWp.albumName,
                    albumWp.fmAlbumId.toString(),
                    albumWp.coverImage,
                    3)

            // Called right after starting the share activity, so that its entry and the exit of
            // this screen slide from the bottom.
            overridePendingTransition(R.anim.fm_slide_in_bottom, R.anim.fm_slide_out_bottom)
        }
    }

    /**
     * Loops over every data index, not only the rows on screen. A row whose views cannot be
     * fetched, which makes the as? casts yield null, is marked changed so the adapter redraws it
     * when it is next bound. For example, with 30 tracks and rows 0–9 laid out, rows 0–9 are
     * restyled here and rows 10–29 get notifyItemChanged.
     */
    private fun updatePlayingIndicators() {

        val info = StarrySky.with().getNowPlayingSongInfo()
        val adapter = trackAdapter!!
        val dataList = adapter.data
        for (y in 0 until dataList.size) {
            val iv = adapter.getViewByPosition(y, R.id.lav_playing) as? LottieAnimationView
            var title = adapter.getViewByPosition(y, R.id.tv_title) as? TextView
            var indexTv = adapter.getViewByPosition(y, R.id.tv_index) as? TextView
            var hasPlay = adapter.getViewByPosition(y, R.id.tv_hasplay) as? TextView


            if (iv != null) {
                if (dataList[y].songId == info?.songId) {

                    iv.visibility = View.VISIBLE
                    indexTv?.visibility = View.GONE
                    hasPlay?.visibility = View.GONE
                    title?.setTextColor(resources.getColor(R.color.fm_colorPrimaryGreen))

                    // The animation follows the player state, so a paused song keeps its icon but
                    // the icon stops moving.
                    if ( StarrySky.with().isPlaying()) {
                        iv.playAnimation()
                    } else {
                        iv.pauseAnimation()
                    }

                } else {
                    iv.cancelAnimation()
                    iv.visibility = View.GONE
                    indexTv?.visibility = View.VISIBLE
                    hasPlay?.visibility = View.VISIBLE
                    title?.setTextColor(resources.getColor(R.color.fm_text_title))


                }
            } else {
                trackAdapter!!.notifyItemChanged(y)

            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fm_album_detail_fragment
    }

    override fun initData() {
        super.initData()

        // The empty callback clears the list, which makes the adapter show the empty layout set in
        // initView.
        mAlbumId?.let { mViewModel.getAlbum(it, empty = { trackAdapter?.setNewData(arrayListOf()) }) }
    }

    override fun initView() {


        // Inflated with no parent; AlbumPagerAdapter attaches this root to the pager when the page
        // is created.
        trackBinding = DataBindingUtil.inflate<FmLayoutAlbumTrackBinding>(layoutInflater, R.layout.fm_layout_album_track, null, false)
        mBinding.viewPager.setAdapter(AlbumPagerAdapter(trackBinding!!))
        mBinding.viewPager.setCurrentItem(0)
        trackBinding?.let {
            trackAdapter = AlbumTrackAdapter(R.layout.fm_item_album_track)
            it.includeTrackList.recyclerView.setLayoutManager(LinearLayoutManager(this))
            it.includeTrackList.recyclerView.setHasFixedSize(true)
            // Binding the adapter to its RecyclerView is what lets setEmptyView and
            // getViewByPosition in updatePlayingIndicators find their views.
            trackAdapter!!.bindToRecyclerView(it.includeTrackList.recyclerView)
            trackAdapter!!.setEmptyView(R.layout.fm_inclued_album_empty)
            trackPagerAdapter = TrackPagerAdapter(R.layout.fm_item_pager)
            it.includePageList.recyclerView.setLayoutManager(GridLayoutManager(this, 4))
            trackPagerAdapter?.bindToRecyclerView(it.includePageList.recyclerView)
        }
        initListeners()
    }

    /**
     * The playback listener is started here, alongside the ViewModel observers.
     */
    override fun observe() {
        super.observe()
        initPlayListener()
        mViewModel.apply {
            // The value is stored even when null, so shareAlbum stays a no-op until a real album
            // arrives.
            getAlbumWp().observe(this@AlbumDetailActivity, Observer { wp ->
                album = wp
                wp?.let {
                    Glide.with(this@AlbumDetailActivity).load(it.coverImage).into(mBinding.coverImage)
                    mBinding.albumText.setText(it.albumName)
                    mBinding.expandLayout.setExpandedText(it.introduction, true)
                }
            })
            getSongs().observe(this@AlbumDetailActivity, Observer { list ->
                trackAdapter?.setNewData(list)
                // New data ends whichever pull-to-refresh or load-more gesture is in progress.
                finishRefreshing(false)
                val playingId  = StarrySky.with().getNowPlayingSongId()
                // indexOf returns -1 when no loaded song matches getNowPlayingSongId(), and then no scroll happens.
                val position = list.map {
                    it.songId
                }.indexOf(playingId)
                // An offset of 0 aligns the playing row with the top edge, so a playing song at
                // index 12 becomes the first visible row.
                if (position >= 0 && position < list.size)
                    (trackBinding!!.includeTrackList.recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
            })

        }
    }


    /**
     * Reports a single page, so only position 0 and its title are used. The same root view is
     * handed out each time the page is created.
     */
    class AlbumPagerAdapter(private val trackBind: FmLayoutAlbumTrackBinding) : PagerAdapter() {
        override fun getCount(): Int = 1

        override fun isViewFromObject(view: View, obj: Any) = view === obj

        override fun getPageTitle(position: Int): CharSequence? {
            return if (position == 0) "目录" else "简介"
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val root = trackBind.root
            container.addView(root)
            return root
        }
    }

    /**
     * Clears the adapter's click listeners and removes the playback observer.
     */
    override fun onDestroy() {
        super.onDestroy()
        trackAdapter?.setOnItemClickListener(null)
        trackAdapter?.setOnItemChildClickListener(null)
        StarrySky.with().playbackState().removeObserver(playbackObserver)
    }

    override fun withSkinSupport(): Boolean {
        return false
    }

    /**
     * Binds each String item to the tv_page text of its grid cell.
     */
    class TrackPagerAdapter(layoutResId: Int) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {
        override fun convert(holder: BaseViewHolder, item: String?) {
            holder.setText(R.id.tv_page, item)
        }
    }

    /**
     * Acts only while the header or the footer is open. isNoData true ends a header refresh and
     * marks that there is no more data, while a footer load is simply finished.
     */
    private fun finishRefreshing(isNoData: Boolean) {
        trackBinding!!.includeTrackList.refreshLayout.also { refreshLayout ->
            val state = refreshLayout.state
            if (state.isHeader && state.isOpening) {
                if (isNoData) {
                    refreshLayout.finishRefreshWithNoMoreData()
                } else refreshLayout.finishRefresh()
            } else if (state.isFooter && state.isOpening) {
                refreshLayout.finishLoadMore()
            }

        }

    }

    /**
     * Records the song and passes its songId to the adapter's selectedSongId; the !! holds because
     * currentSong was just assigned a non-null value.
     */
    fun setCurrentSong(song: SongInfo) {
        currentSong = song
        trackAdapter?.selectedSongId = currentSong!!.songId

    }
}
