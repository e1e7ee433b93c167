/*
 * Builds the intents and files behind a profile screen's avatar flow and sends profile edits to
 * the server. A photo comes from createCaptureIntent or from a content URI. createCropIntent crops
 * it into outputUri, and uploadHeadImage then compresses it, fetches an upload token, uploads it
 * and stores the resulting URL through modifyHeadImgUrl. The fields cameraFile, imageUri and
 * outputUri carry file locations from the intent builders to whoever handles the activity results,
 * so each must be set by its builder before it is read. Every server call signs its values plus
 * APP_ID and a fresh timestamp with md5, and all six share one result-code pattern: success goes
 * to the view or a callback, a session error logs out and opens the login page, and most other
 * codes end in onSaveFailed.
 */
package com.torvenia.zjs.presenter

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import androidx.core.content.FileProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.component.viewGroup.mvp.BasePresenter
import com.torvenia.common.extentions.compressFile
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.WebHelper
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.ProvinceInfo
import com.torvenia.zjs.model.QiNiuToken
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.FileUtils
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IUserInfoView
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager
import io.reactivex.Observable
import io.reactivex.observers.DisposableObserver
import io.reactivex.rxkotlin.subscribeBy
import java.io.File

class UserInfoPresenter(view: IUserInfoView) : BasePresenter<IUserInfoView>(view) {
    /**
     * Returns an intent for the system crop action that reads sourceFile and writes a JPEG to a
     * new location. That location is also stored in outputUri so the caller can find the cropped
     * image once the crop activity returns, so call this before reading outputUri.
     */
    fun createCropIntent(sourceFile: File, outWidth: Int, outHeight: Int): Intent {
        val intent = Intent("com.android.camera.action.CROP")
        var sourceUri = Uri.fromFile(sourceFile)
        // From API 24 a file URI cannot be handed to another app, so the source is exposed through
        // the FileProvider with this authority, and the read and write grants let the crop app
        // open it.
        if (Build.VERSION.SDK_INT >= 24) { //适配android 7.0
            sourceUri = FileProvider.getUriForFile(ZJSApplication.instance.applicationContext,
                "com.torvenia.zjs.fileProvider",
                sourceFile)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }

        // The millisecond suffix gives each crop output its own name, so repeated crops do not
        // overwrite each other.
        val filename = "head_crop_${System.currentTimeMillis()}.jpg"
        // imageDir is used as a subfolder name under Pictures in both branches below.
        val file = ConstanceValue.imageDir

        //指定裁剪框宽和高
        intent.setDataAndType(sourceUri, "image/*")
        intent.putExtra("crop", "true")
        intent.putExtra("scale", true) // 裁剪时是否保留图片的比例
        // A zero height would make the division below throw, so the ratio falls back to 1:1.
        // Otherwise aspectX is the integer quotient against aspectY fixed at 1: for example, 600
        // by 300 gives 2:1, and 300 by 300 gives 1:1.
        if (outHeight == 0) {
            intent.putExtra("aspectX", 1) // X方向上的比例
        } else {
            intent.putExtra("aspectX", outWidth / outHeight)
        }
        intent.putExtra("aspectY", 1) // Y方向上的比例
        intent.putExtra("outputX", outWidth) // 裁剪区的宽
        intent.putExtra("outputY", outHeight) // 裁剪区的高
        // The enum's name, JPEG, is passed as the output format string.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        // With return-data false the bitmap is not put into the result intent; the image is only
        // written to EXTRA_OUTPUT.
        intent.putExtra("return-data", false)
        intent.putExtra("scaleUpIfNeeded", true) //设置为true不能黑边

        // From API 29 the output is a new MediaStore row under Pictures/imageDir with the
        // generated display name, and the !! throws NullPointerException if the insert returns
        // null. Below 29 it is a file URI in the public Pictures folder, whose directory is made
        // first so the crop app can write into it.
        outputUri = if (Build.VERSION.SDK_INT >= 29) {
            val contentValues = ContentValues()
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + file)
            val contentResolver = ZJSApplication.instance.contentResolver
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)!!
        } else {
            val bitMapPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).path + File.separator + file
            val bitmapStoreFile = File(bitMapPath)
            FileUtils.makeDirs(bitmapStoreFile)
            Uri.fromFile(File(bitmapStoreFile, filename))
        }
        //outputUri为全局变量，为了统一裁剪时的文件输出
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri)
        return intent
    }

    /**
     * 通过URI 找到对应的File 文件
     * @param uri
     * @return
     */
    fun getPathFromUri(uri: Uri): String? {
        // Resolves the path by reading the DATA column of the first row. It stays null when the
        // query returns no cursor or no rows, and the cursor is closed only when one exists.
        var path: String? = null
        val cursor = ZJSApplication.instance.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)
        cursor?.let {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
            }
            cursor.close()
        }

        return path
    }

    /**通过URI创建一个裁剪的intent对象*/
    fun createCropIntentFromUri(uri: Uri, outWidth:Int, outHeight: Int): Intent? {
        // Returns null instead of an intent when the URI yields no path, so callers must handle
        // the case where no crop can start.
        val path = getPathFromUri(uri)
        path?.let {
            return createCropIntent(File(it), outWidth, outHeight)
        }
        return null
    }

    /** 通过外部程序获取照片的意图*/
    fun createCaptureIntent(context: Context): Intent {
        // Builds a camera intent that writes the photo to a new head_<millis>.jpg in the public
        // Pictures/imageDir folder. The file and its URI are kept in cameraFile and imageUri for
        // the result handler, so they are valid only after this call.
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        val file = ConstanceValue.imageDir
        val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).path + File.separator + file
        val bitmapStoreFile = File(path)
        FileUtils.makeDirs(bitmapStoreFile)

            val dirPath = bitmapStoreFile.toString()//保存地址
            val filename = "head_${System.currentTimeMillis()}.jpg"
            cameraFile = File(dirPath, filename)

            // The same rule applies as for cropping: from API 24 the camera app gets a
            // FileProvider content URI with read and write grants, while older versions take a
            // plain file URI.
            if (Build.VERSION.SDK_INT >= 24) {
                imageUri = FileProvider.getUriForFile(context, "com.torvenia.zjs.fileProvider", cameraFile)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            } else {
                imageUri = Uri.fromFile(cameraFile)
            }
        // Passing EXTRA_OUTPUT makes the camera app write the full image to imageUri instead of
        // returning a small bitmap in the result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        return intent
    }

    /** 压缩图片，如果大于1M */
    fun compressImage(path: String): String {
        // Compressed copies go to imageDir under the external storage root, not under Pictures
        // like the camera and crop files.
        val sdPath = ConstanceValue.imageDir
        val file = File(Environment.getExternalStorageDirectory(), sdPath)
        if (!file.exists()) file.mkdirs()
        val filePath = path
        val fileLength = File(filePath).length()
        // Only files larger than 1024 * 1024 = 1,048,576 bytes are compressed. A 2,000,000-byte
        // photo becomes user_header_<millis>.jpg and that new path is returned, while a
        // 500,000-byte photo or a failed compression returns the original path. A missing file has
        // length 0 and is returned unchanged.
        if (fileLength > 1024 * 1024) {
            val outfile = File(file, "user_header_${System.currentTimeMillis()}.jpg")
            val isSuccess = compressFile(path, outfile)
            if (isSuccess) {
                return outfile.absolutePath
            }
        }
        return path
    }


    /**
     * Uploads the file at path with upToken, then passes the public URL to function on success or
     * calls onSaveFailed on failure. The upload key is the file name after the last slash:
     * /storage/pics/head_1.jpg gives head_1.jpg, and a path with no slash gives index -1 and the
     * whole path as the key.
     */
    fun uploadFile(path: String, upToken: String, function: (String) -> Unit) {
        val index = path.lastIndexOf("/")
        val  key = path.substring(index + 1)
        val manager = UploadManager()
        val completionHandler = UpCompletionHandler { key1, info, res ->
            //res包含hash、key等信息，具体字段取决于上传策略的设置
            if (info.isOK) {
                // The URL is imageBaseUrl followed by the key the upload service reports back, so
                // it names the object as stored.
                val url = ConstanceValue.imageBaseUrl + key1

                function(url)
            } else {
                view?.onSaveFailed()
            }
        }
        // A new UploadManager is made for each call, and the last argument is null, so no upload
        // options are given.
        manager.put(path, key, upToken, completionHandler, null)
    }


    /** 上传头像照片到七牛 */
    fun uploadHeadImage(path: String) {
        // The compression runs inside Observable.create, so it runs as part of the subscription
        // rather than in the caller, and an exception thrown there reaches onError as a save
        // failure.
        val observable = Observable.create<String> {
            val res = compressImage(path)
            it.onNext(res);
            it.onComplete()
        }
        // The chain runs in this order: compressed path, getQiNiuUploadToken, uploadFile,
        // modifyHeadImgUrl, then showAvatar with the stored URL. Each server step registers its
        // own disposable, and a step that fails reports through its own handler, so the later
        // steps never run.
        addDisposable(
            observable.subscribeIoObserveMain().subscribeBy(
                onError = { view?.onSaveFailed() },
                onNext = {
                    if (it.isEmpty()) {
                        // compressImage returns its input whenever it does not compress, so an
                        // empty result here means an empty path was passed in.
                        view?.onSaveFailed()
                    } else {
                        getQiNiuUploadToken(it) { s: String, upToken: String ->
                            uploadFile(s, upToken) { url: String ->
                                modifyHeadImgUrl(url) {
                                    view?.showAvatar(it)
                                }
                            }
                        }
                    }
                }))
    }


    /**
     * Set only by createCaptureIntent. As a lateinit property it throws
     * UninitializedPropertyAccessException if read before that call.
     */
    lateinit var cameraFile: File

    // 注意与外部程序打交道，都使用外部的uri访问文件
    lateinit var imageUri: Uri

    /**
     * Set by createCropIntent to the crop output location: a MediaStore content URI from API 29,
     * and a file URI below it. The same lateinit rule applies as for cameraFile.
     */
    lateinit var outputUri: Uri


    /**
     * Loads the province list and returns at once when no token is stored. The sign is the md5 of
     * token, APP_ID and timestamp concatenated in that order, and the same three values are sent
     * as request parameters next to it.
     */
    fun listProvince() {
        val token = ZJSApplication.instance.token
        if (TextUtils.isEmpty(token)) return
        val timestamp = System.currentTimeMillis().toString()
        val signValue = token + ConstanceValue.APP_ID + timestamp
        val sign = WebHelper.md5(signValue)
        val observable = Api.services.listProvince(token, ConstanceValue.APP_ID, timestamp, sign)
        addDisposable(
            observable.
            subscribeIoObserveMain().
            subscribeWith(object : DisposableObserver<ResultResponse<List<ProvinceInfo>>>() {
                override fun onNext(result: ResultResponse<List<ProvinceInfo>>) {
                    // Result codes are handled as follows: typeOne delivers the list to the view,
                    // and typeTwo only shows the message without telling the view. errorCodeLogin
                    // ends the session, errorCodeToken calls onSaveFailed, and any other code
                    // toasts a non-null message and then calls onSaveFailed.
                    when (result.code) {
                        ConstanceValue.typeOne -> {
                            view?.showProvinces(result.data)
                        }

                        ConstanceValue.typeTwo -> {
                            showToast(result.msg)
                        }

                        // The session ends in this order: log out, replace the cached user with an
                        // empty UserInfo, post false on user_login_state_changed for observers,
                        // open the /login/Login route, then tell the view the action failed.
                        ConstanceValue.errorCodeLogin -> {
                            ZJSApplication.instance.logout()
                            ZJSApplication.instance.setUserInfo(UserInfo())
                            LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                            ARouter.getInstance().build("/login/Login").navigation()
                            view?.onSaveFailed()
                        }

                        ConstanceValue.errorCodeToken -> {
                            view?.onSaveFailed()
                        }

                        else -> {
                            result.msg?.let { showToast(it) }
                            view?.onSaveFailed()
                        }
                    }
                }

                // Stream errors are logged, shown through showError posted to the main looper, and
                // reported to the view as a failed save.
                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    Handler(Looper.getMainLooper()).post { e.showError() }
                    view?.onSaveFailed()
                }

                override fun onComplete() {
                }
            }))
    }

    /** 修改用户性别 */
    fun modifyGender(sex: Int) {
        // Sends the new sex value with a sign over user_id, sex, token, APP_ID and timestamp in
        // that order; the request carries the same values.
        val timestamp = System.currentTimeMillis().toString()
        val signValue = ZJSApplication.instance.userInfo.user_id + sex + ZJSApplication.instance.token + ConstanceValue.APP_ID + timestamp
        val sign = WebHelper.md5(signValue)
        val observable = Api.services.modifyUserGender(ZJSApplication.instance.userInfo.user_id, sex, ZJSApplication.instance.token, ConstanceValue.APP_ID, timestamp, sign)
        addDisposable(observable.subscribeIoObserveMain().subscribeWith(object : DisposableObserver<ResultResponse<Any>>() {
                override fun onNext(result: ResultResponse<Any>) {
                    when (result.code) {
                        ConstanceValue.typeOne -> {
                            // The cached user info changes only after the server returns typeOne,
                            // so any other outcome leaves the local sex value as it was.
                            ZJSApplication.instance.userInfo.sex = sex
                            view?.showGender(sex)
                        }

                        ConstanceValue.typeTwo -> {
                            showToast(result.msg)
                        }

                        // This is the same session-ending sequence as in listProvince.
                        ConstanceValue.errorCodeLogin -> {
                            ZJSApplication.instance.logout()
                            ZJSApplication.instance.setUserInfo(UserInfo())
                            LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                            ARouter.getInstance().build("/login/Login").navigation()
                            view?.onSaveFailed()
                        }

                        ConstanceValue.errorCodeToken -> {
                            view?.onSaveFailed()
                        }

                        else -> {
                            result.msg?.let { showToast(it) }
                            view?.onSaveFailed()
                        }
                    }
                }

                // Error handling here matches listProvince: log, show the error on the main
                // looper, then call onSaveFailed.
                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    Handler(Looper.getMainLooper()).post { e.showError() }
                    view?.onSaveFailed()
                }

                override fun onComplete() {
                }
            }))
    }

    /** 修改用户城市信息 */
    fun modifyCity(address: String, province: String, city: String, district: String) {
        // Each update uses a fresh timestamp, so two calls with the same region produce different
        // signs.
        val timestamp = System.currentTimeMillis().toString()
        // Only province, city and district are signed and stored, while address is used only for display.
        val signValue = ZJSApplication.instance.userInfo.user_id + province + city + district + ZJSApplication.instance.token + ConstanceValue.APP_ID + timestamp
        val sign = WebHelper.md5(signValue)
        val observable = Api.services.modifyUserCity(ZJSApplication.instance.userInfo.user_id, province, city, district, ZJSApplication.instance.token, ConstanceValue.APP_ID, timestamp, sign)
        addDisposable(
            observable.subscribeIoObserveMain().subscribeWith(object : DisposableObserver<ResultResponse<Any>>() {
                override fun onNext(result: ResultResponse<Any>) {
                    when (result.code) {
                        ConstanceValue.typeOne -> {
                            // The three signed parts are cached only on success, and the view then
                            // receives the caller's address text rather than these fields.
                            ZJSApplication.instance.userInfo.province = province
                            ZJSApplication.instance.userInfo.city = city
                            ZJSApplication.instance.userInfo.district = district
                            view?.showCity(address)
                        }

                        ConstanceValue.typeTwo -> {
                            showToast(result.msg)
                        }

                        ConstanceValue.errorCodeLogin -> {
                            ZJSApplication.instance.logout()
                            ZJSApplication.instance.setUserInfo(UserInfo())
                            LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                            ARouter.getInstance().build("/login/Login").navigation()
                            view?.onSaveFailed()
                        }

                        ConstanceValue.errorCodeToken -> {
                            view?.onSaveFailed()
                        }

                        else -> {
                            result.msg?.let { showToast(it) }
                            view?.onSaveFailed()
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    Handler(Looper.getMainLooper()).post { e.showError() }
                    view?.onSaveFailed()
                }

                override fun onComplete() {
                }
            })

        )
    }

    /** 修改用户生日信息 */
    fun modifyBirth(birth: String) {
        // Sends the birthday string unchanged, with a sign over user_id, birth, token, APP_ID and
        // timestamp in that order.
        val timestamp = System.currentTimeMillis().toString()
        val signValue = ZJSApplication.instance.userInfo.user_id + birth + ZJSApplication.instance.token + ConstanceValue.APP_ID + timestamp
        val sign = WebHelper.md5(signValue)
        val observable = Api.services.modifyUserBitrhday(ZJSApplication.instance.userInfo.user_id, birth, ZJSApplication.instance.token, ConstanceValue.APP_ID, timestamp, sign)
        addDisposable(
            observable.subscribeIoObserveMain().subscribeWith(object : DisposableObserver<ResultResponse<Any>>() {
                override fun onNext(result: ResultResponse<Any>) {
                    when (result.code) {
                        ConstanceValue.typeOne -> {
                            // The birthday is cached only after the server accepts it, and then
                            // the same string is shown.
                            ZJSApplication.instance.userInfo.birthday = birth
                            view?.showBirthday(birth)
                        }

                        ConstanceValue.typeTwo -> {
                            showToast(result.msg)
                        }

                        // This is the same session-ending sequence as in listProvince.
                        ConstanceValue.errorCodeLogin -> {
                            ZJSApplication.instance.logout()
                            ZJSApplication.instance.setUserInfo(UserInfo())
                            LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                            ARouter.getInstance().build("/login/Login").navigation()
                            view?.onSaveFailed()
                        }

                        ConstanceValue.errorCodeToken -> {
                            view?.onSaveFailed()
                        }

                        else -> {
                            result.msg?.let { showToast(it) }
                            view?.onSaveFailed()
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    Handler(Looper.getMainLooper()).post { e.showError() }
                    view?.onSaveFailed()
                }

                override fun onComplete() {
                }
            })

        )
    }

    /** 获取七牛上传token */
    fun getQiNiuUploadToken(path: String, function: (String, String) -> Unit) {
        // Requests an upload token signed only over APP_ID and timestamp, with no user id or
        // session token. It then calls function with the given path and the token; the path passes
        // through unchanged so the caller's chain can continue with it.
        val timestamp = System.currentTimeMillis().toString()
        val signValue = ConstanceValue.APP_ID + timestamp
        val sign = WebHelper.md5(signValue)
        val observable = Api.services.getQiNiuUploadToken(ConstanceValue.APP_ID, timestamp, sign)
        addDisposable(observable.subscribeIoObserveMain()
            .subscribeWith(object : DisposableObserver<ResultResponse<QiNiuToken>>() {
                override fun onNext(t: ResultResponse<QiNiuToken>) {
                    when (t.code) {
                        ConstanceValue.typeOne -> {
                            // If the response carries no data, neither the callback nor
                            // onSaveFailed is called, so the avatar chain ends here.
                            t.data?.let { function(path, t.data.uptoken) }
                        }

                        ConstanceValue.typeTwo -> {
                            showToast(t.msg)
                        }

                        // This is the same session-ending sequence as in listProvince; it also
                        // stops the avatar chain before any upload.
                        ConstanceValue.errorCodeLogin -> {
                            ZJSApplication.instance.logout()
                            ZJSApplication.instance.setUserInfo(UserInfo())
                            LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                            ARouter.getInstance().build("/login/Login").navigation()
                            view?.onSaveFailed()
                        }

                        ConstanceValue.errorCodeToken -> {
                            view?.onSaveFailed()
                        }

                        else -> {
                            t.msg?.let { showToast(it) }
                            view?.onSaveFailed()
                        }
                    }

                }

                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    Handler(Looper.getMainLooper()).post { e.showError() }
                    view?.onSaveFailed()
                }

                override fun onComplete() {
                }
            }))
    }


    /** 更新用户头像地址 */
    fun modifyHeadImgUrl(url: String, function: (String) -> Unit) {
        // Saves the uploaded image URL on the server, with a sign over user_id, url, token, APP_ID
        // and timestamp in that order.
        val timestamp = System.currentTimeMillis().toString()
        val signValue = ZJSApplication.instance.userInfo.user_id + url + ZJSApplication.instance.token + ConstanceValue.APP_ID + timestamp
        val sign = WebHelper.md5(signValue)
        val observable =
            Api.services.modifyHeadImgUrl(ZJSApplication.instance.userInfo.user_id, url, ZJSApplication.instance.token, ConstanceValue.APP_ID, timestamp, sign)
        addDisposable(
            observable.subscribeIoObserveMain().subscribeWith(object : DisposableObserver<ResultResponse<Any>>() {
                override fun onNext(result: ResultResponse<Any>) {
                    when (result.code) {
                        ConstanceValue.typeOne -> {
                            // The cached headimgurl is set before function runs, so a view
                            // refreshed from the callback already sees the new URL.
                            ZJSApplication.instance.userInfo.headimgurl = url
                            function(url)
                        }

                        ConstanceValue.typeTwo -> {
                            showToast(result.msg)
                        }

                        ConstanceValue.errorCodeLogin -> {
                            ZJSApplication.instance.logout()
                            ZJSApplication.instance.setUserInfo(UserInfo())
                            LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                            ARouter.getInstance().build("/login/Login").navigation()
                            view?.onSaveFailed()
                        }

                        ConstanceValue.errorCodeToken -> {
                            view?.onSaveFailed()
                        }

                        else -> {
                            result.msg?.let { showToast(it) }
                            view?.onSaveFailed()
                        }
                    }
                }

                // Error handling matches the other calls. Because onSaveFailed fires here, an
                // upload that succeeded but was not recorded still shows as a failed save.
                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    Handler(Looper.getMainLooper()).post { e.showError() }
                    view?.onSaveFailed()
                }

                override fun onComplete() {
                }
            })

        )
    }

}
