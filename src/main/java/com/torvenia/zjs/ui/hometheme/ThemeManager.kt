/*
 * Holds the current home theme in a process-wide singleton and passes its fields to views.
 * setTheme stores the theme and starts cache warm-up. The apply methods then push URLs and colors
 * into views passed in a fixed positional order. Apply calls made before setTheme, or after
 * setTheme(null), pass nulls, which this package's views treat as a fallback to their skin
 * resources.
 */
package com.torvenia.zjs.ui.hometheme

import com.airbnb.lottie.LottieCompositionFactory
import com.bumptech.glide.Glide
import com.torvenia.common.utils.BaseApp
import com.torvenia.zjs.model.HomeTheme
import com.torvenia.zjs.ui.view.MainLottieAnimationView
import com.torvenia.zjs.ui.view.feika.FeiKaXTabLayout

object ThemeManager {
    /**
     * Null until setTheme is called; every getter and apply method reads it at call time.
     */
    private var currentTheme: HomeTheme? = null

    /**
     * Warms Glide with ZT5 and ZT17, the URLs that applyTopViews and applyBackground later give to
     * the app bar and background layout; null fields are skipped.
     */
    fun preloadImages(theme: HomeTheme?) {
        theme?.apply {
            ZT5?.let {
                Glide.with(BaseApp.INSTANCE).load(it).preload()
            }
            ZT17?.let {
                Glide.with(BaseApp.INSTANCE).load(it).preload()
            }
        }
    }

    fun preloadLottieFiles(theme: HomeTheme?) {
        theme?.apply {
            ZT9?.let {
                // URLs ending in .json go to Lottie's URL loader and any other URL goes to Glide;
                // ZT10 to ZT13 below repeat this.
                if (isJsonFile(it)) {
                    LottieCompositionFactory.fromUrl(BaseApp.INSTANCE, it)
                } else {
                    Glide.with(BaseApp.INSTANCE).load(it).preload()
                }
            }
            ZT10?.let {
                if (isJsonFile(it)) {
                    LottieCompositionFactory.fromUrl(BaseApp.INSTANCE, it)
                } else {
                    Glide.with(BaseApp.INSTANCE).load(it).preload()
                }
            }
            ZT11?.let {
                if (isJsonFile(it)) {
                    LottieCompositionFactory.fromUrl(BaseApp.INSTANCE, it)
                } else {
                    Glide.with(BaseApp.INSTANCE).load(it).preload()
                }
            }
            ZT12?.let {
                if (isJsonFile(it)) {
                    LottieCompositionFactory.fromUrl(BaseApp.INSTANCE, it)
                } else {
                    Glide.with(BaseApp.INSTANCE).load(it).preload()
                }
            }
            ZT13?.let {
                if (isJsonFile(it)) {
                    LottieCompositionFactory.fromUrl(BaseApp.INSTANCE, it)
                } else {
                    Glide.with(BaseApp.INSTANCE).load(it).preload()
                }
            }
        }
    }

    fun setTheme(theme: HomeTheme?) {
        this.currentTheme = theme
        // Both preloads only start asynchronous loads, so setTheme returns without waiting for
        // them.
        preloadLottieFiles(theme)
        preloadImages(theme)
    }

    fun getSecondThemeUrl(): String? {
        return currentTheme?.ZT2
    }

    /**
     * Requires at least five views in the order home, niting, ugc, data, mine, matched to ZT9 to
     * ZT13; fewer throws ArrayIndexOutOfBoundsException, and any extra views are ignored.
     */
    fun applyLottieAnimations(vararg argumentsLottie: MainLottieAnimationView) {
        val lottieAnimationViewHome = argumentsLottie[0]
        lottieAnimationViewHome.loadAnimation(currentTheme?.ZT9, "lottie_home.json")

        val lottieAnimationViewNiting = argumentsLottie[1]
        lottieAnimationViewNiting.loadAnimation(currentTheme?.ZT10, "lottie_niting.json")

        val lottieAnimationViewUGC = argumentsLottie[2]
        lottieAnimationViewUGC.loadAnimation(currentTheme?.ZT11, "lottie_ugc.json")

        val lottieAnimationViewData = argumentsLottie[3]
        lottieAnimationViewData.loadAnimation(currentTheme?.ZT12, "lottie_data.json")

        val lottieAnimationViewMine = argumentsLottie[4]
        lottieAnimationViewMine.loadAnimation(currentTheme?.ZT13, "lottie_mine.json")
    }

    /**
     * All five views receive ZT14 as the selected color and ZT15 as the unselected one; the same
     * five-view minimum applies.
     */
    fun applyTextColors(vararg argumentsTextView: ThemeTextView) {
        val homeDesc = argumentsTextView[0]
        homeDesc.setTextColors(currentTheme?.ZT14, currentTheme?.ZT15)
        val nitingDesc = argumentsTextView[1]
        nitingDesc.setTextColors(currentTheme?.ZT14, currentTheme?.ZT15)
        val ugcDesc = argumentsTextView[2]
        ugcDesc.setTextColors(currentTheme?.ZT14, currentTheme?.ZT15)
        val dataDesc = argumentsTextView[3]
        dataDesc.setTextColors(currentTheme?.ZT14, currentTheme?.ZT15)
        val mineDesc = argumentsTextView[4]
        mineDesc.setTextColors(currentTheme?.ZT14, currentTheme?.ZT15)
    }

    /**
     * Image views must come in the order logo, top, search bar, clock, right, mapped to ZT1 to ZT4
     * and ZT6; ZT5 goes to the app bar instead.
     */
    fun applyTopViews(appBarLayout: ThemeSkinMaterialAppBarLayout, feiKaXTabLayout: FeiKaXTabLayout, feiKaTv: ThemeTextView, vararg argumentsImg: ThemeImageView) {
        val logo = argumentsImg[0]
        logo.updateImgUrl(currentTheme?.ZT1)

        val top = argumentsImg[1]
        top.updateImgUrl(currentTheme?.ZT2)

        val searchBar = argumentsImg[2]
        searchBar.updateImgUrl(currentTheme?.ZT3)

        val clock = argumentsImg[3]
        clock.updateImgUrl(currentTheme?.ZT4)

        val right = argumentsImg[4]
        right.updateImgUrl(currentTheme?.ZT6)

        appBarLayout.updateBgUrl(currentTheme?.ZT5)
        feiKaXTabLayout.setTabColors(currentTheme?.ZT8, currentTheme?.ZT7, currentTheme?.ZT16)
        // Passing ZT7 as both colors gives this text view the same color in every state.
        feiKaTv.setTextColors(currentTheme?.ZT7, currentTheme?.ZT7)
    }

    fun applyBackground(themeLinearLayout: ThemeLinearLayout) {
        themeLinearLayout.updateBgUrl(currentTheme?.ZT17)
    }


    /**
     * Case-insensitive suffix check: "a.JSON" gives true, but "a.json?v=2" gives false because of
     * the query.
     */
    fun isJsonFile(url: String): Boolean {
        return url.endsWith(".json", true)
    }

}
