/*
 * Exposes methods to JavaScript running in a WebView, so page scripts can open payment, phone
 * binding, news, album, image preview and share screens. Scripts can also read the app version and
 * login token, and set static flags on the order and coupon screens. Calls that need activity
 * results or finishing act only when the context is a FragmentActivity. savePic reports back to
 * the page by loading javascript:callback(0) or callback(1) into web_view, which does nothing when
 * no WebView was given.
 */
package com.torvenia.zjs.utils

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.util.Base64
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.hjq.permissions.OnPermissionCallback
import com.torvenia.common.extentions.RxUtil
import com.torvenia.common.extentions.permission.requestPermission
import com.torvenia.common.utils.BaseApp
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.getAppVersionCode
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.model.PayModel
import com.torvenia.zjs.model.Share
import com.torvenia.zjs.ui.activity.ImageActivity
import com.torvenia.zjs.ui.activity.MobileChangeActivity
import com.torvenia.zjs.ui.activity.MyCouponActivity
import com.torvenia.zjs.ui.activity.MyOrderActivity
import com.torvenia.zjs.ui.activity.PayActivity
import com.torvenia.zjs.ui.activity.WebViewActivity
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar

/**
 * @des 声明所有的js接口
 *
 */
open class JsInterface(protected val context: Context, val web_view: WebView? = null) {
    @JavascriptInterface
    fun androidPay(payModel: String) {
        println(payModel)
        try {
            (context as? FragmentActivity)?.let {
                val model = Gson().fromJson(payModel, PayModel::class.java)
                it.startActivityForResult(PayActivity.newIntent(context, model), ConstanceValue.PAY_REQUEST_CODE)
            }
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            ContextExt.showToast(R.string.error_data)
        }

    }

    @JavascriptInterface
    fun bindingPhone() {
        (context as? FragmentActivity)?.let {
            val intent = Intent(context, MobileChangeActivity::class.java)
            // The outcome comes back to the host activity's onActivityResult under
            // CHANGE_MOBILE_REQUEST_CODE.
            it.startActivityForResult(intent, ConstanceValue.CHANGE_MOBILE_REQUEST_CODE)
        }

    }

    @JavascriptInterface
    fun finish() {
        (context as? FragmentActivity)?.finish()
    }

    @JavascriptInterface
    fun getAppVersion(): String = BaseApp.INSTANCE.applicationContext.getAppVersionCode().toString()
    @JavascriptInterface
    fun getToken(): String = if (UserUtils.hasUserId()) ZJSApplication.getInstance().getToken() else ""

    @JavascriptInterface
    fun goNewsDetail(newsId: String?, type: String?, path: String?): Boolean {
        // A null type becomes -1. A non-numeric string throws NumberFormatException. For example,
        // "8" opens path in WebViewActivity, while "3" or null passes 3 or -1 to
        // NewsUtils.openNews.
        val type = if (type != null) {
            val newsType = type.toInt()
            newsType
        } else -1
        if (type != 8) {
            NewsUtils.openNews(context, type, newsId, 0L)
        } else {
            //打开详情页
            context.startActivity(WebViewActivity.newIntent(context, 0, path))
        }
        return true
    }

    @JavascriptInterface
    fun openAlbumDetail(albumId: String) {
        ARouter.getInstance()
                .build("/fm/Detail")
                .withString("albumId", albumId)
                .navigation()
    }
    @JavascriptInterface
    fun previewImage(path: String?): Boolean {
        // A null path throws before any screen opens.
        context.startActivity(ImageActivity.newIntent(context, path!!))
        return true
    }

    @JavascriptInterface
    fun refreshOrder() {
        // Only sets a static flag on MyOrderActivity; nothing is reloaded here.
        MyOrderActivity.setNeedRefresh(true)
    }

    /**
     * 预约销券
     */
    @JavascriptInterface
    fun saleTicketUsed() {
        MyCouponActivity.isCouponUsed = true
    }

    @JavascriptInterface
    fun savePic(data: String?, fileName:String?) {
        if(context!=null) requestPermission(context,
                object : OnPermissionCallback {
                    override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
                        web_view?.loadUrl("javascript:callback(0)")
                    }

                    override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                        // If not every permission was granted, the page receives no callback at
                        // all.
                        if (all) {
                            // Accepts only data URLs such as "data:image/png;base64,AAAA".
                            // Anything else reports failure right away.
                            if (data == null || !data.startsWith("data:image") || data.isBlank()) {
                                web_view?.loadUrl("javascript:callback(0)")
                                return
                            }
                            val value = data
                            // Splitting on commas puts the header in bits[0] and the base64
                            // payload in bits[1].
                            val bits = value.split(",".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
                            val subject = Observable.just(value)
                            // The decode and file write run inside the stream, so any exception
                            // thrown here reaches the error consumer and reports callback(0).
                            subject.map {
                                //保存到本地
                                val decodedByte = Base64.decode(bits.get(1), 0)
                                val bitmap = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.size)
                                val calendar: Calendar = Calendar.getInstance()
                                val saveImageDir = File(Environment.getExternalStorageDirectory(), ConstanceValue.IMAGE_SAVE_DIR)
                                if (!saveImageDir.exists()) {
                                    saveImageDir.mkdirs()
                                }
                                val sb = StringBuilder()
                                // The file name is the current time in milliseconds plus ".jpg",
                                // so saves made in different milliseconds get different files.
                                val imgFile = File(saveImageDir, sb.append(calendar.timeInMillis).append(".jpg").toString())
                                var fos: FileOutputStream? = null
                                try {
                                    fos = FileOutputStream(imgFile)
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                                    fos.flush()
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                    // Rethrowing sends the failure to the error consumer. The
                                    // finally block still closes the stream.
                                    throw e
                                } finally {
                                    fos?.close()
                                }
                                // The file Uri is passed on to the success consumer for the
                                // media-scanner broadcast.
                                Uri.fromFile(imgFile)
                            }.compose(RxUtil.create<Uri>()).subscribe(Consumer {
                                //扫描本地图片加入系统图库
                                context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, it))
                                web_view?.loadUrl("javascript:callback(1)")
                            }, Consumer {
                                web_view?.loadUrl("javascript:callback(0)")
                            })
                        }
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @JavascriptInterface
    fun share(title: String, content: String?, iconUrl: String?, path: String?) {
        // The eight false flags are passed as given. The next-to-last argument is the status bar
        // height plus 48dp in pixels. The dialog is shown only from a FragmentActivity.
        val share = Share(null, title, content, iconUrl, path, false, false, false, false, false, false, false, false,
                ContextExt.getStatusBarHeight(context) + DensityUtils.dpToPx(48F).toInt(), 0)
        (context as? FragmentActivity)?.showShareDialog(share)
    }
}
