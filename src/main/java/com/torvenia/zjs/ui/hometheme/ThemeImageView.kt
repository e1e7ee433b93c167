/*
 * Shows a theme image fetched by URL through Glide, but uses the skin's own image when the URL is
 * empty or the "night" skin is active. Setting a URL reapplies the skin at once, so this choice is
 * made again.
 */
package com.torvenia.zjs.ui.hometheme

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import com.bumptech.glide.Glide
import skin.support.utils.SkinPreference
import skin.support.widget.SkinCompatImageView
import skin.support.widget.SkinCompatSupportable

open class ThemeImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) :
    SkinCompatImageView(context, attrs, defStyleAttr), SkinCompatSupportable {
    var imgUrl: String? = null

    /**
     * Passing null or an empty string makes this call drop back to the skin resource.
     */
    fun updateImgUrl(url: String?) {
        imgUrl = url
        applySkin()
    }

    override fun applySkin() {
        // The night skin always uses the skin's own resources; other skins prefer the theme image.
        when (SkinPreference.getInstance().skinName) {
            "night" -> {
                super.applySkin()
            }
            else -> {
                if (!TextUtils.isEmpty(imgUrl)) {
                    loadImage()
                } else {
                    super.applySkin()
                }
            }
        }
    }

    /**
     * Open so subclasses can change how the request is built; applySkin still decides when it
     * runs.
     */
    open fun loadImage() {
        Glide.with(context)
                .load(imgUrl)
                .into(this)
    }
}
