/*
 * Stores the chosen text size in shared preferences and shows the matching message, and sends a
 * signed logout request whose result only matters when it fails.
 */
package com.torvenia.zjs.presenter

import com.torvenia.common.component.viewGroup.mvp.BasePresenter
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.SharedPreferencesMgr
import com.torvenia.common.utils.WebHelper
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.LogUtils
import com.torvenia.zjs.view.ISystemSettingView

import io.reactivex.rxkotlin.subscribeBy

class SystemSettingPresenter(view:ISystemSettingView):BasePresenter<ISystemSettingView>(view) {
    fun saveTextSize(size:Int){
        SharedPreferencesMgr.putInt2(ConstanceValue.textSizeKey, size)
        view?.showSettingMessage(getTextSizeRes(size))
    }
    /**
     * Maps sizes 1 to 4 to their string resources, and any other size returns 0, which
     * saveTextSize passes on to the view.
     */
    fun getTextSizeRes(size:Int):Int{
        when(size){
            1 ->{
                return R.string.text_size_1x
            }
            2 ->
                return R.string.text_size_2x
            3->
                return R.string.text_size_3x
            4->
                return R.string.text_size_4x
        }
        return 0

    }
    fun logout(){
        val serverTime=System.currentTimeMillis().toString()
        // The signed text is token, sign key and timestamp; success is ignored and errors are only
        // logged.
        Api.services.logout(ZJSApplication.getInstance().getUserToken(), ConstanceValue.signKey,serverTime, WebHelper.md5("${ZJSApplication.getInstance().getUserToken()}${ConstanceValue.signKey}$serverTime")).subscribeIoObserveMain().subscribeBy(onError = {
            LogUtils.logError(it.message.toString())
        })
    }
}
