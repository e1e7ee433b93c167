/*
 * Holds the state of the publish screen and runs the network work behind posting a dynamic. The
 * selected place, channel and video live here. Place changes reach observers through poiLiveData,
 * and the default channel arrives through channelLiveData after getChannelList. Local images go
 * through compressImages, then a token from getQiNiuUploadToken is handed to upload2Qiniu or
 * uploadImg2QiNiuWithBytes. The resulting URLs can feed a SaveDynamicReq passed to save, whose
 * result lands in saveResult, while failures write a message to errorMessage.
 */
package com.torvenia.zjs.ugc.ui.publish

import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.services.core.PoiItem
import com.torvenia.common.base.BaseViewModel
import com.torvenia.common.extentions.compressFileWithSampleSize
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.WebHelper
import com.torvenia.common.utils.core.bus.Bus
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.QiNiuToken
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.ugc.model.bean.AIVideoCreateParam
import com.torvenia.zjs.ugc.model.bean.SaveDynamicReq
import com.torvenia.zjs.ugc.model.bean.UgcChannelList
import com.torvenia.zjs.ugc.model.bean.UgcTopic
import com.torvenia.zjs.utils.QiNiuUploadManager
import com.torvenia.zjs.utils.showToast
import com.qiniu.android.storage.UpCompletionHandler

import io.reactivex.Observable
import io.reactivex.observers.DisposableObserver
import io.reactivex.rxkotlin.subscribeBy

import java.io.File

class AddDynamicViewModel : BaseViewModel<PublishRepository>() {
    val poiLiveData = MutableLiveData<PoiItem>()
    val saveResult = MutableLiveData<Any>()
    val errorMessage = MutableLiveData<String>()
    val topics = mutableListOf<UgcTopic>()
    val channelLiveData = MutableLiveData<UgcChannelList>()
    var channel: UgcChannelList? = null
    /**
     * Has no backing field: reads and writes go straight to poiLiveData, so the LiveData is the
     * only copy of the place and each assignment notifies its observers.
     */
    var poiItem: PoiItem?
        set(value) = run { poiLiveData.value = value }
        get() = poiLiveData.value
    var mediaType = 2
    var imageUri: Uri? = null
    var sourceType: Int = 1

    /** The place tapped or picked; null clears it. */
    @JvmName("selectPoiItem")
    fun setPoiItem(item: PoiItem?) {
        // The property setter already takes the JVM name setPoiItem, so this function is exported
        // under another name; the assignment here still runs through poiLiveData.
        poiItem = item
    }

    /** The channel the user picked, which wins over the default one loaded. */
    @JvmName("selectChannel")
    fun setChannel(column: UgcChannelList?) {
        channel = column
    }

    /** The video the viewer confirmed. */
    @JvmName("selectImageUri")
    fun setImageUri(uri: Uri?) {
        imageUri = uri
    }

    fun loadChannelList() = getChannelList()

    fun fetchQiNiuUploadToken(function: ((String) -> Unit)?) = getQiNiuUploadToken(function)

    fun uploadImgWithBytes(bs: ByteArray?, token: String, onSuccess: (String) -> Unit) =
        uploadImg2QiNiuWithBytes(bs, token, onSuccess)


    fun getChannelList() {
        launch({
            // An empty list leaves channel untouched; a non-empty list with no default entry sets
            // channel to null and posts that null.
            mRepository.getChannelList().takeIf { it.isNotEmpty() }?.run {
                channel = this.firstOrNull { it.isDefaultChannel() }
                channelLiveData.value = channel
            }
        })

    }

    fun save(request: SaveDynamicReq, isAi: Boolean) {
        launch({
            // isAi picks the repository call, and either result goes to saveResult.
            saveResult.value = if (isAi) mRepository.saveVideoDynamic(request) else mRepository.saveDynamic(request)
        }, {
            // A failure posts the exception message.
            errorMessage.value = it.message
        })
    }


    /**
     * 文件小于1M时不进行压缩处理；否则先以5倍采样压缩，
     * 结果仍不小于1M时，小于2M再以2倍、否则以5倍继续压缩
     */
    fun compressImages(images: List<String>, function: ((List<String>) -> Unit)?) {
        val imageList = mutableListOf<ImageResult>()
        // Builds one Observable per path and keeps its position, so the merged results can be put
        // back in input order.
        images.mapIndexed { index: Int, s: String ->
            Observable.create<ImageResult> {
                val imgRoot = Environment.getExternalStorageDirectory()
                val compressDir = File(imgRoot, ConstanceValue.R)
                if (!compressDir.exists()) {
                    compressDir.mkdirs()
                }
                // The threshold is 1024 * 1024 bytes, so a 1,048,575-byte file passes through with
                // its original path.
                if (File(s).length() < 1024 * 1024) {
                    it.onNext(ImageResult(index, s))
                    it.onComplete()
                } else {
                    // The name uses the current time in milliseconds, and every compression pass
                    // for this image rewrites the same output file.
                    val outPutFile = File(compressDir, "compress_${System.currentTimeMillis()}.jpg")
                    var compressSuccess = false

                    fun compressTo(filesDir: File, path: String, scale: Int = 5) {
                        val done = compressFileWithSampleSize(
                                path, outPutFile, scale
                        )
                        // When compressFileWithSampleSize reports failure, the recursion stops
                        // with compressSuccess still false, which becomes the onError below.
                        if (!done) return
                        // Example: a pass leaving 1.5 MB goes again at sample size 2, one leaving
                        // 3 MB goes again at 5, and any pass under 1 MB ends it.
                        if (outPutFile.length() < 1024 * 1024) {
                            compressSuccess = true
                        } else if (outPutFile.length() < 1024 * 1024 * 2) {
                            compressTo(filesDir, outPutFile.absolutePath, 2)
                        } else {
                            compressTo(filesDir, outPutFile.absolutePath)
                        }
                    }

                    compressTo(compressDir, s)
                    if (compressSuccess) {
                        it.onNext(ImageResult(index, outPutFile.absolutePath))
                        it.onComplete()
                    } else
                        it.onError(Error("图片压缩失败，请重试"))
                }
            }
        }.run {
            // merge emits in completion order, not input order, and the first onError ends the
            // whole stream, so the callback never runs.
            Observable.merge(this)
        }.subscribeIoObserveMain().subscribeBy(
                onError = {
                    errorMessage.value = it.message
                },
                onNext = {
                    imageList.add(it)
                    if (imageList.size == images.size) {
                        // Fires only once every image has arrived; for an empty input list merge
                        // completes with no items and the callback is never called.
                        function?.invoke(imageList.sortedBy { it.index }.map { it.path })
                    }
                }
        )
    }

    fun getQiNiuUploadToken(function: ((String) -> Unit)?) {
        // The signature is the MD5 of the app id followed by this millisecond timestamp, and it is
        // sent alongside both values.
        var time = System.currentTimeMillis().toString()
        var sign = WebHelper.md5(ConstanceValue.APP_ID + time)
        Api.services.getQiNiuUploadToken(
                ConstanceValue.APP_ID, time, sign
        ).subscribeIoObserveMain().subscribe(object : DisposableObserver<ResultResponse<QiNiuToken>>() {

            override fun onNext(t: ResultResponse<QiNiuToken>) {
                when (t.code) {
                    ConstanceValue.typeOne -> {
                        t.data?.let {
                            function?.invoke(it.uptoken)
                        }
                    }
                    ConstanceValue.typeTwo -> {
                        t.msg.showToast()
                    }
                    // A not-logged-in answer resets the session: it clears the stored user,
                    // broadcasts the logged-out state, opens the login route and reports the
                    // upload as failed.
                    ConstanceValue.errorCodeLogin -> { // 未登录
                        ZJSApplication.instance.logout()
                        ZJSApplication.instance.setUserInfo(UserInfo())
                        Bus.post("user_login_state_changed", false)
                        ARouter.getInstance().build("/login/Login").navigation()
                        errorMessage.value = "上传图片失败"
                    }
                    ConstanceValue.errorCodeToken -> {
                        errorMessage.value = "上传图片失败"
                    }
                    else -> {
                        t.msg?.showToast()
                        errorMessage.value = "上传图片失败"
                    }
                }

            }

            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                // The error display is posted to the main looper, while errorMessage is set on the
                // thread running onError.
                Handler(Looper.getMainLooper()).post {
                    e.showError()
                }
                errorMessage.value = e.message
            }

            override fun onComplete() {
            }
        })
    }


    fun uploadImg2QiNiuWithBytes(bs: ByteArray?, token: String, onSuccess: (String) -> Unit) {
        // A null array skips the upload and reports an empty string, the same value a failed
        // upload gives.
        if (bs == null) {
            onSuccess("")
            return
        }
        val imgName = "qiniuimg" + System.currentTimeMillis() + ".jpg"
        QiNiuUploadManager.uploadManager.put(bs, imgName, token,
                UpCompletionHandler { key, res, _ ->
                    if (res.isOK) {
                        // The returned URL is imageBaseUrl with the uploaded key appended.
                        var imgUrl = ConstanceValue.imageBaseUrl + key
                        onSuccess(imgUrl)
                    } else {
                        onSuccess("")
                    }
                }, null)
    }

    fun upload2Qiniu(images: List<String>, token: String, function: ((List<String>) -> Unit)?) {
        val imageList = mutableListOf<ImageResult>()
        images.mapIndexed { index: Int, s: String ->
            Observable.create<ImageResult> {
                // Each file's key is the current millisecond time with its list index appended.
                com.torvenia.zjs.utils.QiNiuUploadManager.uploadManager.put(s, System.currentTimeMillis().toString() + index, token,
                        UpCompletionHandler { key, res, _ ->
                            if (res.isOK) {
                                var imgUrl = ConstanceValue.imageBaseUrl + key
                                it.onNext(ImageResult(index, imgUrl))
                                it.onComplete()
                            } else {
                                // A failed upload errors this image's stream, which through merge
                                // ends the batch and posts the message to errorMessage.
                                it.onError(Error(res.error))
                            }
                        }, null)
            }
        }.run {
            Observable.merge(this)
        }.subscribeIoObserveMain().subscribeBy(
                onError = {
                    errorMessage.value = it.message
                },
                onNext = {
                    imageList.add(it)
                    if (imageList.size == images.size) {
                        function?.invoke(imageList.sortedBy { it.index }.map { it.path })
                    }
                }
        )
    }

    fun aiVideoCreate(aiVideoCreateParam: AIVideoCreateParam) {
        launch({
            // The repository's result goes to saveResult, the same LiveData that save uses.
            saveResult.value = mRepository.aiVideoCreate(aiVideoCreateParam)
        }, {
            errorMessage.value = it.message
        })
    }

    companion object

}
