/*
 * Grid of picked images that can end in an "add" cell and lets each image be deleted. The images
 * list is the source of truth, and refreshAdapter copies it into the adapter, adding one empty
 * ImageData as the add cell while room remains. Tapping an image opens AlbumPreviewActivity, and
 * tapping the add cell goes to addButtonClickListener or, if that is unset, to the AlbumUtil
 * picker. Picker results must reach onActivityResult, which appends the new paths. XML attributes
 * set the limit, columns, item layout and add icon.
 */
package com.torvenia.zjs.ui.view.albumview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.zjs.R
import com.torvenia.zjs.utils.Utils

/**
 * 显示图片的 View
 *
 */
class AlbumShowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        RecyclerView(context, attrs, defStyleAttr) {

    /**
     * The same value is AlbumUtil.configure's default result code.
     */
    companion object {
        /**
         * 请求图片的代码
         *
         */
        private const val REQUEST_CODE_CHOOSE = 34
    }

    /**
     * 添加按钮的点击事件
     *
     */
    var addButtonClickListener: AddButtonClickListener? = null

    /**
     * The JVM name is renamed because the property above already generates a setter with this
     * name.
     */
    @JvmName("addButtonClickListenerOf")
    fun setAddButtonClickListener(listener: AddButtonClickListener?) {
        addButtonClickListener = listener
    }

    /**
     * Only real images are kept here; the add cell exists only in the adapter's copy.
     */
    val images = ArrayList<ImageData>()

    /**
     * Built lazily, so it is first created in init after the styled attributes are read and picks
     * up the custom layout and icon.
     */
    private val mAdapter: AlbumShowAdapter by lazy { AlbumShowAdapter(itemLayoutRes, addIconRes) }

    /**
     * 是否显示删除按钮
     *
     */
    private var showAddButton = true

    /**
     * 可以选择图片的最大个数
     *
     */
    var maxCount = 9

    /**
     * Item 对应的布局资源文件
     *
     */
    private var itemLayoutRes = R.layout.view_item_illness_complain_img

    private var addIconRes = R.drawable.ic_add_photo

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AlbumShowView)

        // This flag controls both the trailing add cell and the delete icons, so false makes the
        // grid read-only.
        showAddButton = typedArray.getBoolean(R.styleable.AlbumShowView_showAddButton, true)

        maxCount = typedArray.getInteger(R.styleable.AlbumShowView_maxCount, 9)

        itemLayoutRes = typedArray.getResourceId(R.styleable.AlbumShowView_imageItemLayout, R.layout.view_item_illness_complain_img)

        addIconRes = typedArray.getResourceId(R.styleable.AlbumShowView_addDrawableRes, R.drawable.ic_add_photo)

        val crossAxisCount = typedArray.getInteger(R.styleable.AlbumShowView_crossAxisCount, 4)

        typedArray.recycle()

        // The column count is read here but not stored, so setCrossAxisCount replaces the whole
        // layout manager.
        layoutManager = GridLayoutManager(context, crossAxisCount)
        setHasFixedSize(true)
        isNestedScrollingEnabled = false
        overScrollMode = OVER_SCROLL_NEVER

        mAdapter.setOnItemClickListener { adapter, _, position ->
            val imageData = adapter.getItem(position) as ImageData
            // An empty path marks the add cell, so any other item is a real image to preview.
            if (imageData.path.isNotEmpty()) {
                // 大图查看
                this@AlbumShowView.context.startActivity(AlbumPreviewActivity.newIntent(context, images, position))
            } else if (addButtonClickListener == null) {
                // 调起图片选择器
                AlbumUtil.open(context, context, getSelectableCount(), REQUEST_CODE_CHOOSE)
            } else {
                addButtonClickListener?.onAddClick()
            }
        }
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.iv_delete -> {
                    // Adapter positions match indexes in images because the add cell is always
                    // appended last.
                    images.removeAt(position)
                    refreshAdapter()
                }
            }
        }
        val data = ArrayList<ImageData>()
        // Before any data, the grid shows only the add cell when adding is allowed.
        if (showAddButton) data.add(ImageData())
        mAdapter.setNewData(data)
        adapter = mAdapter

    }

    /**
     * 获取可以继续选择图片的数量
     *
     */
    val selectableCount: Int
        /**
         * The getter is renamed for the JVM so it does not clash with getSelectableCount below.
         */
        @JvmName("selectableCountValue") get() = getSelectableCount()

    fun getSelectableCount(): Int {
        // With maxCount 9 and 3 images, 6 more can be picked.
        return maxCount - images.size
    }

    /**
     * 设置每行显示的图片数量
     *
     * @param crossAxisCount 每行显示的图片数量
     */
    fun setCrossAxisCount(crossAxisCount: Int) {
        layoutManager = GridLayoutManager(context, crossAxisCount)
    }

    /**
     * Replaces the current images, not appends to them.
     */
    fun setImageData(data: List<ImageData>) {
        images.clear()
        images.addAll(data)
        refreshAdapter()
    }

    /**
     * 刷新 adapter
     *
     */
    fun refreshAdapter() {
        val list = ArrayList(images).apply {
            // With maxCount 9, 3 images give 4 cells, while 9 images give 9 cells and no add cell.
            if (size < maxCount && showAddButton) add(ImageData())
        }
        mAdapter.setNewData(list)
    }

    /**
     * 在 Activity 回调后调用此方法
     *
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results with other codes, or cancelled picks, are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CHOOSE) {
            // New paths are appended after the existing images.
            AlbumUtil.getSelectedPaths(data)?.mapTo(images) { ImageData(it) }
            refreshAdapter()
        }
    }

    /**
     * 展示图片的适配器
     *
     */
    inner class AlbumShowAdapter(@LayoutRes layoutRes: Int, @DrawableRes private val drawableRes: Int) :
            BaseQuickAdapter<ImageData, BaseViewHolder>(layoutRes) {
        override fun convert(helper: BaseViewHolder, item: ImageData) {
            val deleteButton = helper.getView<ImageView>(R.id.iv_delete)
            val imageView = helper.getView<ImageView>(R.id.image)
            if (item.path.isNotEmpty()) {
                // Real images show their delete icon only in editable mode.
                deleteButton.visibility = if (showAddButton) View.VISIBLE else View.GONE
                Glide.with(this@AlbumShowView).load(item.path).apply(Utils.defaultOptions).into(imageView)
            } else {
                deleteButton.visibility = View.GONE
                imageView.setImageDrawable(ContextCompat.getDrawable(mContext, drawableRes))
            }
            // Registers the delete icon so taps reach the child click listener set in init.
            helper.addOnClickListener(R.id.iv_delete)
        }
    }
}
