/*
 * A Lottie view whose source follows the active skin and an optional URL. With the night skin it
 * loads the asset from a folder named after the skin. Otherwise it plays the bundled asset when
 * there is no URL, streams a JSON URL, or lets Glide load any other URL as an image. On a load
 * failure the URL is cleared and the skin reapplied, which falls back to the asset. Selection
 * plays or rewinds the animation except in the Glide case.
 */
package com.torvenia.zjs.ui.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieListener
import com.bumptech.glide.Glide
import com.torvenia.zjs.ui.hometheme.ThemeManager
import com.torvenia.zjs.utils.LogUtils
import skin.support.utils.SkinPreference
import skin.support.widget.SkinCompatSupportable

class MainLottieAnimationView : LottieAnimationView, SkinCompatSupportable {

    private var url: String? = null

    /**
     * Stores only the file name, without folders, so a skin folder can be prefixed to it.
     */
    private var assetsName: String = ""

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(
        context: Context,
        attributeSet: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attributeSet, defStyleAttr) {

        setFailureListener(object : LottieListener<Throwable> {
            override fun onResult(result: Throwable) {

                LogUtils.logError("json解析异常 ${result.message}")

                url = null

                applySkin()

            }
        })

    }

    fun loadAnimation(url: String?, fileName: String) {
        this.url = url
        this.assetsName = fileName
        setAnimation(fileName)
    }

    override fun setAnimation(animationName: String) {

        // Example: "tabs/home.json" is stored as "home.json" and becomes "night/home.json" under
        // the night skin.
        this.assetsName = animationName.split("/").last()

        when (SkinPreference.getInstance().skinName) {


            "night" -> super.setAnimation("${SkinPreference.getInstance().skinName}/${assetsName}")


            else -> {


                when {
                    TextUtils.isEmpty(url) -> super.setAnimation(assetsName)
                    ThemeManager.isJsonFile(url!!) -> setAnimationFromUrl(url)
                    else -> Glide.with(this).load(url).into(this)
                }

            }


        }

    }

    /**
     * In the night, empty-URL and JSON-URL cases the animation is driven below. A Glide-loaded
     * image only gets the plain selected state.
     */
    override fun setSelected(selected: Boolean) {

        when {

            "night" == SkinPreference.getInstance().skinName -> {}

            TextUtils.isEmpty(url) -> {}

            ThemeManager.isJsonFile(url!!) -> {}

            else -> {

                super.setSelected(selected)

                return

            }

        }


        if (selected) {

            // Canceling first restarts playback from the current state, not on top of a running
            // play.
            cancelAnimation()

            playAnimation()

        } else {

            cancelAnimation()

            // Deselecting rewinds to the first frame.
            progress = 0f

        }

        super.setSelected(selected)

    }


    /**
     * Called on skin changes and after failures. It reloads from the stored asset name, and does
     * nothing before any animation has been set.
     */
    override fun applySkin() {

        if (TextUtils.isEmpty(assetsName)) return



        setAnimation(assetsName)

    }
}
