/*
 * Shows one album as a four-column grid and tracks which pictures are checked. The constructor
 * sets up SelectionSpec, wires an AlbumMediaAdapter to a SelectedItemCollection and registers with
 * AlbumMediaCollection, whose cursor reaches the adapter through onAlbumMediaLoad. Each check
 * change comes back as onUpdate and goes on as a count to the CheckStateListener. A tap opens
 * AlbumPreviewActivity with the current selection, and onActivityResult, which the host must
 * forward, copies the selection made there back before refreshing the grid and the count.
 */
package com.torvenia.common.component.photopicker.picker.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvenia.common.component.photopicker.picker.loader.AlbumMediaCollection
import com.torvenia.common.utils.CustomGlideEngine
import com.torvenia.common.utils.dp2px
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.Album
import com.zhihu.matisse.internal.entity.Item
import com.zhihu.matisse.internal.entity.SelectionSpec
import com.zhihu.matisse.internal.model.SelectedItemCollection
import com.zhihu.matisse.internal.ui.AlbumPreviewActivity
import com.zhihu.matisse.internal.ui.adapter.AlbumMediaAdapter
import com.zhihu.matisse.internal.ui.widget.MediaGridInset

/**
 * The photo grid of the picker page: shows the pictures of the album given to loadAlbum, four to a
 * row, lets the user check up to maxSelectable of them (numbered in the order checked) and opens a
 * picture's preview on a tap. The host activity forwards onActivityResult and calls destroy.
 */
class PhotoPickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr), AlbumMediaCollection.AlbumMediaCallbacks,
        AlbumMediaAdapter.CheckStateListener, AlbumMediaAdapter.OnMediaClickListener {

    /**
     * The setter writes through to SelectionSpec, which the adapter reads, so a new limit applies
     * to later checks; the init block copies this default of 9.
     */
    var maxSelectable = 9
        set(value) {
            field = value
            SelectionSpec.getInstance().maxSelectable = value
        }

    private val recyclerView = RecyclerView(context)
    /**
     * Holds the checked items in the order they were checked; selectedPaths hands out a new
     * ArrayList of their paths.
     */
    private val selectedCollection = SelectedItemCollection(context)
    private val albumMediaCollection = AlbumMediaCollection()
    private val adapter: AlbumMediaAdapter
    private var checkStateListener: CheckStateListener? = null
    private var album: Album? = null

    /** Files of the checked pictures, in the order they were checked. */
    val selectedPaths: ArrayList<String>
        get() = ArrayList(selectedCollection.asListOfString())

    init {
        // getCleanInstance resets the spec before this view's settings go in: JPEG and PNG only,
        // with numbered checks.
        SelectionSpec.getCleanInstance().apply {
            mimeTypeSet = MimeType.of(MimeType.JPEG, MimeType.PNG)
            countable = true
            thumbnailScale = 0.85f
            imageEngine = CustomGlideEngine()
            maxSelectable = this@PhotoPickerView.maxSelectable
        }
        recyclerView.layoutManager = GridLayoutManager(context, SPAN_COUNT)
        // One dp of spacing between cells, converted to pixels by dp2px.
        recyclerView.addItemDecoration(MediaGridInset(SPAN_COUNT, context.dp2px(1), false))
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        adapter = AlbumMediaAdapter(context, selectedCollection, recyclerView)
        adapter.registerCheckStateListener(this)
        adapter.registerOnMediaClickListener(this)
        recyclerView.adapter = adapter
        (context as? Activity)?.let { albumMediaCollection.onCreate(it, this) }
    }

    fun setCheckStateListener(listener: CheckStateListener?) {
        checkStateListener = listener
    }

    fun loadAlbum(album: Album) {
        this.album = album
        // The album is kept for the preview; false and 0 mean no camera cell and no limit on the
        // items.
        albumMediaCollection.load(album, false, 0)
    }

    override fun onAlbumMediaLoad(cursor: Cursor?) {
        // The loaded cursor becomes the grid's data; onAlbumMediaReset swaps in null, which
        // empties the grid.
        adapter.swapCursor(cursor)
    }

    override fun onAlbumMediaReset() {
        adapter.swapCursor(null)
    }

    override fun onUpdate() {
        checkStateListener?.onCountChanged(selectedCollection.count())
    }

    override fun onMediaClick(album: Album?, item: Item?, adapterPosition: Int) {
        // With a context that is not an Activity, the tap does nothing.
        val activity = context as? Activity ?: return
        // The preview gets the album from loadAlbum rather than the click's album argument, plus
        // the current selection as a bundle.
        val intent = Intent(activity, AlbumPreviewActivity::class.java)
                .putExtra(AlbumPreviewActivity.EXTRA_ALBUM, this.album)
                .putExtra(AlbumPreviewActivity.EXTRA_ITEM, item)
                .putExtra(AlbumPreviewActivity.EXTRA_DEFAULT_BUNDLE, selectedCollection.dataWithBundle)
        activity.startActivityForResult(intent, REQUEST_CODE_PREVIEW)
    }

    /** Takes back the checks made in the preview. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CODE_PREVIEW || resultCode != Activity.RESULT_OK) return
        val bundle = data?.getBundleExtra(AlbumPreviewActivity.EXTRA_RESULT_BUNDLE) ?: return
        // Replaces the whole selection with the list and collection type that the preview
        // returned.
        selectedCollection.overwrite(bundle.getParcelableArrayList(SelectedItemCollection.STATE_SELECTION),
                bundle.getInt(SelectedItemCollection.STATE_COLLECTION_TYPE))
        // Rebinds every cell, since any of them may have been checked or unchecked in the preview.
        adapter.notifyDataSetChanged()
        onUpdate()
    }

    fun destroy() {
        // Empties the grid and drops the callbacks, so later loads no longer reach the adapter.
        albumMediaCollection.onDestroy()
    }

    private companion object {
        const val SPAN_COUNT = 4
        const val REQUEST_CODE_PREVIEW = 1325
    }
}
