/*
 * Restores the last played track: loadAudioDetail asks the repository for it and, if one exists,
 * stores its id, loads its detail, seeds trackList with that single song and publishes it to
 * currentSong.
 */
package org.fenlaro.mobile.lib.fm.viewmodels

import androidx.lifecycle.MutableLiveData

import com.torvenia.common.base.BaseViewModel
import com.lzx.starrysky.provider.SongInfo

import org.fenlaro.mobile.lib.fm.model.AlbumDetailRepository
import org.fenlaro.mobile.lib.fm.model.bean.CommonTrackList

class GlobalPlayerViewModel : BaseViewModel<AlbumDetailRepository>() {

    var songId: String? = null
    var playing = false //是不是在播放
    val trackList: CommonTrackList = CommonTrackList.newInstance()
    private var pageNum = 1 //节目页数
    private var sortOrder = "time_asc"
    val playerState = MutableLiveData<Int>()
    val currentSong = MutableLiveData<SongInfo>()

    fun loadAudioDetail() {
        launch({
            //获取最后一首歌曲
            val job = async {
                // A null last track leaves songId, trackList and currentSong untouched.
                mRepository.getLastTrack()?.let { track ->
                    songId = track.songId.toString()
                    songId?.let { id ->
                        var song = mRepository.getAudioDetailWp(id)
                        trackList.cloneTracks(ArrayList<SongInfo>().apply { add(song) })//加载 历史
                        currentSong.value = song   //回显歌曲名称、图片
                    }
                }
            }
            // Awaiting keeps the launched block running until the song is loaded and rethrows any
            // failure from the async work inside that block.
            job.await()
        },{
            playerState.value =0
        })


    }
}
