/*
 * Lets the user pick images from a device album and returns their paths to the caller. onCreate
 * sets up a transparent status bar and the views. Inside the checkPermission block it wires the
 * AlbumsSpinner to the AlbumsAdapter and starts AlbumCollection loading. The loaded cursor fills
 * the adapter, and the selected row becomes an Album that PhotoPickerView shows. The album
 * selection is saved and restored through AlbumCollection. Confirm returns the checked paths with
 * RESULT_OK.
 */
package com.torvenia.common.component.photopicker

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import com.torvenia.common.R
import com.torvenia.common.component.photopicker.picker.adapter.AlbumsAdapter
import com.torvenia.common.component.photopicker.picker.widget.AlbumsSpinner
import com.torvenia.common.component.photopicker.picker.widget.CheckStateListener
import com.torvenia.common.component.photopicker.picker.widget.PhotoPickerView
import com.torvenia.common.component.viewGroup.mvp.GrayActivity
import com.torvenia.common.extentions.permission.checkPermission
import com.torvenia.common.utils.getStatusBarHeight
import com.torvenia.common.utils.StatusBarUtil
import com.zhihu.matisse.internal.entity.Album
import com.zhihu.matisse.internal.model.AlbumCollection
import kotlinx.android.synthetic.main.activity_zjs_photo_picker.*
import org.jetbrains.anko.topPadding
import kotlin.LazyThreadSafetyMode
import kotlin.lazy

/**
 * 图片选择页面
 */
class ZjsPhotoPickerActivity : GrayActivity(), CheckStateListener, AdapterView.OnItemSelectedListener,
    AlbumCollection.AlbumCallbacks {

    /**
     * Reports loaded or reset album cursors through onAlbumLoad and onAlbumReset, and tracks which
     * album is currently selected.
     */
    private val albumCollection: AlbumCollection by lazy(LazyThreadSafetyMode.NONE) {
        AlbumCollection()
    }
    private val albumsAdapter: AlbumsAdapter by lazy(LazyThreadSafetyMode.NONE) {
        // Starts with no cursor; onAlbumLoad swaps one in.
        AlbumsAdapter(this, null, false)
    }

    /**
     * 选择图片所在文件夹的弹窗的View
     */
    private val albumsSpinner: AlbumsSpinner by lazy(LazyThreadSafetyMode.NONE) {
        AlbumsSpinner(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so the window and views created afterwards use
        // it.
        setTheme(R.style.zjs_photo_picker_style)

        super.onCreate(savedInstanceState)

        val window = window
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // From Lollipop the content draws behind a transparent status bar; on KitKat only the
        // translucent flag is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        StatusBarUtil.applyDarkStatusBar(this)

        setContentView(R.layout.activity_zjs_photo_picker)

        // Content lies under the status bar, so the tab layout is padded by the status bar's
        // height.
        tab_layout.topPadding = this.getStatusBarHeight()

        initView()

        // Album loading is set up only inside this block, so nothing loads unless it runs.
        checkPermission {
            setupAlbumCollection(savedInstanceState)
        }

    }

    override fun onDestroy() {
        picker_view.destroy()
        albumCollection.onDestroy()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the current album selection so the restore call in setupAlbumCollection can select
        // it again after recreation.
        albumCollection.onSaveInstanceState(outState)
    }


    fun initView() {

        // 返回
        btn_back.setOnClickListener {
            finish()
        }

        // 确定
        btn_confirm.setOnClickListener {
            // Returns the checked paths under extra_image_results; back finishes without setting a
            // result.
            val intent = Intent()
            val checkedPaths = picker_view.selectedPaths
            intent.putStringArrayListExtra("extra_image_results", checkedPaths)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        // 监听图片选中
        picker_view.setCheckStateListener(this)

    }

    override fun onCountChanged(count: Int) {
        // Confirm is enabled only while at least one image is checked.
        btn_confirm.isEnabled = count >= 1
    }

    override fun onAlbumLoad(cursor: Cursor?) {
        albumsAdapter.swapCursor(cursor)
        // select default album.
        Handler(Looper.getMainLooper()).post {
            cursor!!.moveToPosition(albumCollection.currentSelection)
            albumsSpinner.setSelection(this, albumCollection.currentSelection)
            val album = Album.valueOf(cursor)
            showAlbum(album)
        }
    }

    override fun onAlbumReset() {
        // Drops the adapter's cursor when the loaded data is reset.
        albumsAdapter.swapCursor(null)
    }

    private fun setupAlbumCollection(savedInstanceState: Bundle?) {
        albumsSpinner.apply {
            setOnItemSelectedListener(this@ZjsPhotoPickerActivity)
            setAnchorView(top_layout)
            bindViewsWithoutAlternate(tv_fold, iv_arrow, layout_fold, mask)
            setAdapter(albumsAdapter)
        }

        // onCreate must come first; the restore then sets the saved index before loadAlbums starts
        // the query whose result arrives in onAlbumLoad.
        albumCollection.onCreate(this, this)
        albumCollection.onRestoreInstanceState(savedInstanceState)
        albumCollection.loadAlbums()
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Records the position so it is saved with the instance state, then reads the Album at
        // that cursor row and shows it.
        albumCollection.setStateCurrentSelection(position)
        albumsAdapter.cursor.moveToPosition(position)
        val album = Album.valueOf(albumsAdapter.cursor)
        showAlbum(album)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    private fun showAlbum(album: Album) {
        picker_view.loadAlbum(album)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes results on to the picker view so it can handle screens it started.
        picker_view.onActivityResult(requestCode, resultCode, data)
    }

    companion object

}
