/*
 * Loads one channel's news page by page and sends requests to collect a news item, passing results
 * to the view. setChannel must run before loading, because getChannelId reads the channel and
 * getChannel needs it set. loadMore moves page forward and calls loadNews, whose observer fills or
 * extends the list, sets isEnd and calls applyLoadState. On failure applyLoadState moves page back
 * so the same page is asked for again. Each request is signed with an MD5 hash of its parameters,
 * the sign key and a timestamp, and its observer is handed to addDisposable.
 */
package com.torvenia.zjs.presenter

import android.os.Handler
import android.os.Looper
import android.util.Log

import com.alibaba.android.arouter.launcher.ARouter
import com.torvenia.common.component.viewGroup.mvp.BasePresenter
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.MD5Util
import com.torvenia.common.utils.WebHelper
import com.torvenia.common.utils.core.bus.Bus
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.CharacteristicChannel
import com.torvenia.zjs.model.NewsList
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IServiceChannelDetailView

import io.reactivex.observers.DisposableObserver

class ServiceChannelDetailPresenter(view:IServiceChannelDetailView):BasePresenter<IServiceChannelDetailView>(view) {
    /**
     * Not set until setChannel runs; getChannel throws UninitializedPropertyAccessException before
     * that, while getChannelId checks first.
     */
    private lateinit var channel: CharacteristicChannel
    /**
     * Set after each page that loads, or directly by setEnd; loadMore reads it to stop asking for
     * pages.
     */
    private var isEnd: Boolean = false
    /**
     * One-based page number shared by the request, applyLoadState and loadMore.
     */
    private var page: Int = 1
    private var channelId:Long=-1

    /**
     * 是否得到网络数据
     * @param isLoadSuccess Boolean
     */
    fun applyLoadState(isLoadSuccess: Boolean) {
        // The first page has no load-more footer to close, and page is not lowered here, so this
        // method never takes it below 1.
        if (page==1){
            return
        }
        if (isLoadSuccess)
            view?.finishLoadMore()
        else {
            view?.onLoadMoreFailed()
            // Rolls back the step made by loadMore, so a failed page 3 leaves page at 2 and the
            // next loadMore asks for 3 again.
            page--
        }

    }
    fun getChannel():CharacteristicChannel{
        return channel
    }
    fun getChannelId():Long{
        if (!::channel.isInitialized)
            return -1
        // channel_id is a string, so a value that is not numeric gives -1, the same as a channel
        // that was never set.
        channel.channel_id.toLongOrNull()?.let {
            return it
        }
        return -1
    }
    fun loadNews(){

        val pageSize= ConstanceValue.pageSize
        val userId=ZJSApplication.getInstance().getUserInfo().user_id
        val timestamp=System.currentTimeMillis().toString()
        // The signed text joins channel id, user id (empty when null), page size, page, sign key
        // and timestamp in that order, for example channel 5, no user, size 20, page 2 gives "5" +
        // "" + "20" + "2" + key + timestamp.
        val create="${getChannelId()}${userId?:""}$pageSize$page${ConstanceValue.signKey}$timestamp"
        
        val observer = object :DisposableObserver<ResultResponse<NewsList>>(){
            override fun onComplete() {
            }

            override fun onNext(t: ResultResponse<NewsList>) {
                when{
                    t.code== ConstanceValue.typeOne->{
                        val datas=t.data?.pageData
                        // A non-null first page replaces the list and later pages are appended;
                        // null data on page 1 leaves the view as it is.
                        if (page==1&&datas!=null)
                            view?.setChannelNews(datas)
                        else
                            datas?.let { view?.appendChannelNews(datas) }
                        applyLoadState(true)
                        // A short page marks the end, for example 12 items with a page size of 20,
                        // so the next loadMore shows no more data without making a request.
                        isEnd=datas==null||datas.size<ConstanceValue.pageSize
                    }
                    t.code== ConstanceValue.typeTwo->{
                        showToast(t.msg)
                    }
                    t.code== ConstanceValue.errorCodeLogin->{
                        // An expired login clears the session, puts in an empty UserInfo, sends
                        // false on the bus and opens the login route.
                        ZJSApplication.getInstance().clearSession()
                        ZJSApplication.getInstance().setUserInfo(UserInfo())
                        Bus.post("user_login_state_changed",false)
                        ARouter.getInstance().build("/login/Login").navigation()
                        applyLoadState(false)
                    }
                    t.code==ConstanceValue.errorCodeToken->{
                        applyLoadState(false)
                    }
                    else->{
                        t.msg?.let {
                            showToast(t.msg)
                        }
                        applyLoadState(false)
                    }
                }
            }

            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                // Posting to the main looper runs showError on the main thread.
                Handler(Looper.getMainLooper()).post {
                    e.showError()
                }
                applyLoadState(false)
            }

        }
        Api.services.listCharactChannelNews(getChannelId(),userId,pageSize,page,ConstanceValue.signKey,timestamp, WebHelper.md5(create)).subscribeIoObserveMain().subscribe(observer)
        addDisposable(observer)
    }
    fun getPage():Int{
        return page
    }
    fun loadMore(){
        // At the end no request is sent and page stays the same.
        if (isEnd)
            view?.showNoMoreData()
        else{
            page++
            loadNews()
        }
    }
    /**
     * 设置频道
     * @param channel CharacteristicChannel
     */
    fun setChannel(channel: CharacteristicChannel) {
        this.channel = channel
    }
    /**
     * loadNews writes this flag again after every page that loads.
     */
    fun setEnd(isEnd:Boolean){
        this.isEnd=isEnd
    }
    fun collectNews(newsId:String,pos:Int){
        val userId = NewsUtils.getUserId()
        val timestamp=Utils.currentTimestamp()
        // The collect signature joins news id, user id, user token, sign key and timestamp, and is
        // hashed with MD5Util instead of WebHelper.md5.
        val collectSign="$newsId$userId${ZJSApplication.getInstance().getUserToken()}${ConstanceValue.signKey}$timestamp"
        val observer = object :DisposableObserver<ResultResponse<BaseNewsResp>>(){
            override fun onComplete() {
            }

            override fun onNext(t: ResultResponse<BaseNewsResp>) {
                when{
                    t.code== ConstanceValue.typeOne->{
                        t.data?.let {
                            // pos goes back with the result so the view can update that row.
                            view?.showCollectResult(it,pos)
                        }
                    }
                    t.code== ConstanceValue.typeTwo->{
                        showToast(t.msg)
                    }
                    t.code== ConstanceValue.errorCodeLogin->{
                        ZJSApplication.getInstance().clearSession()
                        ZJSApplication.getInstance().setUserInfo(UserInfo())
                        Bus.post("user_login_state_changed",false)
                        ARouter.getInstance().build("/login/Login").navigation()
                    }
                    t.code==ConstanceValue.errorCodeToken->{
                    }
                    else->{
                        t.msg?.let {
                            showToast(t.msg)
                        }
                    }
                }
            }

            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                Handler(Looper.getMainLooper()).post {
                    e.showError()
                }
            }

        }
        Api.services.sendCollectNews(newsId,userId, ZJSApplication.getInstance().getUserToken(),ConstanceValue.signKey,timestamp, MD5Util.md5(collectSign)).subscribeIoObserveMain().subscribe(observer)
        addDisposable(observer)
    }
}
