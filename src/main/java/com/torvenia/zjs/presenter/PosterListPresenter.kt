/*
 * Drives a poster screen: it loads poster templates and local weather for the view, records a
 * share, and runs the share upload. Each request is added with addDisposable, and its reply is
 * sorted by result.code: typeOne hands data on, a login error clears the stored login, resets
 * userInfo, posts a logged-out event on Bus and routes to the login page, and other codes mostly
 * show msg as a toast. Sharing is a chain. sharePoster resets cancelled, getQiNiuUploadToken
 * fetches a signed upload token, then the bitmap is JPEG-encoded and uploadBytes2QiNiu sends it to
 * Qiniu, whose cancellation signal reads cancelled.
 */
package com.torvenia.zjs.presenter

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.torvenia.common.component.viewGroup.mvp.BasePresenter
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.WebHelper
import com.torvenia.common.utils.core.bus.Bus
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.PosterInfo
import com.torvenia.zjs.model.PosterShareReq
import com.torvenia.zjs.model.PosterWeather
import com.torvenia.zjs.model.QiNiuToken
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IPosterListView
import com.qiniu.android.storage.UpCancellationSignal
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UpProgressHandler
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import io.reactivex.observers.DisposableObserver
import java.io.ByteArrayOutputStream

class PosterListPresenter(view: IPosterListView) : BasePresenter<IPosterListView>(view){

    /**
     * Shared between sharePoster and the upload: the UpCancellationSignal passed to Qiniu returns
     * this value, so setting it true while an upload runs tells the SDK to stop.
     */
    var cancelled = false

    fun getPosterTempList(){
        addDisposable(Api.services.posterTempInfo.
            subscribeIoObserveMain().subscribeWith(object: DisposableObserver<ResultResponse<List<PosterInfo>>>(){
                override fun onNext(result: ResultResponse<List<PosterInfo>>) {
                    when(result.code){
                        ConstanceValue.typeOne -> {
                            // Only a non-null data list reaches showPosters; a typeOne reply with
                            // null data leaves the screen unchanged.
                            result.data?.run { view.showPosters(this) }
                        }
                        ConstanceValue.typeTwo -> {
                            // typeTwo shows msg as a toast without the null check used in the else
                            // branch.
                            result.msg.run { showToast(this) }
                        }
                        // In this request the logout path does not tell the view that loading
                        // failed; it only clears the login and routes to the login page.
                        ConstanceValue.errorCodeLogin -> {
                            //如果没有登陆过直接退出
                            ZJSApplication.getInstance().clearLoginInfo()
                            ZJSApplication.getInstance().userInfo = UserInfo()
                            Bus.post("user_login_state_changed", false)
                            ARouter.getInstance().build("/login/Login").navigation()
                        }
                        // A token error is ignored here: no toast and no view call.
                        ConstanceValue.errorCodeToken->{
                        }
                        else -> {
                            // ?.run means a null msg shows no toast.
                            result.msg?.run { showToast(this) }
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    // e.message may be null, in which case the text "null" is logged.
                    Log.e("NewsObserver", e.message.toString())
                    // showError is posted to the main looper's queue, so it runs on the main
                    // thread after the current callback returns rather than inside it.
                    Handler(Looper.getMainLooper()).post { showError(e) }
                }

                override fun onComplete() {
                }
            }))
    }

    /**
     * lat and lng are passed to the request unchanged as strings; a typeOne reply with data goes
     * to showWeather, and the other codes are handled as in getPosterTempList.
     */
    fun getLocalWeather(lat:String,lng:String){
        addDisposable(Api.services.getLocalWeather(lat, lng).
            subscribeIoObserveMain().subscribeWith(object: DisposableObserver<ResultResponse<PosterWeather>>(){
                override fun onNext(result: ResultResponse<PosterWeather>) {
                    when(result.code){
                        ConstanceValue.typeOne -> {
                            result.data?.run { view.showWeather(this) }
                        }
                        ConstanceValue.typeTwo -> {
                            result.msg.run { showToast(this) }
                        }
                        ConstanceValue.errorCodeLogin -> {
                            //如果没有登陆过直接退出
                            ZJSApplication.getInstance().clearLoginInfo()
                            ZJSApplication.getInstance().userInfo = UserInfo()
                            Bus.post("user_login_state_changed", false)
                            ARouter.getInstance().build("/login/Login").navigation()
                        }
                        ConstanceValue.errorCodeToken->{
                        }
                        else -> {
                            result.msg?.run { showToast(this) }
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    Handler(Looper.getMainLooper()).post { showError(e) }
                }

                override fun onComplete() {
                }
            }))
    }

    /**
     * Records a share on the server. A typeOne reply is not passed on, so callers get no
     * confirmation, while failures show a toast or log out as in the other requests.
     */
    fun insertPosterShare(posterShareReq:PosterShareReq){
        addDisposable(Api.services.insertPosterShare(posterShareReq).
            subscribeIoObserveMain().subscribeWith(object: DisposableObserver<ResultResponse<String>>(){
                override fun onNext(result: ResultResponse<String>) {
                    when(result.code){
                        ConstanceValue.typeOne -> {
                        }
                        ConstanceValue.typeTwo -> {
                            result.msg.run { showToast(this) }
                        }
                        ConstanceValue.errorCodeLogin -> {
                            //如果没有登陆过直接退出
                            ZJSApplication.getInstance().clearLoginInfo()
                            ZJSApplication.getInstance().userInfo = UserInfo()
                            Bus.post("user_login_state_changed", false)
                            ARouter.getInstance().build("/login/Login").navigation()
                        }
                        ConstanceValue.errorCodeToken->{
                        }
                        else -> {
                            result.msg?.run { showToast(this) }
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    Handler(Looper.getMainLooper()).post { showError(e) }
                }

                override fun onComplete() {
                }
            }))
    }

    /**
     * The bitmap is compressed only after a token arrives. onSuccess is called only when the
     * upload succeeds, with the public image URL. If the token reply is typeTwo or has null data,
     * neither onSuccess nor onShareFailed is called.
     */
    fun sharePoster(bitmap: Bitmap, onSuccess:(posterImageUrl:String)->Unit){
        // Reset before the token request, so a cancel left over from an earlier share does not
        // stop this one.
        cancelled = false
        getQiNiuUploadToken {
            val baos = ByteArrayOutputStream()
            // Quality 100 is the highest JPEG setting. The whole encoded image is held in memory
            // in baos before toByteArray copies it out, and any alpha channel is lost because JPEG
            // has none.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            val bytes = baos.toByteArray()
            // it is the uptoken string from getQiNiuUploadToken; onSuccess is passed through and
            // runs only once the upload reports OK.
            uploadBytes2QiNiu(bytes,it,onSuccess)
        }


    }

    /**
     * 获取七牛token
     */
    private fun getQiNiuUploadToken(gotToken:(uptoken:String )->Unit) {
        // The request is signed: sign is the MD5 of APP_ID followed directly by this millisecond
        // timestamp string, and the same time string is sent along with it.
        val time = System.currentTimeMillis().toString()
        val sign = WebHelper.md5(ConstanceValue.APP_ID + time)
        addDisposable(Api.services.getQiNiuUploadToken(ConstanceValue.APP_ID, time, sign).
            subscribeIoObserveMain().subscribeWith(object: DisposableObserver<ResultResponse<QiNiuToken>>(){
                override fun onNext(result: ResultResponse<QiNiuToken>) {
                    when(result.code){
                        ConstanceValue.typeOne -> {
                            // With null data the callback is skipped and onShareFailed not called.
                            result.data?.run {
                                gotToken(this.uptoken)
                            }

                        }
                        ConstanceValue.typeTwo -> {
                            result.msg.run { showToast(this) }
                        }
                        ConstanceValue.errorCodeLogin -> {
                            //如果没有登陆过直接退出
                            ZJSApplication.getInstance().clearLoginInfo()
                            ZJSApplication.getInstance().userInfo = UserInfo()
                            Bus.post("user_login_state_changed", false)
                            ARouter.getInstance().build("/login/Login").navigation()
                            // Unlike the other requests, the failure paths here call
                            // onShareFailed, so the sharing UI stops waiting.
                            view.onShareFailed()
                        }
                        ConstanceValue.errorCodeToken->{
                            view.onShareFailed()

                        }
                        else -> {
                            result.msg?.run { showToast(this) }
                            view.onShareFailed()
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    Handler(Looper.getMainLooper()).post { showError(e) }
                    // This runs at once, not posted like showError, so onShareFailed can run
                    // before the error message.
                    view.onShareFailed()
                }

                override fun onComplete() {
                }
            }))
    }

    /**
     * 上传海报图片到七牛云
     */
    private fun uploadBytes2QiNiu(bytes:ByteArray,token:String,posterShared:(posterImageUrl:String)->Unit) {
        // The key is the object name for the upload, built from the current millisecond time, e.g.
        // time 1234 gives "poster1234.jpg"; two uploads started in the same millisecond get the
        // same key.
        val key = "poster" + System.currentTimeMillis() + ".jpg"
        val uploadManager = UploadManager()
        // The UploadOptions below pass no extra params, no mime type and CRC checking off, a
        // progress handler that does nothing, and a cancellation signal that reads cancelled
        // whenever the SDK checks it.
        uploadManager.put(bytes, key, token,
            UpCompletionHandler { key, info, response ->
                if (info.isOK) {
                    // key here is the completion handler's own parameter, which shadows the outer
                    // key. The URL is imageBaseUrl with the key appended directly, so imageBaseUrl
                    // must already end with any separator the path needs.
                    val posterImageUrl = ConstanceValue.imageBaseUrl + key
                    posterShared(posterImageUrl)
                }else{
                    // Any failed upload, including a cancelled one, ends in onShareFailed.
                    view.onShareFailed()
                }
            },
            UploadOptions(null, null, false,
                UpProgressHandler { key, percent ->
                    //进度
                },
                UpCancellationSignal { cancelled })
        );
    }

}
