/*
 * Shows device photos and videos in a four-column grid and returns the chosen items to the host
 * activity. setup writes the shared SelectionSpec, restores the selection and starts album
 * loading. onAlbumLoad then selects the saved album, and loadAlbum feeds its media cursor into
 * albumMediaAdapter. Every selection change goes through onUpdate, which enables the next button
 * and reports the list to onItemClickListener. The preview activity can replace the selection
 * through onActivityResult, and the next button finishes the activity with the selected items as
 * strings.
 */
package com.torvenia.common.component.photopicker.picker

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torvenia.common.R
import com.torvenia.common.component.photopicker.picker.adapter.AlbumsAdapter
import com.torvenia.common.component.photopicker.picker.loader.AlbumMediaCollection
import com.torvenia.common.component.photopicker.picker.widget.AlbumsSpinner
import com.torvenia.common.utils.CustomGlideEngine
import com.torvenia.common.utils.dp2px
import com.torvenia.common.utils.showFragmentToast
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.Album
import com.zhihu.matisse.internal.entity.Item
import com.zhihu.matisse.internal.entity.SelectionSpec
import com.zhihu.matisse.internal.model.AlbumCollection
import com.zhihu.matisse.internal.model.SelectedItemCollection
import com.zhihu.matisse.internal.ui.AlbumPreviewActivity
import com.zhihu.matisse.internal.ui.adapter.AlbumMediaAdapter
import com.zhihu.matisse.internal.ui.widget.MediaGridInset

/**
 * Lets the user pick photos and videos from the device albums.
 */
class PhotoPickerFragment : Fragment(), AlbumMediaCollection.AlbumMediaCallbacks, AlbumCollection.AlbumCallbacks,
    AdapterView.OnItemSelectedListener, AlbumMediaAdapter.OnMediaClickListener, AlbumMediaAdapter.CheckStateListener {

    /**
     * Assigned in setup during onViewCreated; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var albumMediaAdapter: AlbumMediaAdapter
    /**
     * These lazies use no synchronization, so they rely on being touched from one thread; the
     * posted block in onAlbumLoad runs on the main looper.
     */
    private val albumCollection by lazy(LazyThreadSafetyMode.NONE) { AlbumCollection() }
    private val albumsAdapter by lazy(LazyThreadSafetyMode.NONE) { AlbumsAdapter(context, null, false) }
    private val albumsSpinner by lazy(LazyThreadSafetyMode.NONE) { AlbumsSpinner(requireContext()) }
    private val selectedCollection by lazy(LazyThreadSafetyMode.NONE) { SelectedItemCollection(context) }
    private val albumMediaCollection by lazy(LazyThreadSafetyMode.NONE) { AlbumMediaCollection() }

    /**
     * Receives the whole current selection after every onUpdate, not just the changed item.
     */
    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemsChanged(items: List<Item>)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setup runs first so that the spec, the restored selection and the grid adapter exist
        // before setupViews attaches the layout manager and click handlers.
        setup(savedInstanceState)
        setupViews()

    }

    private fun setupViews() {
        requireView().findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            activity?.finish()
        }
        requireView().findViewById<TextView>(R.id.btn_next).setOnClickListener {
            activity?.let { hostActivity ->
                val intent = Intent()
                val resultList =
                    selectedCollection.asListOfString() as ArrayList<String>
                intent.putStringArrayListExtra("extra_image_results", resultList)


                // The 4-photo minimum applies only when isLargeLimit() is true; with 3 selected it
                // shows a toast and the activity stays open.
                if (isLargeLimit() && resultList.size < 4) {
                    showFragmentToast("您选择的照片应是4-10张！")
                } else {
                    // Turning clickability off keeps a second tap from setting the result again
                    // before finish() takes effect.
                    requireView().findViewById<TextView>(R.id.btn_next).isClickable = false
                    intent.putExtra("ACTION_TYPE_IMG_OR_VIDEO", 0X01)
                    hostActivity.apply {
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerview).apply {
            setHasFixedSize(true)
            // The column count 4 here must match the span count passed to MediaGridInset, or the
            // insets are misaligned.
            layoutManager = GridLayoutManager(context, 4)
            addItemDecoration(MediaGridInset(4, context.dp2px(1), false))
        }
        requireView().findViewById<TextView>(R.id.tv_limit_text).setText(if (!isLargeLimit()) {
            R.string.photo_selected_limit_5
        } else {
            R.string.photo_selected_limit_10
        })
    }

    fun refreshAdapter() {
        albumMediaAdapter.notifyDataSetChanged()
    }


    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflating without a parent means the root's layout_ attributes are not applied from
        // container.
        return inflater.inflate(R.layout.fragment_photo_picker, null)
    }

    override fun onDestroy() {
        // Releases both loaders so they stop delivering cursors to a destroyed fragment.
        albumCollection.onDestroy()
        albumMediaCollection.onDestroy()
        super.onDestroy()
    }

    companion object {
        /**
         * The argument keys are read back in setup, whose fallbacks of 9 and 1 equal these
         * defaults.
         */
        fun newInstance(
            selectableCount: Int = 9,
            enterType: Int = 1
        ): PhotoPickerFragment {
            val fragment = PhotoPickerFragment()
            val bundle = Bundle()
            bundle.putInt("selectable_count", selectableCount)
            bundle.putInt("ENTER_TYPE", enterType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onAlbumLoad(cursor: Cursor?) {
        albumsAdapter.swapCursor(cursor)
        // select default album.
        val handler = Handler(Looper.getMainLooper())
        // Posting defers the spinner selection and media load until after this loader callback
        // returns; cursor is assumed non-null here.
        handler.post {
            // currentSelection is restored in setup, so after rotation the previously chosen album
            // is selected again.
            cursor!!.moveToPosition(albumCollection.currentSelection)
            albumsSpinner.setSelection(context, albumCollection.currentSelection)
            // Album.valueOf reads the row at the cursor's current position, which is why
            // moveToPosition comes first.
            val album = Album.valueOf(cursor)
            loadAlbum(album)
        }
    }


    override fun onAlbumReset() {
    }

    override fun onAlbumMediaLoad(cursor: Cursor?) {
        albumMediaAdapter.swapCursor(cursor)
    }

    override fun onAlbumMediaReset() {
    }

    /** Called when the selection changes: updates the next button and notifies the listener. */
    override fun onUpdate() {
        val selectedItemNumber = getSelectedCount()
        // With 0 selected the button is disabled; any selection of 1 or more enables it.
        requireView().findViewById<TextView>(R.id.btn_next).isEnabled = selectedItemNumber >= 1
        onItemClickListener?.let {
            it.onItemsChanged(selectedCollection.asList())
        }

    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Recording the position lets onSaveInstanceState persist the chosen album.
        albumCollection.setStateCurrentSelection(position)
        // The shared albums cursor is moved before Album.valueOf reads it.
        albumsAdapter.cursor.moveToPosition(position)
        val album = Album.valueOf(albumsAdapter.cursor)
        loadAlbum(album)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    override fun onMediaClick(album: Album?, item: Item?, adapterPosition: Int) {
        val intent = Intent(context, AlbumPreviewActivity::class.java)
        intent.putExtra("extra_album", albumsSpinner.getSelectedAlbum())
        intent.putExtra("extra_item", item)
        intent.putExtra(
            "extra_default_bundle", selectedCollection.dataWithBundle
        )
        intent.putExtra("extra_result_original_enable", false)
        // Request code 1324 is the one onActivityResult checks to accept the preview's result.
        startActivityForResult(intent, 1324)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the selection and album position that setup restores through
        // selectedCollection.onCreate and albumCollection.onRestoreInstanceState.
        selectedCollection.onSaveInstanceState(outState)
        albumCollection.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled preview leaves the current selection untouched.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == 1324) {
            val resultBundle = data?.getBundleExtra("extra_result_bundle")
            if (resultBundle != null) {
                val selected =
                    resultBundle.getParcelableArrayList<Item>("state_selection")
                val collectionType = resultBundle.getInt(
                    "state_collection_type",
                    0
                )
                // The preview's list replaces the whole selection; onUpdate then refreshes the
                // button and listener, and refreshAdapter redraws the check marks.
                selectedCollection.overwrite(selected, collectionType)
                onUpdate()
                refreshAdapter()
            }
        }
    }

    private fun setup(savedInstanceState: Bundle?) {
        // The spec comes from a static getInstance(), and this method sets each option it needs
        // before the grid adapter is built.
        val spec = SelectionSpec.getInstance()
        var enterType = 1
        if (arguments != null) {
            enterType = arguments?.getInt("ENTER_TYPE", 1) ?: 1
        }
        // Only an enterType of 0 limits picking to JPEG and PNG; any other value, including the
        // default 1, also allows MPEG and MP4 video.
        if (enterType == 0) {
            spec.mimeTypeSet =
                MimeType.of(MimeType.JPEG, MimeType.PNG)
        } else {
            spec.mimeTypeSet =
                MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.MPEG, MimeType.MP4)
        }

        spec.countable = true
        spec.capture = false
        spec.thumbnailScale = 0.85f
        spec.imageEngine = CustomGlideEngine()
        // The selection cap comes from the selectable_count argument, or 9 when arguments or the
        // key are missing.
        spec.maxSelectable = if (arguments != null) arguments?.getInt(
            "selectable_count", 9
        ) ?: 9
        else 9
        spec.showPreview = true
        spec.hasInited = true
        spec.orientation = 1
        spec.themeId = R.style.photo_picker_style

        // The selection must be restored before the adapter is built, because the adapter is given
        // selectedCollection and shows its state.
        selectedCollection.onCreate(savedInstanceState)

        // The adapter needs the RecyclerView, which is why setup has to run once the view exists.
        albumMediaAdapter = AlbumMediaAdapter(context, selectedCollection, requireView().findViewById(R.id.recyclerview))
        albumMediaAdapter.registerOnMediaClickListener(this)
        albumMediaAdapter.registerCheckStateListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = albumMediaAdapter
        albumsSpinner.setOnItemSelectedListener(this)
        albumsSpinner.setAnchorView(requireView().findViewById<ConstraintLayout>(R.id.top_layout))
        albumsSpinner.bindViews(
            requireView().findViewById<TextView>(R.id.tv_limit_text),
            requireView().findViewById<TextView>(R.id.tv_fold),
            requireView().findViewById<ImageView>(R.id.iv_arrow),
            requireView().findViewById<LinearLayout>(R.id.layout_fold),
            requireView().findViewById<View>(R.id.mask)
        )
        albumsSpinner.setAdapter(albumsAdapter)
        activity?.let {
            // Media loading is only set up while an activity is attached.
            albumMediaCollection.onCreate(it, this)
        }
        val albumCollection = albumCollection
        albumCollection.onCreate(activity, this)
        // Restoring before loadAlbums ensures onAlbumLoad sees the saved position rather than the
        // initial one.
        albumCollection.onRestoreInstanceState(savedInstanceState)
        albumCollection.loadAlbums()
    }

    private fun loadAlbum(album: Album) {
        albumMediaCollection.load(album, false, album.count.toInt())
        // The button state depends on the selection, not on the album, so it is refreshed even
        // when only the album changes.
        onUpdate()
    }

    fun getSelectedCount(): Int {
        return selectedCollection.count()
    }

    fun isLargeLimit(): Boolean {
        // Returning false selects the photo_selected_limit_5 text and skips the 4-photo minimum in
        // the next button handler.
        return false
    }

    fun removeItem(item: Item) {
        // Only the selection changes; the caller must call refreshAdapter for the grid to show it.
        selectedCollection.remove(item)
    }

}
