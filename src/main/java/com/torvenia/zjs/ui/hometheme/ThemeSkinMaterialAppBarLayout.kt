/*
 * App bar layout that, outside the "night" skin, downloads its theme background on a worker thread
 * and sets it on the UI thread. An empty URL or the night skin restores the skin background.
 */
package com.torvenia.zjs.ui.hometheme

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import com.bumptech.glide.Glide
import com.torvenia.zjs.utils.getBgGifDrawable
import kotlin.concurrent.thread
import skin.support.design.widget.SkinMaterialAppBarLayout
import skin.support.utils.SkinPreference

class ThemeSkinMaterialAppBarLayout @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    SkinMaterialAppBarLayout(context, attrs) {
    var bgUrl: String? = null

    fun updateBgUrl(url: String?) {
        bgUrl = url
        applySkin()
    }

    override fun applySkin() {
        when (SkinPreference.getInstance().skinName) {
            "night" -> {
                super.applySkin()
            }
            else -> {
                if (!TextUtils.isEmpty(bgUrl)) {

                    // Download the background off the main thread, then set it on the UI thread.
                    val requestedUrl = bgUrl
                    // requestedUrl pins the URL this download serves, since bgUrl can be replaced
                    // while it runs.
                    thread {
                        try {
                            val file = Glide.with(this)
                                    .download(requestedUrl)
                                    .submit()
                                    .get()
                            // A null file skips the post, leaving the current background in place.
                            if (file != null) {
                                post {
                                    // Applies the file only if no newer URL was set and the skin
                                    // did not switch to night in the meantime.
                                    if (bgUrl == requestedUrl && SkinPreference.getInstance().skinName != "night") {
                                        background = file.getBgGifDrawable(resources, width, height)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // Download failures are only logged, and the previous background
                            // stays.
                            e.printStackTrace()
                        }
                    }
                } else {
                    super.applySkin()
                }
            }
        }
    }
}
