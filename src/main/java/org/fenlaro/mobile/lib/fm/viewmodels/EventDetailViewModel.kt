/*
 * Loads an activity's detail and its paged audio list. loadDetail finds the detail by activityId
 * or, failing that, by readTextId, and in that case stores the returned activity id and calls
 * reload. updateKeyword and reload both reset to page 1 before calling loadActivityPages.
 */
package org.fenlaro.mobile.lib.fm.viewmodels

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.torvenia.common.base.BaseViewModel
import org.fenlaro.mobile.lib.fm.model.EventRepository
import org.fenlaro.mobile.lib.fm.model.bean.ActivityDetailWp
import org.fenlaro.mobile.lib.fm.model.bean.EventDetailAudioList

class EventDetailViewModel : BaseViewModel<EventRepository>() {

    val detail = MutableLiveData<ActivityDetailWp>()

    var readTextId :String? = null //从文稿进入 获取不到详情

    var activityId: String? = null

    private var pageNum = 1

    var keyword = ""
        private set

    // 更新搜索关键字并从第一页重新加载
    fun updateKeyword(value: String?) {
        // Without an activityId the keyword stays unchanged, because no page request could be
        // made.
        if (TextUtils.isEmpty(activityId)) return
        keyword = value ?: ""
        pageNum = 1
        loadActivityPages()
    }

    val audioList = MutableLiveData<EventDetailAudioList>()

    val loadMoreState = MutableLiveData<Int>()

    fun reload() {
        if (TextUtils.isEmpty(activityId)) return
        pageNum = 1
        loadActivityPages()
    }

    fun loadActivityPages() {
        launch({
            if (TextUtils.isEmpty(activityId)) return@launch
            val list = mRepository.getActivityPageLists(pageNum, activityId!!, keyword)
            if (pageNum == 1) {
                // On page 1, observers first receive null and then the new list, so a restart can
                // be told apart from a following page.
                audioList.value = null
            }
            audioList.value = list
            // Example: page 2 with hasNextPage sets pageNum to 3 and posts 1. A last page resets
            // pageNum to 1 and posts 4.
            if (list.hasNextPage) {
                pageNum += 1
                loadMoreState.value = 1
            } else {
                pageNum = 1
                loadMoreState.value = 4
            }

        })
    }

    fun loadDetail() {
        launch({
            if (!TextUtils.isEmpty(activityId)){
                val wp = mRepository.getEventDetail(activityId!!)
                detail.value = (wp)
            }else if (!TextUtils.isEmpty(readTextId) ){ //从文稿中跳入  根据文稿ID查找专题详情
                val wp = mRepository.getActivityDetailByReadTextId(readTextId!!)
                // The id has to be stored first, because reload returns early while activityId is
                // empty.
                this.activityId = wp.fmActivityId
                detail.value = (wp)
                reload()
            }

        })
    }

}
