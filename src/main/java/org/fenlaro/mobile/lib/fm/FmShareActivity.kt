/*
 * Shows a share sheet that builds a poster card from intent extras and lets the user save it or
 * send it through the Umeng share SDK. Launch extras are read lazily. Assigning mode rebuilds the
 * row of share buttons and toggles the poster card, and initView sets it to 2, so the poster view
 * is what appears. updateHeader fills the poster and asks the ShareViewModel for a mini program
 * code, which observe decodes from Base64 into the QR image. Clicks on share buttons go through
 * withPermission into share, which dispatches on the item's type.
 */
package org.fenlaro.mobile.lib.fm

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.torvenia.common.base.BaseVmActivity
import com.torvenia.common.component.dialog.ProgressDialog
import com.torvenia.common.extentions.createBitmap
import com.torvenia.common.extentions.permission.withPermission
import com.torvenia.common.extentions.umShareImg
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.showToast
import com.lzx.starrysky.provider.SongInfo
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import org.fenlaro.mobile.lib.fm.databinding.FmShareListBottomFragmentBinding
import org.fenlaro.mobile.lib.fm.viewmodels.AlbumListViewModel
import org.fenlaro.mobile.lib.fm.viewmodels.ShareViewModel

class FmShareActivity : BaseVmActivity<FmShareListBottomFragmentBinding, ShareViewModel>() {

    /**
     * Each extra is read on first access; title, id and coverImage are null when absent, and
     * startActivity never supplies the track extra, so mTrack is null for launches made through
     * it.
     */
    private val title by lazy { intent?.getStringExtra("title") }
    private val id by lazy { intent?.getStringExtra("id") }
    private val coverImage by lazy { intent?.getStringExtra("coverImage") }
    private val mTrack by lazy { intent?.getParcelableExtra<SongInfo?>("track") }
    /**
     * Falls back to 1 both when the extra is missing and when intent is null; 1 selects the track
     * branch in updateHeader.
     */
    private val mFrom by lazy { intent?.getIntExtra("shareFrom", 1) ?: 1 }

    /**
     * Holds the list built by the last populateShareItems call and stays null until mode is first
     * assigned.
     */
    private var shareItems: List<ShareItem>? = null

    /**
     * Assigning mode, even to the same value, rebuilds the share row; the initializer value 1 does
     * not go through the setter, so nothing is built until initView or share assigns it.
     */
    private var mode = 1
        set(value) {
            field = value
            populateShareItems()
        }

    companion object {
        fun startActivity(activity: Activity, title: String, id: String, coverImage: String, shareFrom: Int) {
            Intent(activity, FmShareActivity::class.java).apply {
                putExtra("title", title)
                putExtra("id", id)
                putExtra("shareFrom", shareFrom)
                putExtra("coverImage", coverImage)
            }.run { activity.startActivity(this) }
        }
    }

    private fun populateShareItems() {
        shareItems = if (mode == 1) {
            listOf(ShareItem.POSTER_SHARE_ITEM, ShareItem.WEI_XIN, ShareItem.MOMENTS)
        } else {
            listOf(ShareItem.SAVE_PIC, ShareItem.MOMENTS, ShareItem.WEI_XIN, ShareItem.QQ, ShareItem.WEIBO)
        }
        // The container is cleared first so that a mode change replaces the buttons instead of
        // appending to them; moving to mode 2 leaves exactly five buttons.
        shareItems!!.run {
            val shareContainer = findViewById<LinearLayout>(R.id.share_item_content)
            shareContainer.removeAllViews()
            this.forEach { shareItem ->
                addShareItemView(shareItem, findViewById(R.id.share_item_content))
            }
            // Mode 2 shows the poster card on the track-fragment background; any other mode hides
            // it over a transparent background, which also makes getPosterBitmap return null.
            if(mode == 2){
                findViewById<CardView>(R.id.poster_layout).visibility=View.VISIBLE
                findViewById<ConstraintLayout>(R.id.share_root).setBackgroundResource(R.drawable.fm_bg_play_track_fragment)
            }else{
                findViewById<CardView>(R.id.poster_layout).visibility=View.GONE
                findViewById<ConstraintLayout>(R.id.share_root).setBackgroundResource(R.color.transparent)
            }

        }
    }

    fun getPosterBitmap(): Bitmap? {
        // The card is rendered only while it is visible, so in mode 1 callers get null and their
        // let blocks do nothing.
        if(findViewById<CardView>(R.id.poster_layout)!=null&&findViewById<CardView>(R.id.poster_layout).visibility == View.VISIBLE){
            return findViewById<CardView>(R.id.poster_layout).createBitmap()
        }
        return null
    }

    private fun updateHeader() {
        // For shareFrom 1 the poster comes from the track: its background image, song name and
        // artist, with the bottom title hidden. If mTrack is null, none of this runs and no mini
        // code is requested.
        if(mFrom==1){
            mTrack?.let {
                Glide.with(this)
                    .load(it.backgroundImage)
                    .into(findViewById<ImageView>(R.id.poster_img))
                findViewById<TextView>(R.id.tv_title).text = it.songName
                findViewById<TextView>(R.id.subtitle).text = "朗读者：${it.artist}"
                findViewById<ConstraintLayout>(R.id.top_date_layout).visibility=View.VISIBLE
                findViewById<LinearLayout>(R.id.bottom_title_layout).visibility=View.GONE
                mViewModel.loadMiniCode(it.songId, 1)
            }
        }else{
            // Other sources use the launch extras, pass shareFrom through as the type for the mini
            // code, and send an empty id when the extra is absent.
            Glide.with(this)
                .load(coverImage)
                .into(findViewById<ImageView>(R.id.poster_img))
            findViewById<TextView>(R.id.bottom_title).text = title
            findViewById<ConstraintLayout>(R.id.top_date_layout).visibility=View.VISIBLE
            findViewById<LinearLayout>(R.id.bottom_title_layout).visibility=View.VISIBLE
            mViewModel.loadMiniCode(id ?: "", mFrom)
        }
        // The date shown is the current one: the day as two digits in one view, and month·year in
        // the other, formatted with the device's default locale.
        val calendar = Calendar.getInstance()
        val simpleDateFormatDay = SimpleDateFormat("dd")
        val simpleDateFormatMonth = SimpleDateFormat("MM")
        val simpleDateFormatYear = SimpleDateFormat("yyyy")
        val date = calendar.time
        findViewById<TextView>(R.id.tv_top_day).text = simpleDateFormatDay.format(date)
        findViewById<TextView>(R.id.tv_top_month_year).text = "${simpleDateFormatMonth.format(date)}·${simpleDateFormatYear.format(date)}"
    }

    /**
     * The transition is set after super.finish so that it applies to this exit.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.fm_slide_in_bottom,R.anim.fm_slide_out_bottom)
    }

    override fun getLayoutId(): Int {
        return R.layout.fm_share_list_bottom_fragment
    }

    override fun initData() {
        updateHeader()
    }

    override fun initView() {
        findViewById<TextView>(R.id.btn_close).setOnClickListener { finish() }
        mode = 2
    }

    override fun observe() {
        // Every value the view model posts replaces the QR image; decodeByteArray yields null for
        // bytes it cannot decode, which leaves the view empty.
        mViewModel.miniCode.observe(this, Observer {
            val imageAsBytes = Base64.decode(it, Base64.DEFAULT)
            findViewById<ImageView>(R.id.qr_code_share).setImageBitmap(
                BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.size)
            )
        })
    }

    private fun addShareItemView(item: ShareItem, parent: LinearLayout) {
        val itemView = LayoutInflater.from(this).inflate(R.layout.fm_share_item_layout, parent, false)
        itemView.findViewById<ImageView>(R.id.icon).setImageResource(item.imgIcon)
        itemView.findViewById<TextView>(R.id.tv_text).text = getString(item.nameRes)
        // The mode passed to share is read from the field at tap time, not when the view was
        // built.
        itemView.setOnClickListener { withPermission { share(item, mode) } }
        // Width wrap_content with weight 1 splits the leftover row space equally, so the five
        // buttons in mode 2 get equal shares.
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        parent.addView(itemView, layoutParams)
    }

    /**
     * The mode parameter, not the field, picks between the poster and mini program branches;
     * inside the branches, this.mode refers to the field.
     */
    private fun share(item: ShareItem, mode: Int) {
        when (item.type) {
            4 -> {
                // Type 4 switches to poster mode only once checkLogin runs its callback.
                AlbumListViewModel().checkLogin { this.mode = 2 }
            }
            5 -> {
                getPosterBitmap()?.let {
                    // A millisecond timestamp keeps successive saves from overwriting each other.
                    val name = "feed_poster_${System.currentTimeMillis()}"
                    val dir = File(Environment.getExternalStorageDirectory(), ConstanceValue.posterDir)
                    if (!dir.exists()) {
                        dir.mkdirs()
                    }
                    val file = File(dir, "$name.jpg")
                    var output: FileOutputStream? = null
                    // Quality 100 writes the JPEG at maximum quality. On IOException the finally
                    // block still closes the stream, and the early return skips the media scan and
                    // the success toast.
                    try {
                        output = FileOutputStream(file)
                        it.compress(Bitmap.CompressFormat.JPEG, 100, output)
                        output.flush()
                    } catch (e: IOException) {
                        e.printStackTrace()
                        showToast("保存失败")
                        return
                    } finally {
                        output?.close()
                    }
                    val uri = Uri.fromFile(file)
                    // The scan broadcast lets the gallery index the new file.
                    sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
                    showToast("保存成功")
                }
            }
            else -> {
                // In poster mode every other type is forwarded with the rendered card to
                // umShareImg; otherwise a mini program card is built from the track.
                if (mode == 2) {
                    getPosterBitmap()?.let {
                        umShareImg(item.type, it, supportFragmentManager)
                    }
                } else if(mFrom!= 0){
                    mTrack?.let {
                        val title = it.songName
                        val coverImage = it.backgroundImage
                        val desc = it.songName
                        val shareIndex = item.type
                        val fragmentManager = supportFragmentManager
                        // Only types 0 and 1 map to a platform; any other type throws before
                        // anything is shown.
                        val shareTo: SHARE_MEDIA = when (shareIndex) {
                            0 -> SHARE_MEDIA.WEIXIN
                            1 -> SHARE_MEDIA.WEIXIN_CIRCLE
                            else -> {
                                throw IllegalArgumentException(getString(com.torvenia.common.R.string.error_share_type))
                            }
                        }
                        // Both targets need the WeChat app, so this check runs before the dialog
                        // and the share action are built.
                        if ((shareIndex == 1 || shareIndex == 0) && !UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                            this.showToast(com.torvenia.common.R.string.no_weixin)
                            return
                        }
                        // Ask the image service for a small JPEG thumbnail
                        val thumbImage = if (coverImage != null) coverImage + "?imageMogr2/format/jpg/size-limit/18k" else ConstanceValue.DEFAULT_SHARE_IMG_URL
                        // The callbacks below dismiss the dialog by looking up the tag
                        // transparent_progress_dialog rather than through this reference.
                        val dialog: ProgressDialog? = fragmentManager?.run {
                            ProgressDialog()
                        }
                        val umMin = UMMin(ConstanceValue.UmMinObj.miniProgramId).apply {
                            this.title = title
                            this.setThumb(UMImage(this@FmShareActivity, thumbImage))
                            // A null or empty desc falls back to a single space.
                            this.description = if (desc != null && !TextUtils.isEmpty(desc)) desc else " "
                            // The song id is appended directly to the page path with no separator.
                            this.path = ConstanceValue.UmMinObj.audioPagePath + it.songId
                            this.userName = ConstanceValue.UmMinObj.miniProgramUserName
                        }
                        ShareAction(this).setPlatform(shareTo)
                            .withMedia(umMin).setCallback(object : UMShareListener {
                            override fun onStart(share_media: SHARE_MEDIA?) {
                                fragmentManager?.run {
                                    dialog?.showProgress(this)
                                }
                            }

                            // Each result callback shows its own toast, then dismisses whatever
                            // dialog is found under the tag; a failed lookup is ignored.
                            override fun onResult(share_media: SHARE_MEDIA?) {
                                this@FmShareActivity.showToast(com.torvenia.common.R.string.share_succeed)
                                fragmentManager?.run {
                                    (findFragmentByTag("transparent_progress_dialog") as ProgressDialog?)?.dialog?.dismiss()
                                }
                            }

                            override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable?) {
                                this@FmShareActivity.showToast(com.torvenia.common.R.string.share_failed)
                                fragmentManager?.run {
                                    (findFragmentByTag("transparent_progress_dialog") as ProgressDialog?)?.dialog?.dismiss()
                                }
                            }

                            override fun onCancel(share_media: SHARE_MEDIA?) {
                                this@FmShareActivity.showToast(com.torvenia.common.R.string.share_cancel)
                                fragmentManager?.run {
                                    (findFragmentByTag("transparent_progress_dialog") as ProgressDialog?)?.dialog?.dismiss()
                                }
                            }
                        }).share()
                    }
                }
            }
        }
    }

    /**
     * Forwards the result to UMShareAPI, then closes this screen whatever the request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        finish()
    }

    override fun onResume() {
        super.onResume()
        // A progress dialog still showing when the user returns is closed here, even if no share
        // callback dismissed it.
        supportFragmentManager?.run {
            (findFragmentByTag("transparent_progress_dialog") as ProgressDialog?)?.run {
                dialog?.dismiss()
            }
        }
    }
}
