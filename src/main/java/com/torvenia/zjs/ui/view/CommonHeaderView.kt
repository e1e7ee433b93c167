/*
 * Inflates a header layout with a title and left and right images into this frame, and fills it
 * from XML attributes. Every constructor ends in initAttributes, which reads the attributes,
 * inflates the layout, looks up the three child views by id and calls refreshViews to copy the
 * stored title and drawables into them. The drawable and layout-id setters only store values, so
 * nothing changes on screen until refreshViews runs, while setTitle writes straight to the
 * TextView. Glide loads remote images into either side.
 */
package com.torvenia.zjs.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.torvenia.zjs.R

class CommonHeaderView : FrameLayout {

    private var contentLayoutId = R.layout.layout_common_header

    private var title: String? = null
    private var leftDrawable: Drawable? = null
    private var rightDrawable: Drawable? = null


    private var titleView: TextView? = null
    private var leftImageView: ImageView? = null
    private var rightImageView: ImageView? = null

    constructor(context: Context) : super(context) {
        initAttributes(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttributes(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initAttributes(attrs, defStyle)
    }

    fun initAttributes(attrs: AttributeSet?, defStyle: Int) {
        // defStyle is passed as the default style attribute and 0 as the style resource; the
        // TypedArray must be recycled once all reads are done.
        val a = context.obtainStyledAttributes(attrs, R.styleable.CommonHeaderView, defStyle, 0)

        // Styleable indices: 0 title, 1 content layout, 2 left drawable, 3 right drawable
        contentLayoutId = a.getResourceId(
            1,
            contentLayoutId
        )
        title = a.getString(0)
        // Without hasValue the field stays null, so refreshViews keeps whatever image the inflated
        // layout already sets.
        if (a.hasValue(2))
            leftDrawable = a.getDrawable(2)
        if (a.hasValue(3))
            rightDrawable = a.getDrawable(3)

        a.recycle()

        // Passing this as root attaches the inflated children directly under this frame.
        LayoutInflater.from(context).inflate(contentLayoutId, this)

        // A custom layout without these ids leaves the field null, and every later call on that
        // view is skipped through the safe calls.
        titleView = findViewById(R.id.header_title)
        leftImageView = findViewById(R.id.left_img)
        rightImageView = findViewById(R.id.right_img)

        refreshViews()
    }

    fun refreshViews() {
        titleView?.run {
            // A null title leaves the layout's own text untouched.
            title?.let { text = title }
        }

        leftImageView?.run {
            leftDrawable?.let { setImageDrawable(leftDrawable) }
        }

        rightImageView?.run {
            rightDrawable?.let { setImageDrawable(rightDrawable) }
        }
    }

    fun setLeftClick(click: () -> Unit) {
        // Replaces any earlier listener, and does nothing if the layout has no left image.
        leftImageView?.setOnClickListener {
            click()
        }
    }

    fun setRightClick(click: () -> Unit) {
        rightImageView?.setOnClickListener {
            click()
        }
    }

    fun getContentLayoutId(): Int {
        return contentLayoutId
    }

    fun getLeftDrawable(): Drawable? {
        return leftDrawable
    }

    fun getRightDrawable(): Drawable? {
        return rightDrawable
    }

    fun getTitle(): String? {
        // Reads the TextView rather than the title field, so it reflects setTitle calls.
        return titleView?.text?.toString()
    }

    fun setContentLayoutId(layoutId: Int) {
        contentLayoutId = layoutId
    }

    /**
     * Stored only; passing null never clears a shown image, because refreshViews skips null
     * drawables.
     */
    fun setLeftDrawable(drawable: Drawable?) {
        leftDrawable = drawable
    }

    fun setRightDrawable(drawable: Drawable?) {
        rightDrawable = drawable
    }

    /**
     * The title field is left unchanged, so a later refreshViews puts the XML title back if one
     * was set.
     */
    fun setTitle(title: String?) {
        titleView?.text = title
    }


    fun setLeftImgSrc(url: String) {
        leftImageView?.run {
            // The request is made with this view's context, and the image view is the load target.
            Glide.with(this@CommonHeaderView.context)
                .load(url)
                .into(this)
        }
    }

    fun setRightImgSrc(url: String) {
        rightImageView?.run {
            Glide.with(this@CommonHeaderView.context)
                .load(url)
                .into(this)
        }
    }
}
