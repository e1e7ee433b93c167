/*
 * Home-logo variant of ThemeImageView that loads the theme image at its original pixel size and
 * shows the default logo drawable while loading and on failure; the inherited applySkin still
 * decides when loadImage runs.
 */
package com.torvenia.zjs.ui.hometheme

import android.content.Context
import android.util.AttributeSet
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target.SIZE_ORIGINAL
import com.torvenia.zjs.R
import skin.support.widget.SkinCompatSupportable

class ThemeMainLogoImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : ThemeImageView(context, attrs, defStyleAttr), SkinCompatSupportable {

    override fun loadImage() {
        val options = RequestOptions()
                .override(SIZE_ORIGINAL, SIZE_ORIGINAL)
                .placeholder(R.drawable.ic_home_logo_defalut)
                .error(R.drawable.ic_home_logo_defalut)
        Glide.with(context)
                .load(imgUrl)
                .apply(options)
                .into(this)
    }
}
