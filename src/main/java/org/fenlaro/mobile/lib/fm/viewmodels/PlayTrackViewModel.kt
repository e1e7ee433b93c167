/*
 * Loads the tracks and metadata for a playback screen and publishes them through LiveData. The
 * caller sets trackListReq before calling initData. Its audio, album and activity ids decide which
 * repository calls run and which source fills commonTrackList. That list is shared by every
 * branch, while getAudioDetailWp fetches a single audio on its own.
 */
package org.fenlaro.mobile.lib.fm.viewmodels

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.torvenia.common.base.BaseViewModel
import com.lzx.starrysky.StarrySky
import com.lzx.starrysky.provider.SongInfo
import org.fenlaro.mobile.lib.fm.model.AlbumDetailRepository
import org.fenlaro.mobile.lib.fm.model.bean.ActivityDetailWp
import org.fenlaro.mobile.lib.fm.model.bean.AlbumWp
import org.fenlaro.mobile.lib.fm.model.bean.CommonTrackList
import org.fenlaro.mobile.lib.fm.model.bean.TrackList
import org.fenlaro.mobile.lib.fm.model.bean.TrackListReq

class PlayTrackViewModel : BaseViewModel<AlbumDetailRepository>() {

    /**
     * While this is null, initData does nothing.
     */
    var trackListReq: TrackListReq? = null
    val trackListLiveData = MutableLiveData<TrackList>()
    /**
     * Every loading branch hands its tracks to cloneTracks here, so which ids are set decides the
     * list's source.
     */
    val commonTrackList = CommonTrackList.newInstance()
    val indexLiveData = MutableLiveData<Int>()
    val currentSongLiveData = MutableLiveData<SongInfo>()
    val audioDetailLiveData = MutableLiveData<SongInfo>()

    val albumLiveData = MutableLiveData<AlbumWp>()
    val activityLiveData = MutableLiveData<ActivityDetailWp>()


    /**
     * Example: with mAudioId and fmAlbumId set but no activityId, taskAudio posts the song without
     * touching the list, taskAlbum fills it from fmAudioItemDTOS, and taskCurrent does nothing.
     */
    fun initData() {
        trackListReq?.let {
            launch({
                // The four requests run concurrently and are awaited in order
                val taskAudio = async {
                    if (TextUtils.isEmpty(it.mAudioId)) {
                        // An empty audio id skips the fetch and leaves currentSongLiveData
                        // unchanged.
                        return@async
                    }
                    val audioDetail = mRepository.getAudioDetailWp(it.mAudioId)
                    val list = ArrayList<SongInfo>()
                    list.add(audioDetail)
                    // The lone fetched song becomes the list only when no album or activity id
                    // supplies one.
                    if (TextUtils.isEmpty(it.fmAlbumId) && TextUtils.isEmpty(it.activityId))
                        commonTrackList.cloneTracks(list)
                    currentSongLiveData.value = audioDetail
                }
                val taskAlbum = async {
                    if (!TextUtils.isEmpty(it.fmAlbumId)) {
                        val albumDetail = mRepository.getAlbumWp(it.fmAlbumId!!)
                        commonTrackList.cloneTracks(albumDetail.fmAudioItemDTOS)
                        albumLiveData.value = albumDetail
                    }
                }
                val taskActivity = async {
                    if(!TextUtils.isEmpty(it.activityId)){
                        val activity = mRepository.getActivityDetailWp(it.activityId!!)
                        // The tracks come from the player's current play list, not from the
                        // fetched activity.
                        commonTrackList.cloneTracks(StarrySky.with().getPlayList())
                        activityLiveData.value = activity
                    }
                }
                val taskCurrent = async {
                    // Only when all three ids are empty does it fall back to what the player
                    // already holds.
                    if (TextUtils.isEmpty(it.mAudioId) && TextUtils.isEmpty(it.fmAlbumId) && TextUtils.isEmpty(it.activityId)) {
                        commonTrackList.cloneTracks(StarrySky.with().getPlayList())
                        currentSongLiveData.value = StarrySky.with().getNowPlayingSongInfo()
                    }
                }
                // The block passed to launch ends only after all four tasks have finished.
                taskAudio.await()
                taskAlbum.await()
                taskActivity.await()
                taskCurrent.await()
            })
        }
    }

    /**
     * Posts to audioDetailLiveData rather than currentSongLiveData, so the current song is left
     * untouched.
     */
    fun getAudioDetailWp(audioId: String) {
        launch({
            val taskAudio = async {
                val audioDetail = mRepository.getAudioDetailWp(audioId)
                val list = ArrayList<SongInfo>()
                list.add(audioDetail)
                if (TextUtils.isEmpty(audioId) && TextUtils.isEmpty(audioId))
                    commonTrackList.cloneTracks(list)
                audioDetailLiveData.value = audioDetail
            }
            taskAudio.await()
        })
    }
}
