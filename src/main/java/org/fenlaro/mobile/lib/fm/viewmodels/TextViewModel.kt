/*
 * Fetches paged text albums, paged read texts and single album details from TextRepository, and
 * publishes each result to its own LiveData. Both paged lists share one pageNum counter. Each
 * successful load advances the counter, and the refresh methods reset it to 1 before loading.
 */
package org.fenlaro.mobile.lib.fm.viewmodels

import androidx.lifecycle.MutableLiveData
import com.torvenia.common.base.BaseViewModel
import com.torvenia.common.network.PageT
import com.torvenia.common.utils.ConstanceValue
import org.fenlaro.mobile.lib.fm.model.TextRepository
import org.fenlaro.mobile.lib.fm.model.bean.ReadText
import org.fenlaro.mobile.lib.fm.model.bean.TextAlbum

class TextViewModel : BaseViewModel<TextRepository>(){

    val albumPage = MutableLiveData<PageT<TextAlbum>>()
    val albumDetail = MutableLiveData<TextAlbum>()
    val loading = MutableLiveData<Boolean>()

    var pageNum = 1
    val pageSize = ConstanceValue.pageSize
    /**
     * Sent with every album page request; nothing in this class adds to it.
     */
    val selectedIds = arrayListOf<String>()


    val readTextPage = MutableLiveData<PageT<ReadText>>()

    fun refreshAlbumPage(){
        pageNum = 1
        loadAlbumPage()
    }

    fun loadAlbumPage(){
        loading.value = true
        launch({
          val page=  mRepository.getFmTextAlbumPage(pageNum,pageSize,selectedIds)
            albumPage.value = page
            // Incremented only after the page is posted, so a request that throws leaves the same
            // page number for the next call.
            pageNum++
            loading.value = false
        },{
            loading.value = false
        },{
            loading.value = false
        })
    }

    /**
     * Shares pageNum with album paging. For example, after two album loads pageNum is 3, so
     * without a refresh this requests read-text page 3.
     */
    fun loadReadTextPage(textAlbumId:String){
        launch({
            val page = mRepository.getReadTextPage(pageNum, pageSize, textAlbumId)
            readTextPage.value = page
            pageNum++
        },{
        },{
        })
    }

    fun refreshReadTextPage(textAlbumId:String){
        pageNum = 1
        loadReadTextPage(textAlbumId)
    }

    /**
     * Detail loads leave pageNum unchanged.
     */
    fun loadAlbumDetail(textAlbumId: String){
        launch({
            val album = mRepository.getFmTextAlbumDetail(textAlbumId)
            albumDetail.value = album
        },{
            loading.value = false
        },{
            loading.value = false
        })
    }


}
