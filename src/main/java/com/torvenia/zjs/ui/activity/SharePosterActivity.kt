/*
 * Builds a share poster from intent extras: a title, a Glide-loaded image and a QR code of the
 * share URL. Intents come from newIntent. Each platform row snapshots poster_layout into a bitmap
 * and sends it through ShareAction, but only once the target app is confirmed installed. The save
 * row writes that snapshot as a JPEG under external storage and asks the media scanner to index
 * it. Results returning from the share flow go to UMShareAPI, and then the screen closes with a
 * slide-out animation.
 */
package com.torvenia.zjs.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView
import com.bumptech.glide.Glide
import com.torvenia.common.component.viewGroup.BaseSkinCompatActivity
import android.view.View
import com.torvenia.common.extentions.createBitmap
import com.torvenia.common.extentions.permission.requestPermission
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.EncodingHandler
import com.torvenia.zjs.R
import com.torvenia.zjs.utils.UshareImgShareListener
import com.torvenia.zjs.utils.dp2px
import com.torvenia.zjs.utils.showToast
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class SharePosterActivity : BaseSkinCompatActivity(){
    /**
     * Each extra is read on first access and is null if absent.
     */
    val newsId: String? by lazy {
        intent.getStringExtra(EXTRA_NEWS_ID)
    }
    val shareUrl: String? by lazy {
        intent.getStringExtra(EXTRA_NEWS_SHARE_URL)
    }
    val shareImg: String? by lazy {
        intent.getStringExtra(EXTRA_NEWS_SHARE_IMG)
    }
    val newsTitle: String? by lazy {
        intent.getStringExtra(EXTRA_NEWS_TITLE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_poster)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initViews()
        initListeners()
    }

    fun initListeners() {
        findViewById<FrameLayout>(R.id.cancel_layout).setOnClickListener {
            onBackPressed()
        }
        // The numbers follow the shareFromPoster mapping: 0 WEIXIN, 1 WEIXIN_CIRCLE, 2 QQ, 3 SINA.
        findViewById<LinearLayout>(R.id.share_moments).setOnClickListener {
            shareFromPoster(1)
        }
        findViewById<LinearLayout>(R.id.share_qq).setOnClickListener {
            shareFromPoster(2)
        }
        findViewById<LinearLayout>(R.id.share_weibo).setOnClickListener {
            shareFromPoster(3)
        }
        findViewById<LinearLayout>(R.id.share_weixin).setOnClickListener {
            shareFromPoster(0)
        }
        findViewById<TableRow>(R.id.tr_share_layout).setOnClickListener {

            requestPermission{
                // Snapshots the poster as it is currently laid out on screen.
                val posterBitmap = findViewById<View>(R.id.poster_layout).createBitmap()
                // Milliseconds keep the names distinct, giving files such as poster<millis>.jpg.
                val fileName = "poster" + System.currentTimeMillis()
                val dir = File(Environment.getExternalStorageDirectory(), ConstanceValue.IMAGE_SAVE_DIR)
                // The mkdirs result is unchecked. If the directory is still missing,
                // FileOutputStream throws FileNotFoundException, an IOException, which shows the
                // failure toast.
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                val file = File(dir, "$fileName.jpg")
                var stream: FileOutputStream? = null
                try {
                    stream = FileOutputStream(file)
                    posterBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                    stream.flush()
                } catch (e: IOException) {
                    e.printStackTrace()
                    showToast("保存失败")
                    // Leaves only the lambda. finally still closes the stream first.
                    return@requestPermission
                } finally {
                    stream?.close()
                }
                // 通知系统相册扫描新图片
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
                showToast("保存成功")
            }
        }
    }

    fun showQrCode() {
        // A null shareUrl becomes an empty string, so createQRCode never receives null. The size
        // is 75dp converted to pixels.
        val qrCode = EncodingHandler.createQRCode(shareUrl.orEmpty(), dp2px(75))
        findViewById<ImageView>(R.id.qr_code).setImageBitmap(qrCode)
    }

    override fun finish() {
        super.finish()
        // Set after super.finish so the slide-out replaces the default exit animation. 0 means the
        // screen underneath gets no enter animation.
        overridePendingTransition (0, R.anim.dialog_bottom_slide_out)
    }

    fun initViews() {
        findViewById<TextView>(R.id.news_title).text = newsTitle

        val imgUrl = shareImg
        Glide.with(this).load(imgUrl).into(findViewById<ImageView>(R.id.img_poster))

        showQrCode()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the result to the share SDK so it can reach the callback, then closes whatever
        // the request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        finish()
    }

    /**
     * 分享海报：0 微信好友，1 朋友圈，2 QQ，3 微博
     */
    fun shareFromPoster(type: Int) {
        // The bitmap is captured before the install check, so it is built even when sharing stops
        // early.
        val bitmap = findViewById<View>(R.id.poster_layout).createBitmap()
        val id = newsId
        val sharePlatform: SHARE_MEDIA
        when (type) {
            0 ->{
                sharePlatform = SHARE_MEDIA.WEIXIN
                if (!UMShareAPI.get(this).isInstall(this@SharePosterActivity, SHARE_MEDIA.WEIXIN)) {
                    showToast(R.string.no_weixin)
                    return
                }
            }

            1->{
                sharePlatform = SHARE_MEDIA.WEIXIN_CIRCLE
                // Moments also checks WEIXIN, because it is shared through that same app.
                if (!UMShareAPI.get(this).isInstall(this@SharePosterActivity, SHARE_MEDIA.WEIXIN)) {
                    showToast(R.string.no_weixin)
                    return
                }
            }
            2->{
                sharePlatform = SHARE_MEDIA.QQ
                if (!UMShareAPI.get(this@SharePosterActivity).isInstall(this@SharePosterActivity, SHARE_MEDIA.QQ)) {
                    showToast(R.string.no_qq)
                    return
                }
            }
            3 ->{
                sharePlatform = SHARE_MEDIA.SINA
                if (!UMShareAPI.get(this@SharePosterActivity).isInstall(this@SharePosterActivity, SHARE_MEDIA.SINA)) {
                    showToast(R.string.no_weibo)
                    return
                }
            }

            else -> throw  IllegalArgumentException(getString(R.string.error_share_type))
        }
        // A missing news id is passed as an empty string.
        val shareListener = UshareImgShareListener(this, id ?: "")
        with(UMImage(this, bitmap)) {
            // The thumbnail reuses the same poster bitmap.
            setThumb(UMImage(this@SharePosterActivity, bitmap))
            ShareAction(this@SharePosterActivity)
                    .setPlatform(sharePlatform)
                    .withMedia(this)
                    .setCallback(shareListener)
                    .share()
        }
    }

    companion object {
        private const val EXTRA_NEWS_ID = "EXTRA_NEWS_ID"
        private const val EXTRA_NEWS_SHARE_URL = "EXTRA_NEWS_SHARE_URL"
        private const val EXTRA_NEWS_SHARE_IMG = "EXTRA_NEWS_SHARE_IMG"
        private const val EXTRA_NEWS_TITLE = "EXTRA_NEWS_TITLE"

        /**
         * All four values are non-null here, and the lazy getters above read them back.
         */
        fun newIntent(context: Context, newsId: String, shareUrl: String, shareImg: String, newsTitle: String): Intent {
            val intent = Intent(context, SharePosterActivity::class.java)
            intent.putExtra(EXTRA_NEWS_ID, newsId)
            intent.putExtra(EXTRA_NEWS_SHARE_URL, shareUrl)
            intent.putExtra(EXTRA_NEWS_SHARE_IMG, shareImg)
            intent.putExtra(EXTRA_NEWS_TITLE, newsTitle)
            return intent
        }

    }
}
