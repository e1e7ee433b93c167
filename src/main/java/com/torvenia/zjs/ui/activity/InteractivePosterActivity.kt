/*
 * Builds a shareable poster from text passed in by the caller: an image background from a
 * server-supplied template, the text laid over it, a QR code for the news share link and optional
 * local weather. On create it asks the presenter for templates and requests location, and the
 * presenter answers through showPosters and showWeather. The first template is drawn at once, and
 * the user can swap templates with the picker. Sharing snapshots the poster layout into a bitmap
 * that is saved to storage or uploaded, then shared and recorded.
 */
package com.torvenia.zjs.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.hjq.permissions.OnPermissionCallback
import com.torvenia.common.component.dialog.ProgressDialog
import com.torvenia.common.component.viewGroup.mvp.BaseActivity
import com.torvenia.common.extentions.createBitmap
import com.torvenia.common.extentions.permission.requestPermission
import com.torvenia.common.utils.BaseApp
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.EncodingHandler
import com.torvenia.common.utils.LocationUtils
import com.torvenia.zjs.R
import com.torvenia.zjs.model.NewsMore
import com.torvenia.zjs.model.PosterInfo
import com.torvenia.zjs.model.PosterShareReq
import com.torvenia.zjs.model.PosterWeather
import com.torvenia.zjs.presenter.PosterListPresenter
import com.torvenia.zjs.ui.fragment.PickPosterTempDialog
import com.torvenia.zjs.ui.fragment.SharePosterDialog
import com.torvenia.zjs.utils.DateUtils
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.dp2px
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.utils.ushareImg
import com.torvenia.zjs.view.IPosterListView
import com.umeng.socialize.UMShareAPI
import kotlinx.android.synthetic.main.activity_interactive_share_poster.*
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class InteractivePosterActivity : BaseActivity<IPosterListView, PosterListPresenter>(), IPosterListView {

    /**
     * Read lazily from the launch intent. The cast fails if the "newsMore" extra is missing, so
     * the activity must be started with newIntent or with an equivalent intent.
     */
    private val newsMore by lazy {
        intent.getSerializableExtra("newsMore") as NewsMore
    }

    private var pickTempDialog: PickPosterTempDialog? = null

    private var sharePosterDialog: SharePosterDialog? = null

    private val shareText by lazy {
        // May be null, because getStringExtra returns null when the extra is absent.
        // layoutDragView handles that case.
        intent.getStringExtra("selectText")
    }

    private var currentPoster: PosterInfo? = null

    /**
     * Filled by showPosters, which appends on each call. The picker dialog is built from this same
     * list.
     */
    private var posterTemps = arrayListOf<PosterInfo>()

    private val pDialog by lazy { ProgressDialog() }

    fun initViews() {
        tv_page_title.setText(R.string.interactive_poster)
        // Needs newsMore, so the intent must already hold the extra when onCreate calls this.
        showQrCode()

    }

    override fun getLayoutId() = R.layout.activity_interactive_share_poster

    private fun initListeners() {
        toolbar.setNavigationOnClickListener {
            finish()
        }
        pick_temp.setOnClickListener {
            showPickTempDialog()
        }
        share_poster.setOnClickListener {
            // The share dialog opens only from the requestPermission callback. A denied request
            // leaves the dialog unopened.
            requestPermission {
                showPosterDialog()
            }
        }

    }

    override fun showWeather(data: PosterWeather) {
        weather_ll.visibility = android.view.View.VISIBLE
        tv_date.text = DateUtils.format("yyyy.MM.dd")
        tv_date_week.text = "${DateUtils.getWeek()}"
        tv_temperature.text = data.temperature
        // The weather icon is loaded only when a URL is present. Otherwise the ImageView keeps
        // what it had.
        data.weatherImgUrl?.apply {
            Glide.with(this@InteractivePosterActivity).load(this).into(iv_weatherImg)
        }

    }


    private fun requestLocationPermission() {
        requestPermission(object : OnPermissionCallback {
            override fun onGranted(permissions: List<String>?, all: Boolean) {
                presenter.getLocalWeather("", "")
            }

            override fun onDenied(permissions: List<String>?, doNotAskAgain: Boolean) {
                // Only a permanent denial falls back to the device's last known location. An
                // ordinary denial requests no weather at all.
                if (doNotAskAgain) {
                    val location = LocationUtils.getLastLocation(this@InteractivePosterActivity)
                    if (location == null) {
                        presenter.getLocalWeather("", "")
                    } else {
                        presenter.getLocalWeather("${location.latitude}", "${location.longitude}")
                    }
                }
            }

        }, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    private fun showQrCode() {
        val bitmap =
            EncodingHandler.createQrCode(newsMore.share_url, this.dp2px(40))
        qr_code.setImageBitmap(bitmap)
    }

    private fun showPickTempDialog() {
        // Nothing is shown until showPosters has supplied at least one template.
        if (posterTemps.isEmpty()) {
            return
        }
        // The dialog and its click listener are created once and reused. A pick calls showPoster,
        // which changes currentPoster.
        if (pickTempDialog == null) {
            pickTempDialog = PickPosterTempDialog.newsInstance(posterTemps)
            pickTempDialog?.onItemClick = (object : PickPosterTempDialog.OnItemClick {
                override fun onItemClick(posterInfo: PosterInfo) {
                    showPoster(posterInfo)
                }
            })
        }
        // Showing a fragment that is already added throws, so repeated taps while the picker is
        // open are ignored.
        if (!pickTempDialog!!.isAdded) {
            pickTempDialog?.show(supportFragmentManager, "PickPicsBottomDialog")
        }

    }


    private fun showPosterDialog() {
        sharePosterDialog = SharePosterDialog()
        // The poster is captured once, when the dialog opens. Saving and every share target all
        // use this same bitmap, so later edits are not included.
        val bitmap = poster_layout.createBitmap()
        sharePosterDialog!!.apply {
            listener = (object : SharePosterDialog.OnViewClick {
                override fun onSavePicture() {
                    var fileOut: FileOutputStream? = null
                    // The millisecond timestamp gives each save a new file name, so earlier saves
                    // are not overwritten.
                    val imgName = "poster" + System.currentTimeMillis()
                    val saveFile = File(Environment.getExternalStorageDirectory(), ConstanceValue.SAVE_IMAGE_DIR)
                    if (!saveFile.exists()) {
                        saveFile.mkdirs()
                    }
                    val filePath = File(saveFile, "$imgName.jpg")
                    try {
                        fileOut = FileOutputStream(filePath)
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOut)
                        fileOut.flush()
                    } catch (e: IOException) {
                        e.printStackTrace()
                        showToast("保存失败")
                        // Returning here skips the media-scan broadcast and the success toast. The
                        // finally block still closes the stream first.
                        return
                    } finally {
                        fileOut?.close()
                    }
                    val uri = Uri.fromFile(filePath)
                    // Asks the media scanner to index the new JPEG so that gallery apps can see
                    // it.
                    val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
                    sendBroadcast(intent)
                    showToast("保存成功")
                }

                override fun onShare(type: Int) {
                    sharePoster(type, bitmap)
                }
            })
            show(this@InteractivePosterActivity.supportFragmentManager, "SharePosterDialog")
        }

    }

    override fun showPosters(list: List<PosterInfo>?) {
        if (list != null && list.isNotEmpty()) {
            // Templates are appended, not replaced. Index 0 is the first template ever received,
            // and it is shown as the default.
            posterTemps.addAll(list)
            val posterInfo = posterTemps[0]
            showPoster(posterInfo)
        }
    }

    override fun onShareFailed() {
        // The presenter calls this when the upload fails, so the spinner from sharePoster does not
        // stay open.
        closeProgressDialog()
    }


    private fun sharePoster(type: Int, bitmap: Bitmap) {
        showProgressDialog()
        // The spinner stays up until the presenter's callback runs. The callback then starts the
        // platform share and records the share.
        presenter.sharePoster(bitmap) {
            closeProgressDialog()
            val newsId = newsMore.newsId
            ushareImg(type, bitmap, newsId)

            // The share is recorded only if a template has been shown. The record pairs the
            // template id and news id with the value passed to the callback.
            currentPoster?.apply {
                presenter.insertPosterShare(PosterShareReq(id, newsMore.newsId, it, shareText, NewsUtils.getUserId()))
            }
        }
    }

    override fun createPresenter(): PosterListPresenter {
        return PosterListPresenter(this)
    }


    fun showPoster(posterInfo: PosterInfo) {
        currentPoster = posterInfo
        Glide.with(this).load(posterInfo.backgroundImg).into(poster_bg)
        layoutDragView(posterInfo)
    }


    @SuppressLint("SetTextI18n")
    private fun layoutDragView(posterInfo: PosterInfo) {
        // Posted so that img_wrap has been measured. Before layout its measured sizes are zero.
        img_wrap.post {
            // Scale factors from template pixels to view pixels. For example, a 1000px-tall wrap
            // over a 2000px template gives finalHeight 0.5.
            val finalHeight = img_wrap.measuredHeight.toDouble() / posterInfo.backgroundImgHeight
            val finalWidth = img_wrap.measuredWidth.toDouble() / posterInfo.backgroundImgWidth
            // textboxStartY is a fraction of the template height. With 0.1, the top is 2000 * 0.1
            // * 0.5 = 100px.
            var finalStartTop = posterInfo.backgroundImgHeight * posterInfo.textboxStartY * finalHeight
            var textboxHeight = posterInfo.textboxHeight

            var finalStartLeft = posterInfo.backgroundImgWidth * posterInfo.textboxStartX * finalWidth
            var textboxWidth = posterInfo.textboxWidth
            //如果是按照比例配置的文本位置，要把实际的宽高比例放进去
            if (textboxHeight > 1.0) {
                //高度不是比例则直接用不能超过其本身
                finalStartTop = 0.0
                // A height above 1.0 is treated as not a ratio. The box is pinned to the top and
                // spans the full height, which is 2000 * 1.0 * 0.5 = 1000px in the example above.
                textboxHeight = 1.0
            }
            // The same clamp applies to width. The box starts at the left edge and spans the full
            // width.
            if (textboxWidth > 1.0) {
                finalStartLeft = 0.0
                textboxWidth = 1.0
            }
            val finalViewHeight = posterInfo.backgroundImgHeight * textboxHeight * finalHeight
            val finalViewWidth = posterInfo.backgroundImgWidth * textboxWidth * finalWidth

            val dragView = this.dragView.layoutParams as FrameLayout.LayoutParams
            dragView.leftMargin = finalStartLeft.toInt()
            dragView.topMargin = finalStartTop.toInt()
            // A size that truncates to 0 keeps the view's existing layout size instead of
            // collapsing it.
            if (finalViewHeight.toInt() > 0) {
                dragView.height = finalViewHeight.toInt()
            }
            if (finalViewWidth.toInt() > 0) {
                dragView.width = finalViewWidth.toInt()
            }
            this.dragView.layoutParams = dragView
            if (posterInfo.fontColor.isNotBlank()) {
                this.dragView.setTextColor(Color.parseColor(posterInfo.fontColor))
            }
            var finalSize = posterInfo.fontSize.toFloat()
            if (finalHeight > 0) {
                // The font scales with the height factor. A template fontSize of 40 at factor 0.5
                // becomes 20px, which is applied as pixels below.
                finalSize = posterInfo.fontSize.toFloat() * finalHeight.toFloat()
            }
            val text = shareText
            // Text longer than wordLimit is cut to its first wordLimit characters. With a limit of
            // 5, "abcdefgh" becomes "abcde". A limit of 0 or less keeps the whole text.
            val viewMessage = if (posterInfo.wordLimit > 0 && text != null && text.length > posterInfo.wordLimit) {
                text.slice(IntRange(0, posterInfo.wordLimit - 1))
            } else {
                text
            }
            if (finalSize > 0) {
                this.dragView.setTextSize(TypedValue.COMPLEX_UNIT_PX, finalSize)
            }
            // Called before the new text is set, so that each template starts from its configured
            // position.
            this.dragView.resetTouch()
            this.dragView.text = viewMessage
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //取消全屏
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // From Lollipop on, content is drawn under a transparent status bar. On KitKat only the
        // translucent flag is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            val decorView = window.decorView

            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        //android 6.0以上设置状态栏字体颜色
        val enable = !BaseApp.INSTANCE.isNightMode()
        // Dark status-bar icons are used unless the app is in night mode.
        setDarkStatus(enable)
        initViews()
        initListeners()
        // The results arrive later through showPosters and showWeather.
        presenter.getPosterTempList()
        requestLocationPermission()
    }

    //设置状态栏字体黑白色
    private fun setDarkStatus(enable: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            var systemUiVisibility = decorView.systemUiVisibility //获取系统ui可见性标志
            // Adds or clears only the two light-bar bits and keeps the other flags that were read
            // from the decor view.
            if (enable) {
                //状态栏和导航栏使用深色图标
                systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                systemUiVisibility = systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                systemUiVisibility = systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
            decorView.systemUiVisibility = systemUiVisibility
        }
    }

    override fun onPause() {
        super.onPause()
        // Sets the presenter's cancelled flag whenever the activity pauses. Nothing in this class
        // sets it back.
        presenter.cancelled = true
    }

    override fun finish() {
        super.finish()
        // Every exit plays the bottom slide-out animation, including back from the toolbar and the
        // finish in onActivityResult.
        overridePendingTransition(0, R.anim.dialog_bottom_slide_out)
    }

    private fun showProgressDialog() {
        pDialog.showProgress(supportFragmentManager)
        // Commits the dialog transaction immediately, so closeProgressDialog can see the dialog
        // even if the callback runs right away.
        supportFragmentManager.executePendingTransactions()
    }

    private fun closeProgressDialog() {
        // Dismissal is skipped while finishing or when no dialog is showing, so a late callback
        // can still call this.
        if (!isFinishing && pDialog.dialog?.isShowing == true) {
            pDialog.dismiss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes results from share apps on to the share SDK before the activity closes.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        finish()
    }

    companion object {
        /**
         * Packs the two extras that the lazy newsMore and shareText properties read.
         */
        fun newIntent(context: Context, selectText: String, newsMore: NewsMore): Intent {
            return Intent(context, InteractivePosterActivity::class.java).apply {
                putExtra("selectText", selectText)
                putExtra("newsMore", newsMore)
            }
        }
    }

}
