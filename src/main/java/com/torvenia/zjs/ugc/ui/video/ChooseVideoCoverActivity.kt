/*
 * Lets the user pick a cover frame from the video at the URI passed in, with a large preview above
 * a strip of thumbnails. The frames live in the shared AddDynamicActivity.bitmapList. If that list
 * already has items, they are shown again. Otherwise frames are pulled on an IO coroutine from a
 * lazily created MediaMetadataRetriever and appended to it. The selection is kept only as each
 * BitmapItem's isSelected flag, which the thumbnail clicks rewrite. Completing returns RESULT_OK,
 * and the choice stays in the shared list.
 */
package com.torvenia.zjs.ugc.ui.video

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.common.component.viewGroup.mvp.BaseSlideBackActivity
import com.torvenia.common.utils.BaseApp
import com.torvenia.zjs.R
import com.torvenia.zjs.databinding.ActivityChooseVideoCoverBinding
import com.torvenia.zjs.ugc.ui.publish.AddDynamicActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChooseVideoCoverActivity : BaseSlideBackActivity() {

    companion object {
        fun getIntent(context: Context, uri: Uri) =
            Intent(context, ChooseVideoCoverActivity::class.java).also {
                it.putExtra("uri", uri)
            }
    }

    /**
     * Read lazily from the "uri" extra that getIntent puts in; it is null if the activity was
     * started without it.
     */
    val uri: Uri? by lazy {
        intent.getParcelableExtra("uri")
    }

    /**
     * The delegate is kept as its own field so the error path can ask isInitialized() and skip
     * creating a retriever just to release it.
     */
    private val mmrDelegate = lazy {
        MediaMetadataRetriever().also {
            it.setDataSource(this, uri)
        }
    }
    val mmr: MediaMetadataRetriever by mmrDelegate

    private lateinit var activityMainBinding: ActivityChooseVideoCoverBinding
    val adapter: BitmapListAdapter by lazy { BitmapListAdapter(ArrayList()) }

    fun showFrames() {
        val bitmapList = AddDynamicActivity.bitmapList
        // Cached frames are reused. getSelected falls back to the first item, so the preview shows
        // the flagged frame or else the first one.
        if (bitmapList.isNotEmpty()) {
            val item = BitmapItem.getSelected(bitmapList)
            (item ?: run {
                BitmapItem.setSelected(bitmapList, 0)
                bitmapList[0]
            }).run {
                activityMainBinding.previewImage.setImageBitmap(bitmap)
            }
            // The adapter is handed the shared list itself, so selection changes made through
            // AddDynamicActivity.bitmapList show on the next refresh.
            adapter.setNewData(bitmapList)
            return
        }

        try {
            // extractMetadata returns text. A missing or non-numeric duration throws at toLong,
            // and the catch below then closes the screen.
            val duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            val step = duration.toLong() / (BitmapItem.COUNT)

            // The retriever is released once this coroutine finishes, fails or is cancelled with
            // the lifecycle.
            lifecycleScope.launch(Dispatchers.IO) {
                // The range is inclusive, so up to COUNT + 1 frames are taken. For example, a 12000 ms
                // video gives a step of 2000 and frames at 0, 2000, …, 12000 ms.
                for (it in 0..BitmapItem.COUNT) {
                    // A frame the retriever cannot supply fails the non-null Bitmap check in
                    // frameOf. That timestamp is then skipped, and its index leaves a gap in pos.
                    val frame = try {
                        frameOf(step * it)
                    } catch (e: NullPointerException) {
                        continue
                    }
                    // Only the first frame actually added starts out selected, because the list is
                    // still empty at that moment.
                    bitmapList.add(
                        BitmapItem(
                            frame,
                            it,
                            bitmapList.isEmpty()
                        )
                    )
                    // The preview is filled as soon as the first frame exists rather than after
                    // the whole loop.
                    if (bitmapList.size == 1) {
                        // get the first frame
                        withContext(Dispatchers.Main) {
                            activityMainBinding.previewImage.setImageBitmap(bitmapList[0].bitmap)
                        }
                    }
                }
                withContext(Dispatchers.Main) {
                    adapter.setNewData(bitmapList)
                }
            }.invokeOnCompletion { mmr.release() }

        } catch (e: Exception) {
            e.printStackTrace()
            // This catch only sees failures before the launch, such as reading the duration.
            // Errors inside the coroutine do not reach it.
            if (mmrDelegate.isInitialized()) mmr.release()
            finish()
        }
    }

    /**
     * The time is converted from milliseconds to microseconds. OPTION_CLOSEST_SYNC returns the
     * nearest sync frame, which can differ from the exact time asked for.
     */
    private fun frameOf(time: Long): Bitmap = mmr.getFrameAtTime(
        time * 1000,
        MediaMetadataRetriever.OPTION_CLOSEST_SYNC
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置状态栏透明
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Lets the layout draw under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4到5.0
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        // 沉浸式状态栏
        val showDark = !BaseApp.INSTANCE.isNightMode()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decor = window.decorView
            // 状态栏字体是否显示为深色
            decor.systemUiVisibility = if (showDark) {
                (decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
            } else {
                (decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                        and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv())
            }
        }

        activityMainBinding = ActivityChooseVideoCoverBinding.inflate(layoutInflater)
        setContentView(activityMainBinding.root)

        // <editor-fold desc="Set up view actions">

        activityMainBinding.titleView.setText(R.string.video_choose_cover)

        activityMainBinding.cancelButton.setOnClickListener {
            finish()
        }

        // Hands back the same intent the screen was started with, including its "uri" extra.
        activityMainBinding.completeButton.setOnClickListener {
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        activityMainBinding.thumbnailList.adapter = adapter
        // The whole list is refreshed so the previously selected thumbnail also loses its
        // highlight.
        adapter.setOnItemClickListener { _, _, position ->
            BitmapItem.setSelected(AddDynamicActivity.bitmapList, position)
            activityMainBinding.previewImage.setImageBitmap(AddDynamicActivity.bitmapList[position].bitmap)
            adapter.notifyDataSetChanged()
        }

        // </editor-fold>

        showFrames()
    }

    /**
     * Binds each item's bitmap and marks img_card selected from the item's flag.
     */
    class BitmapListAdapter(data: MutableList<BitmapItem>) :
        BaseQuickAdapter<BitmapItem, BaseViewHolder>(R.layout.item_video_cover_info_list, data) {

        override fun convert(holder: BaseViewHolder?, item: BitmapItem) {
            holder?.let {
                it.getView<ImageView>(R.id.iv_pic).setImageBitmap(item.bitmap)
                it.getView<View>(R.id.img_card).isSelected = item.isSelected
            }
        }
    }

    /**
     * pos is the frame's loop index, not its list index, since skipped frames leave gaps.
     */
    data class BitmapItem(
        val bitmap: Bitmap,
        val pos: Int,
        var isSelected: Boolean
    ) {
        companion object {
            const val COUNT = 6

            fun clearSelected(list: List<BitmapItem>) {
                list.forEach {
                    it.isSelected = false
                }
            }

            /**
             * Flags exactly the item at index pos and clears all others; a pos outside the list
             * clears every flag.
             */
            fun setSelected(list: List<BitmapItem>, pos: Int) {
                list.forEachIndexed { index, bitmapItem ->
                    bitmapItem.isSelected = index == pos
                }
            }

            /**
             * Returns null only for an empty list; when nothing is flagged it returns the first
             * item.
             */
            fun getSelected(list: List<BitmapItem>): BitmapItem? {
                return if (list.isEmpty()) {
                    null
                } else {
                    list.find { it.isSelected } ?: list[0]
                }
            }
        }
    }

}
