/*
 * A settings row that inflates its layout into itself and exposes its title, its value and the
 * visibility of its right image through getters and setters. Each constructor calls init, which
 * caches the three child views and applies the styled attributes, so the setters work right after
 * construction. The skin interface is implemented with an empty applySkin.
 */
package com.torvenia.zjs.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvenia.zjs.R
import kotlinx.android.synthetic.main.view_setting_item.view.*
import skin.support.widget.SkinCompatSupportable

class SettingItemView : RelativeLayout, SkinCompatSupportable {
    private var titleView: TextView? = null
    private var valueView: TextView? = null
    private var rightImageView: ImageView? = null

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs, defStyleAttr)
    }

    /**
     * The single-argument constructor passes null attrs, so every attribute falls back to its
     * default.
     */
    private fun init(attrs: AttributeSet?, defStyleAttr: Int) {
        LayoutInflater.from(context).inflate(R.layout.view_setting_item, this)
        titleView = findViewById(R.id.title)
        valueView = findViewById(R.id.tv_value)
        rightImageView = findViewById(R.id.right_img)

        val a = context.obtainStyledAttributes(
            attrs, R.styleable.SettingItemView, defStyleAttr, 0
        )
        // Index 1 is the title, index 2 the value and index 0 whether the image shows, which
        // defaults to shown.
        setTitleStr(a.getString(1))
        setValueStr(a.getString(2))
        setShowImg(a.getBoolean(0, true))
        a.recycle()
    }

    fun getTitleStr(): String? {
        return titleView?.text?.toString()
    }

    fun getValueStr(): String? {
        return valueView?.text?.toString()
    }

    /**
     * The action is attached to the right image only, not the whole row, and it replaces any
     * earlier listener.
     */
    fun setClickAction(click: () -> Unit) {
        right_img.setOnClickListener { it ->
            click()
        }
    }

    fun setShowImg(showImg: Boolean) {
        // GONE rather than INVISIBLE, so hiding the image frees its space in the layout.
        rightImageView?.visibility = if (showImg) View.VISIBLE else View.GONE
    }

    fun setTitleStr(str: String?) {
        titleView?.text = str
    }

    fun setValueStr(str: String?) {
        valueView?.text = str
    }

    override fun applySkin() {

    }
}
