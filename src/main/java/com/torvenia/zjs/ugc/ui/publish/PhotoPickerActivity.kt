/*
 * Hosts a photo picker fragment and enforces a media rule on each selection change: a video is
 * accepted only as the first pick, and only when it lasts between 1 second and 5 minutes.
 * Accepting a video ends the screen at once with RESULT_OK, and the video's uri and action type 2
 * are added to the launching intent. A video added after images, or one out of range, is removed
 * again with a toast. selectedCount remembers the previous size so each change can be told apart
 * from a removal. getIntent supplies the selectable count and open type that the fragment is built
 * from.
 */
package com.torvenia.zjs.ugc.ui.publish

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.annotation.RequiresApi
import com.torvenia.common.component.photopicker.picker.PhotoPickerFragment
import com.torvenia.common.component.viewGroup.BaseSkinCompatActivity
import com.torvenia.common.utils.showToast
import com.torvenia.zjs.R
import com.zhihu.matisse.internal.entity.Item

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class PhotoPickerActivity : BaseSkinCompatActivity() {
    companion object {
        /**
         * Open types passed to the fragment; an intent without one defaults to TYPE_IMG_AND_VIDEO.
         */
        val TYPE_ONLY_IMG = 0
        val TYPE_IMG_AND_VIDEO = 1
        /**
         * Converted to milliseconds when checked: 5 * 60 * 1000 = 300000 ms.
         */
        val VIDEO_LIMIT_MINUTES = 5

        var OPEN_PICKER_TYPE = "open_picker_type"

        /**
         * Builds the launch intent; openType and photoPickerFragment read these two extras back.
         */
        fun getIntent(context: Context, selectableCount: Int, openType: Int) : Intent {
            return Intent(context, PhotoPickerActivity::class.java)
                .apply { putExtra("selectable_count", selectableCount); putExtra(OPEN_PICKER_TYPE, openType) }
        }
    }
    /**
     * Selection size after the previous change, compared with the new list to detect an added
     * item.
     */
    var selectedCount: Int = 0
    private val openType by lazy { intent.getIntExtra(OPEN_PICKER_TYPE, TYPE_IMG_AND_VIDEO) }
    /**
     * Created on first use in initView; it allows 9 items when the intent carries no count.
     */
    val photoPickerFragment by lazy {
        PhotoPickerFragment
            .newInstance(intent.getIntExtra("selectable_count", 9), openType)
            .also { picker ->
                picker.onItemClickListener = object : PhotoPickerFragment.OnItemClickListener {
                    override fun onItemsChanged(selectedList: List<Item>) {
                        // Only growth is checked, and the newest pick is taken to be the last list
                        // entry.
                        if (selectedList.size > selectedCount) {
                            val latestSelect = selectedList[selectedList.size - 1]
                            // With nothing selected before, a video is allowed subject to length.
                            // For example, a 4-minute video is 240000 ms, which is within range,
                            // so it is returned at once.
                            if (selectedCount == 0) {
                                if (latestSelect.isVideo()) {
                                    if (latestSelect.duration > VIDEO_LIMIT_MINUTES * 60 * 1000) {
                                        picker.removeItem(latestSelect)
                                        this@PhotoPickerActivity.showToast("请上传5分钟以内的视频！")
                                        return
                                    } else if (latestSelect.duration < 1000) {
                                        picker.removeItem(latestSelect)
                                        this@PhotoPickerActivity.showToast("“不能上传小于1秒的视频哦")
                                        return
                                    } else {
                                        // Reuses the launching intent as the result, so its
                                        // original extras travel back as well.
                                        intent.putExtra("ACTION_TYPE_IMG_OR_VIDEO", 2)
                                        //视频相关信息
                                        intent.putExtra("extra_video_results", latestSelect.uri)

                                        setResult(Activity.RESULT_OK, intent)
                                        this@PhotoPickerActivity.finish()
                                    }
                                }
                            } else {
                                // If images are already chosen, a newly added video is dropped so
                                // the selection never mixes media.
                                if (latestSelect.isVideo()) {
                                    picker.removeItem(latestSelect)
                                    this@PhotoPickerActivity.showToast("请取消选中图片后再选择视频！")
                                }
                            }
                        }
                        // Reached after every change except the two rejected first-pick videos,
                        // which return earlier.
                        selectedCount = picker.getSelectedCount()
                    }

                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_picker)
        // Both bars use the same dark color; the version check repeats the class's Lollipop
        // requirement.
        val statusColor = resources.getColor(R.color.ugc_dialog_black)
        val navColor = resources.getColor(R.color.ugc_dialog_black)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.apply {
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = statusColor
                navigationBarColor = navColor
            }
        }
        initView()
    }

    private fun initView() {
        // Does not throw if state was already saved, but the transaction can then be lost.
        supportFragmentManager.beginTransaction()
            .replace(R.id.photo_fragment, photoPickerFragment, "photo_fragment")
            .commitAllowingStateLoss()
    }
}
