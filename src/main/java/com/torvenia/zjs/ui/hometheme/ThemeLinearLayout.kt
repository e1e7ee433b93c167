/*
 * Linear layout whose background, outside the "night" skin, comes from a downloaded theme file.
 * applySkin downloads it on a worker thread and posts the result back to the UI thread. An empty
 * URL or the night skin restores the skin background.
 */
package com.torvenia.zjs.ui.hometheme

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import com.bumptech.glide.Glide
import com.torvenia.zjs.utils.getBgGifDrawable
import kotlin.concurrent.thread
import skin.support.utils.SkinPreference
import skin.support.widget.SkinCompatLinearLayout

class ThemeLinearLayout @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    SkinCompatLinearLayout(context, attrs) {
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
                    // Captures the URL so the post-back can tell whether bgUrl changed while the
                    // download ran.
                    val url = bgUrl
                    // Download the background off the main thread, then set it on the UI thread.
                    thread {
                        try {
                            // submit().get() blocks until the file is on disk, which is why it
                            // runs on the worker thread.
                            val file = Glide.with(this)
                                    .download(url)
                                    .submit()
                                    .get()
                            post {
                                // Drops a stale result, for example when updateBgUrl moved to
                                // another URL or the skin switched to night during the download.
                                if (url == bgUrl && SkinPreference.getInstance().skinName != "night") {
                                    background = file.getBgGifDrawable(resources, width, height)
                                }
                            }
                        } catch (e: Exception) {
                            // A failed download is only logged, and the current background stays.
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
