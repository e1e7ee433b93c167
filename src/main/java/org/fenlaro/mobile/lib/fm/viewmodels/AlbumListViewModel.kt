/*
 * Fetches the album list once through the repository and posts it to initialAlbums.
 */
package org.fenlaro.mobile.lib.fm.viewmodels

import androidx.lifecycle.MutableLiveData
import com.torvenia.common.base.BaseViewModel
import org.fenlaro.mobile.lib.fm.model.AlbumListRepository
import org.fenlaro.mobile.lib.fm.model.bean.Album

class AlbumListViewModel : BaseViewModel<AlbumListRepository>() {

    val events = MutableLiveData<List<Album>>()

    val initialAlbums = MutableLiveData<List<Album>>()

    val loadState = MutableLiveData<Int>()

    fun onAlbumInitial(){
        launch({
            initialAlbums.value = mRepository.getAlbumsList()
        },{
            // Set to 0 in launch's second block; no other loadState value is written here.
            loadState.value = 0
        })
    }

}
