/*
 * Loads one album's detail through the repository and publishes the result: the album wrapper goes
 * to albumWp, and its audio items are copied into commonTracks and posted to songs. Callers read
 * both LiveData objects through the getters.
 */
package org.fenlaro.mobile.lib.fm.viewmodels

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.torvenia.common.base.BaseViewModel
import com.lzx.starrysky.provider.SongInfo
import org.fenlaro.mobile.lib.fm.model.AlbumDetailRepository
import org.fenlaro.mobile.lib.fm.model.bean.AlbumWp
import org.fenlaro.mobile.lib.fm.model.bean.CommonTrackList
import org.fenlaro.mobile.lib.fm.model.bean.TrackList

class AlbumDetailViewModel : BaseViewModel<AlbumDetailRepository>() {
    private val songs = MutableLiveData<List<SongInfo>>()
    private val trackList = MutableLiveData<TrackList>()
    private val trackListResult = MutableLiveData<TrackList>()
    val commonTracks = CommonTrackList.newInstance()
    private var page = 1

    fun getSongs(): MutableLiveData<List<SongInfo>> {
        return songs
    }

    private val albumWp: MutableLiveData<AlbumWp> = MutableLiveData()

    fun getAlbumWp(): MutableLiveData<AlbumWp> {
        return albumWp
    }

    //请求专辑详情数据
    fun getAlbum(albumId: String,empty:()->Unit) {
        launch({
            val taskAlbum = async {
                // A blank albumId returns before any request, so neither LiveData changes and
                // empty is not invoked.
                if (TextUtils.isEmpty(albumId)) return@async
                val wp = mRepository.getAlbumWp(albumId)
                commonTracks.cloneTracks(wp!!.fmAudioItemDTOS)
                albumWp.value = wp!!
                // A null or empty item list still publishes albumWp but calls empty instead of
                // updating songs.
                if (wp!!.fmAudioItemDTOS == null || wp!!.fmAudioItemDTOS!!.isEmpty()) {
                    empty()
                    return@async
                }
                commonTracks.cloneTracks(wp!!.fmAudioItemDTOS)
                songs.value = wp!!.fmAudioItemDTOS
            }
           taskAlbum.await()
        },{
        })
    }


}
