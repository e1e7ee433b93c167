/*
 * Lets a user compose a post from images or a video plus text, topics, a channel and a location,
 * then upload it and save it, or pass the same data to an AI video setting screen. onCreate sets
 * up the window, wires the views and observers, then reads the intent: a video path opens the
 * video preview, a "uri" extra goes to the image filter, and otherwise the photo picker opens.
 * Each activity-result launcher writes its result into the view model (topics, channel, POI, video
 * uri) or the album view, and the view model's LiveData drives the labels. submit compresses and
 * uploads images, or uploads a cover and then the video, before saving. mediaType, setupDone and
 * the companion bitmapList are shared across these callbacks and decide which branch runs.
 */
package com.torvenia.zjs.ugc.ui.publish

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.location.AMapLocation
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.component.dialog.DefaultConfirmDialog
import com.torvenia.common.component.dialog.ProgressDialog
import com.torvenia.common.utils.BaseApp
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.showToast
import com.torvenia.common.utils.showToastRes
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.ugc.model.bean.AIVideoCreateParam
import com.torvenia.zjs.ugc.model.bean.SaveDynamicReq
import com.torvenia.zjs.ugc.model.bean.UgcChannelList
import com.torvenia.zjs.ugc.model.bean.UgcTopic
import com.torvenia.zjs.ugc.ui.adapter.PoiTagAdapter
import com.torvenia.zjs.ugc.ui.topic.UgcTopicSearchActivity
import com.torvenia.zjs.ugc.ui.video.ChooseVideoCoverActivity
import com.torvenia.zjs.ugc.ui.video.ChooseVideoCoverActivity.BitmapItem
import com.torvenia.zjs.ugc.ui.video.VideoViewerActivity
import com.torvenia.zjs.ui.activity.MainActivity
import com.torvenia.zjs.ui.view.albumview.AddButtonClickListener
import com.torvenia.zjs.ui.view.albumview.ImageData
import com.torvenia.zjs.utils.QiNiuUploadManager
import com.torvenia.zjs.utils.put
import com.qiniu.android.storage.UpCancellationSignal
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UpProgressHandler
import com.qiniu.android.storage.UploadOptions
import com.tencent.qcloud.ugckit.module.upload.impl.TVCUtils
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.activity_add_dynamic.*
import kotlinx.android.synthetic.main.item_topic_tag_delete.view.*
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.MessageFormat

/**
 * 发布动态
 */
@Route(path = "/ugc/AddDynamicActivity")
class AddDynamicActivity : BaseLocationActivity() {
    /**
     * Activity-scoped view model that keeps topics, channel, poiItem and imageUri across all of
     * the launcher callbacks below.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(AddDynamicViewModel::class.java)
    }

    /**
     * Shows nearby POIs in a horizontal list. A tap on the item whose poiId equals selectedId
     * passes null to setPoiItem, which clears the choice. A tap on any other item selects that
     * item. updateLocation later writes the new selectedId back into this adapter.
     */
    private val adapter by lazy(LazyThreadSafetyMode.NONE) {
        PoiTagAdapter(ArrayList<PoiItem>()).also {
            it.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
                val poiItem = it.data[position] as PoiItem
                if (it.selectedId == poiItem.poiId) {
                    viewModel.setPoiItem(null)
                } else {
                    viewModel.setPoiItem(poiItem)
                }
            }
        }
    }

    /**
     * Shown by onBackPressed. Back therefore never leaves at once: only the positive button
     * finishes the activity, and cancel just dismisses the dialog.
     */
    private val confirmDialog by lazy {
        DefaultConfirmDialog(this).also {
            it.setPositiveButton(R.string.btn_confirm) { dialog, _ ->
                dialog.dismiss()
                finish()
            }
            it.setNegativeButton(R.string.btn_cancel) { dialog, _ ->
                dialog.dismiss()
            }
            it.setTitleText(R.string.ugc_finish_confirm)
        }
    }

    private val pDialog by lazy {
        ProgressDialog()
    }

    /**
     * Holds the paths that were last handed to launchImageFilter, null included. They are
     * forwarded as imgs in the AI video parameters.
     */
    private var selectedImagePaths: ArrayList<String>? = null

    /**
     * One-time guard for requestLocationPermission and loadChannelList. It is set on the first
     * accepted media, either in handleVideoUri or in a successful image filter result, so later
     * picks don't repeat the setup.
     */
    private var setupDone = false

    /**
     * 1 means images and 2 means video. The value selects the visible layout, the image check in
     * validatePublishForm, and the upload branch in submit.
     */
    var mediaType = 1

    /**
     * Adds the returned topic only when the list does not already contain it, so choosing the same
     * topic twice keeps one tag. The tag layout is rebuilt after each add.
     */
    private val topicLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            result.data?.getSerializableExtra("ugc_topic")?.also {
                if (it is UgcTopic && !viewModel.topics.contains(it)) {
                    viewModel.topics.add(it)
                    refreshTopicTags()
                }
            }
        }
    }

    /**
     * The cover chooser marks its choice inside the shared bitmapList. If nothing is marked when
     * it returns OK, the current cover stays unchanged.
     */
    private val coverPickLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            BitmapItem.getSelected(bitmapList)?.also { item ->
                video_cover.setImageBitmap(item.bitmap)
                imageDel.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Picks the entry mode. A non-empty video path wins and switches to video mode. Otherwise a
     * "uri" extra is resolved to a file path and sent to the image filter. With neither extra, the
     * picker opens for images only.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun handleIntentExtras() {
        val coverpath = intent.getStringExtra("coverpath")
        val videopath = intent.getStringExtra("key_video_editer_path")
        //视频文件
        if (!TextUtils.isEmpty(videopath)) {
            mediaType = 2
            switchMediaView(mediaType)
            if (!TextUtils.isEmpty(coverpath)) {
                // Using the current time as the signature gives each load a new Glide cache key,
                // so a cover file rewritten at the same path is read again rather than served from
                // cache.
                val options = RequestOptions().signature(ObjectKey(System.currentTimeMillis()))
                Glide.with(this)
                    .load(File(coverpath!!))
                    .apply(options)
                    .into(video_cover)
                imageDel.visibility = View.VISIBLE
            }
            // Runs the one-time setup and opens the preview. The preview's result then decides
            // whether this screen stays open.
            handleVideoUri(Uri.fromFile(File(videopath!!)))
        } else {
            val uri = intent.getStringExtra("uri")
            if (!TextUtils.isEmpty(uri)) {
                val selectedPhotoPath = TVCUtils.getAbsolutePath(this, uri)
                launchImageFilter(arrayListOf(selectedPhotoPath))
            } else {
                launchPhotoPicker(PhotoPickerActivity.TYPE_ONLY_IMG)
            }
        }
    }

    /**
     * A missing "select" extra passes null to setPoiItem, which has the same effect as deselecting
     * a POI.
     */
    private val locationLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK)
            viewModel.setPoiItem(it.data?.getParcelableExtra("select"))
    }

    /**
     * Sets the channel in the view model and writes its name to the label directly, without
     * waiting for channelLiveData.
     */
    private val columnLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            it.data?.getParcelableExtra<UgcChannelList>("selected")?.also { column ->
                viewModel.setChannel(column)
                tv_column.text = column.name
            }
        }
    }

    /**
     * On OK the uri returned by the preview becomes imageUri. That uri is the source for the video
     * upload and the input for the cover chooser. Any other result closes this screen.
     */
    private val videoLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            viewModel.setImageUri(it.data?.getParcelableExtra("uri"))
        } else {
            finish()
        }
    }

    // 选中照片的回调
    private val photoPickLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                // Falls back to 1 (images) when the data or the extra is missing.
                mediaType = result.data?.getIntExtra("ACTION_TYPE_IMG_OR_VIDEO", 1)
                    ?: 1
                switchMediaView(mediaType)
                // Values other than 1 or 2 leave the views unchanged and launch nothing further.
                when (mediaType) {
                    1 -> {
                        launchImageFilter(result.data?.getStringArrayListExtra("extra_image_results"))
                    }
                    2 -> {
                        val selectedVideoUri = result.data?.getParcelableExtra<Uri>("extra_video_results")
                        handleVideoUri(selectedVideoUri)
                    }
                }
            } else if (album_view.images.isEmpty()) {
                finish()
            }
        }

    /**
     * 普通视频
     */
    private fun handleVideoUri(selectedVideoUri: Uri?) {
        // Same one-time guard as in imageFilterLauncher, so whichever media arrives first triggers
        // the setup.
        if (!setupDone) {
            setupDone = true
            requestLocationPermission()
            viewModel.loadChannelList()
        }
        // A null uri still runs the setup above but opens no preview.
        selectedVideoUri?.also {
            videoLauncher.launch(VideoViewerActivity.getIntent(this, it))
        }
    }

    /**
     * On OK, builds an ImageData from each returned Uri's path, using an empty string when the
     * path is null. These are appended to the album, so images add up across picks instead of
     * replacing earlier ones.
     */
    private val imageFilterLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                if (!setupDone) {
                    setupDone = true
                    requestLocationPermission()
                    viewModel.loadChannelList()
                }
                val selectedImageList =
                    result.data?.getParcelableArrayListExtra<Uri>("uris")?.map {
                        ImageData(it.path ?: "")
                    }
                selectedImageList?.let {
                    album_view.apply {
                        this.images.addAll(it)
                        refreshAdapter()
                    }
                }
            } else if (album_view.images.isEmpty()) {
                finish()
            }
        }

    override fun getLayoutId() = R.layout.activity_add_dynamic

    override fun isLocationEnabled(): Boolean {
        return true
    }

    override fun onPermissionGranted() {
        onPermissionSuccess()
    }

    override fun needsPermission(): Boolean {
        return false
    }

    /**
     * Connects the view model outputs to the UI. It must run before any launcher result can push
     * values.
     */
    private fun observeViewModel() {
        viewModel.channelLiveData.observe(this) { column ->
            tv_column.text = column?.name ?: ""
        }
        viewModel.poiLiveData.observe(this) {
            updateLocation(it)
        }
        // On a successful save, posts the channel id on the feed refresh bus so the feed can
        // reload that channel, then opens MainActivity and closes this screen. The id is taken
        // from the chosen channel, then from the loaded channel, then falls back to an empty
        // string.
        viewModel.saveResult.observe(this) {
            closeProgressDialog()
            showToastRes(this@AddDynamicActivity, R.string.ugc_publish_success)
            val channelId = viewModel.channel?.id ?: viewModel.channelLiveData.value?.id ?: ""
            LiveEventBus.get("feed_refresh_single_channel", String::class.java).post(channelId)
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        // Re-enables the buttons so the user can retry after a toast. A null message is handled
        // like success and leaves to MainActivity without a toast.
        viewModel.errorMessage.observe(this) {
            closeProgressDialog()
            enableSubmitButtons()
            if (it == null) {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            } else
                showToast(this, it)
        }
    }

    /**
     * Both buttons are disabled together so a second submit or an AI step can't start while an
     * upload is running. They are re-enabled in the error paths.
     */
    private fun disableSubmitButtons() {
        ugc_photo_commit.isEnabled = false
        ugc_ai_next.isEnabled = false
    }

    private fun enableSubmitButtons() {
        ugc_photo_commit.isEnabled = true
        ugc_ai_next.isEnabled = true
    }

    /**
     * Toggles the layout_loading overlay, not pDialog.
     */
    private fun closeProgressDialog() {
        layout_loading.visibility = View.GONE
    }

    private fun showProgressDialog() {
        layout_loading.visibility = View.VISIBLE
    }

    /**
     * Disables the buttons and shows the overlay before any async step. Each step's callback
     * starts the next one, and only the final save or an error restores the UI.
     */
    private fun submit() {
        disableSubmitButtons()
        showProgressDialog()
        when (mediaType) {
            // Image branch: compress the album paths, fetch an upload token, upload the compressed
            // files, then save with resType 1 using the returned picture list.
            1 -> viewModel.compressImages(album_view.images.map { it.path }) { paths ->
                viewModel.fetchQiNiuUploadToken { uploadToken ->
                    viewModel.upload2Qiniu(paths, uploadToken) { pics ->
                        val channelId = viewModel.channel?.id ?: viewModel.channelLiveData.value?.id ?: ""
                        val content = et_content.text.toString()
                        // Topic label ids, in the order the tags were added.
                        val tags = viewModel.topics.map { it.labelId }.toMutableList()
                        val longitude = viewModel.poiItem?.latLonPoint?.longitude?.toString()
                        val latitude = viewModel.poiItem?.latLonPoint?.latitude?.toString()
                        // If the label still shows the placeholder text, location is sent as null.
                        // Otherwise the shown POI title is sent. Longitude and latitude are null
                        // whenever no poiItem is set.
                        val position = if (getString(R.string.ugc_select_location) == tv_location.text.toString())
                            null
                        else
                            tv_location.text.toString()
                        val classType = ZJSApplication.instance.getClassType()
                        val saveDynamicReq = SaveDynamicReq(
                            channelId = channelId,
                            content = content,
                            pics = pics,
                            labels = tags,
                            longitude = longitude,
                            latitude = latitude,
                            location = position,
                            classType = classType,
                            resType = 1
                        )
                        viewModel.save(saveDynamicReq, isAi = false)
                    }
                }
            }
            2 -> {
                // The cover is whatever BitmapItem is marked in bitmapList. After imageDel clears
                // that mark, cover and coverData are null.
                val cover = BitmapItem.getSelected(bitmapList)?.bitmap
                val coverData = cover?.let {
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    // JPEG at quality 100, written into memory so the cover can be uploaded as
                    // bytes.
                    it.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
                    byteArrayOutputStream.toByteArray()
                }
                viewModel.fetchQiNiuUploadToken { uploadToken ->
                    viewModel.uploadImgWithBytes(coverData, uploadToken) { picUrl ->
                        val key = "zjsportal/ugc/video/android/${System.currentTimeMillis()}"
                        val uploadManager = QiNiuUploadManager.getUploadManager()
                        // Streams the video from imageUri through contentResolver, so the video
                        // never has to be read into memory here.
                        uploadManager.put(viewModel.imageUri,
                            contentResolver, key, uploadToken,
                            UpCompletionHandler { k, info, _ ->
                                if (info.isOK) {
                                    val channelId = viewModel.channel?.id ?: viewModel.channelLiveData.value?.id ?: ""
                                    val content = et_content.text.toString()
                                    val tags = viewModel.topics.map { it.labelId }.toMutableList()
                                    val longitude = viewModel.poiItem?.latLonPoint?.longitude?.toString()
                                    val latitude = viewModel.poiItem?.latLonPoint?.latitude?.toString()
                                    val position = if (getString(R.string.ugc_select_location) == tv_location.text.toString()) null else tv_location.text.toString()
                                    val classType = ZJSApplication.instance.getClassType()
                                    val saveDynamicReq = SaveDynamicReq(
                                        channelId = channelId,
                                        content = content,
                                        labels = tags,
                                        longitude = longitude,
                                        latitude = latitude,
                                        location = position,
                                        video = "${ConstanceValue.imageBaseUrl}$k",
                                        classType = classType,
                                        videoCover = if (TextUtils.isEmpty(picUrl)) null else picUrl,
                                        resType = 2
                                    )
                                    viewModel.save(saveDynamicReq, isAi = true)
                                } else {
                                    closeProgressDialog()
                                    enableSubmitButtons()
                                    showToast(this, "上传失败")
                                }
                            },
                            UploadOptions(null, null, false,
                                UpProgressHandler { _, percent ->
                                    layout_loading.findViewById<TextView>(R.id.tv_loading)
                                        .text = MessageFormat.format(getString(R.string.txt_loading), (percent * 100).toInt())
                                },
                                UpCancellationSignal { isDestroyed }
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Shows at most three POIs. Null or empty results clear the list, fewer than four are shown as
     * they are, and four or more are cut to the first three; for example, 4 results become items 0
     * to 2.
     */
    override fun onPoiResult(result: PoiResult) {
        if (result.pois == null || result.pois.isEmpty()) {
            adapter.setNewData(null)
        } else {
            if (result.pois.size < 4) {
                adapter.setNewData(result.pois)
            } else {
                adapter.setNewData(result.pois.subList(0, 3))
            }
        }
    }

    /**
     * Re-runs searchNearby on every location update. Its results come back through onPoiResult.
     */
    override fun onLocationUpdated(location: AMapLocation) {
        searchNearby(null, 3)
    }

    /**
     * Keeps the label and the highlighted item in sync with the chosen POI. A full notify is used
     * because the highlight can move between any two items.
     */
    private fun updateLocation(poiItem: PoiItem?) {
        if (poiItem == null) {
            tv_location.text = getString(R.string.ugc_select_location)
        } else {
            tv_location.text = poiItem.title
        }
        adapter.selectedId = poiItem?.poiId
        adapter.notifyDataSetChanged()
    }

    /**
     * Rebuilds the whole tag adapter from viewModel.topics. Deleting a tag removes it from the
     * list and calls this method again, so the view always mirrors the list.
     */
    private fun refreshTopicTags() {
        tag_flow_layout.adapter = object : TagAdapter<UgcTopic>(viewModel.topics) {
            override fun getView(parent: FlowLayout?, position: Int, t: UgcTopic): View {
                return layoutInflater.inflate(
                    R.layout.item_topic_tag_delete,
                    tag_flow_layout, false
                ).apply {
                    tv_channel.text = "#${t.labelName}"
                    imageDel.setOnClickListener {
                        viewModel.topics.remove(t)
                        refreshTopicTags()
                    }
                }
            }
        }
    }

    /**
     * Sets image mode as the default layout. switchMediaView in handleIntentExtras can change it
     * later, so this must run first.
     */
    private fun initView() {
        video_cover_layout.visibility = View.GONE
        album_view.visibility = View.VISIBLE
        return_ico.setOnClickListener {
            onBackPressed()
        }

        ugc_photo_commit.setOnClickListener {
            validatePublishForm {
                submit()
            }
        }

        // The empty listener consumes taps, so views under the loading overlay can't be clicked
        // during an upload.
        layout_loading.setOnClickListener {}

        // Does nothing until the preview has returned a video uri.
        video_cover.setOnClickListener {
            viewModel.imageUri?.also {
                coverPickLauncher.launch(ChooseVideoCoverActivity.getIntent(this, it))
            }
        }
        // Clears the mark in the shared list, so a later submit sends no cover bytes.
        imageDel.setOnClickListener {
            BitmapItem.clearSelected(bitmapList)
            video_cover.setImageDrawable(null)
            imageDel.visibility = View.GONE
        }

        // After validation, packs the current form into AIVideoCreateParam and starts the AI
        // setting screen. The channel and location use the same fallbacks as submit.
        ugc_ai_next.setOnClickListener {
            validateAiForm {
                val intent = Intent(this, AIVideoSettingActivity::class.java)
                val channelId = viewModel.channel?.id ?: viewModel.channelLiveData.value?.id ?: ""
                val content = ai_et_content.text.toString()
                val title = ai_title.text.toString()
                val imgs = selectedImagePaths
                val longitude = viewModel.poiItem?.latLonPoint?.longitude?.toString()
                val latitude = viewModel.poiItem?.latLonPoint?.latitude?.toString()
                val position = if (getString(R.string.ugc_select_location) == tv_location.text.toString()) null else tv_location.text.toString()
                val classType = ZJSApplication.instance.getClassType()
                val aiVideoCreateParam = AIVideoCreateParam(
                        channelId = channelId,
                        content = content,
                        imgs = imgs,
                        longitude = longitude,
                        latitude = latitude,
                        location = position,
                        classType = classType,
                        title = title
                    )
                intent.putExtra("AIVideoCreateParam", aiVideoCreateParam)
                // onActivityResult handles 0x411 by finishing this screen, whatever the result
                // code.
                startActivityForResult(intent, 0x411)
            }
        }
        album_view.setAddButtonClickListener(object : AddButtonClickListener {
            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun onAddClick() {
                launchPhotoPicker(PhotoPickerActivity.TYPE_ONLY_IMG)
            }
        })

        // These request codes are only routing keys for launchForRequest: 1038 is location, 1042
        // is topic and 1037 is column.
        layout_location.setOnClickListener {
            launchForRequest(1038)
        }

        layout_select_topic.setOnClickListener {
            launchForRequest(1042)
        }

        layout_select_column.setOnClickListener {
            launchForRequest(1037)
        }

        rv_location.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        rv_location.adapter = adapter
        // Updates the character counters after each edit of the AI content and title fields.
        ai_et_content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                s?.also {
                    ai_content_count.text = getString(R.string.ai_content_count, s.length.toString())
                }
            }
        })
        ai_title.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                s?.also {
                    ai_title_count.text = getString(R.string.et_text_count, s.length.toString())
                }
            }
        })
    }

    /**
     * Content must not be blank. Images are required only in mode 1, so video mode passes with
     * text alone.
     */
    private fun validatePublishForm(onValidated: (() -> Unit)?) {
        when {
            et_content.text.toString().isBlank() -> {
                showToastRes(this, R.string.ugc_hint_content)
            }
            mediaType == 1 && album_view.images.isEmpty() -> {
                showToastRes(this, R.string.ugc_hint_image_select)
            }
            else -> {
                onValidated?.invoke()
            }
        }
    }

    /**
     * Title and content must not be blank, and both cases show the same hint. Content must be at
     * least 50 characters long, so 49 is rejected and 50 passes.
     */
    private fun validateAiForm(onValidated: (() -> Unit)?) {
        when {
            ai_title.text.toString().isBlank() -> {
                showToastRes(this, R.string.ugc_hint_content)
            }
            ai_et_content.text.toString().isBlank() -> {
                showToastRes(this, R.string.ugc_hint_content)
            }
            ai_et_content.text.toString().length < 50 -> {
                showToastRes(this, R.string.ugc_content_limit)
            }
            else -> {
                onValidated?.invoke()
            }
        }
    }

    private fun launchForRequest(
        requestCode: Int
    ) {
        when (requestCode) {
            1037 -> {
                val intent = Intent(this, ColumnSelectActivity::class.java)
                // Sends the current channel under "selected", the same key columnLauncher reads
                // back.
                intent.putExtra("selected", viewModel.channel)
                columnLauncher.launch(intent)
            }
            1042 -> {
                val intent = Intent(
                    this,
                    UgcTopicSearchActivity::class.java
                )
                intent.putExtra("type", 1)
                topicLauncher.launch(intent)
            }
            1038 -> {
                val intent = Intent(this, LocationSelectActivity::class.java)
                intent.putExtra("select", viewModel.poiItem)
                // Adds the coordinates only when the base class reports that it has them.
                if (hasCoordinates()) {
                    intent.putExtra("longitude", getLongitude())
                    intent.putExtra("latitude", getLatitude())
                }
                locationLauncher.launch(intent)
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun launchPhotoPicker(typeOnlyImg: Int) {
        // Passes album_view.selectableCount and the media type filter to the picker.
        photoPickLauncher.launch(PhotoPickerActivity.getIntent(this, album_view.selectableCount, typeOnlyImg))
    }

    /**
     * Records the paths for the AI step before opening the filter. A null list opens the filter
     * without the extra.
     */
    private fun launchImageFilter(selectImages: ArrayList<String>?) {
        selectedImagePaths = selectImages
        val intent = Intent(this, ImageFilterActivity::class.java)
        selectedImagePaths?.also {
            intent.putExtra("extra_image_results", it)
        }
        imageFilterLauncher.launch(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            0x411 -> {
                finish()
            }
        }
    }

    /**
     * Always asks for confirmation instead of closing right away.
     */
    override fun onBackPressed() {
        confirmDialog.show()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Makes the content lay out behind a transparent status bar on Lollipop and later. KitKat
        // falls back to a translucent status bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            @Suppress("DEPRECATION")
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            @Suppress("DEPRECATION")
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            @Suppress("DEPRECATION")
            window.statusBarColor = Color.TRANSPARENT
            @Suppress("DEPRECATION")
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = option
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        // In light mode, sets the light status and navigation bar flags on top of the existing
        // flags. In night mode, clears only those two bits.
        val isLightMode = !BaseApp.INSTANCE.isNightMode()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            val vis = decorView!!.systemUiVisibility
            window.decorView.systemUiVisibility = (if (isLightMode) vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR else vis and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv())
        }

        // Order matters here. initView sets the default layout, observers must exist before
        // results arrive, and handleIntentExtras may switch the layout or launch another screen.
        initView()
        observeViewModel()
        handleIntentExtras()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The cover list is static, so it is cleared here; otherwise its bitmaps would carry over
        // into the next instance.
        bitmapList.clear()
    }

    /**
     * Shows the album for 1 and the cover layout for 2. Any other value leaves both views as they
     * are.
     */
    private fun switchMediaView(mediaType: Int) {
        when (mediaType) {
            1 -> {
                album_view.visibility = View.VISIBLE
                video_cover_layout.visibility = View.GONE
            }
            2 -> {
                album_view.visibility = View.GONE
                video_cover_layout.visibility = View.VISIBLE
            }
        }
    }

    companion object {
        /**
         * Process-wide list that outlives each instance. BitmapItem.getSelected and clearSelected
         * read and reset the chosen cover in it.
         */
        val bitmapList = ArrayList<BitmapItem>()
    }
}
