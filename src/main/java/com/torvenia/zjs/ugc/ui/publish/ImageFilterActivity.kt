/*
 * Lets the user choose a color filter and intensity for each image path passed in the intent, then
 * returns the filtered image URIs. A pager shows one FilterFragment per image, and a horizontal
 * bar of GL preview tiles, one per entry in filters, renders a downsampled copy of the current
 * page's image with each config. Tapping a tile stores the choice in selectOptions at the current
 * page index and forwards the config to that page's fragment. images, selectOptions and the
 * fragment list share indices, so page i reads and writes entry i. Changing page re-decodes the
 * shared source bitmap and redraws the tiles and seek bar from that page's stored option.
 */
package com.torvenia.zjs.ugc.ui.publish

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.torvenia.common.component.view.NumTipSeekBar
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.BaseApp
import com.torvenia.common.utils.readPictureDegree
import com.torvenia.common.utils.showToast
import com.torvenia.zjs.R
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import java.io.IOException
import java.io.InputStream
import kotlinx.android.synthetic.main.activity_image_filter.*
import kotlinx.android.synthetic.main.item_image_filter_preview.view.*
import org.wysaid.nativePort.CGENativeLibrary
import org.wysaid.view.ImageGLSurfaceView

class ImageFilterActivity : AppCompatActivity() {

    companion object

    /**
     * A tile's index in this list is the value stored as a page's position and equals its child
     * index in layout_filter. Entry 0 has an empty config and is treated as no filter. Image file
     * names inside a config are opened from assets by the callback in setupImageLoadCallback.
     */
    private val filters = arrayListOf(
            FilterInfo("无", ""),
            FilterInfo("薄红", "@adjust saturation 0.7 @pixblend screen 1 0.243 0.69 1 30"),
            FilterInfo("晨曦", "@curve R(15, 0)(92, 133)(255, 234)G(0, 20)(105, 128)(255, 255)B(0, 0)(120, 132)(255, 214)"),
            FilterInfo("黑白", "@adjust hsv -1 -1 -1 -1 -1 -1"),
            FilterInfo("假日", "#unpack @krblend sr hehe.jpg 100 "),
            FilterInfo("旧时光", "@colormul mat 0.34 0.48 0.22 0.34 0.48 0.22 0.34 0.48 0.22 @curve R(0, 29)(20, 48)(83, 103)(164, 166)(255, 239)G(0, 30)(30, 61)(66, 94)(151, 160)(255, 241)B(2, 48)(82, 93)(166, 143)(255, 199)"),
            FilterInfo("蓝调", "@vigblend mix 10 10 30 255 91 0 1.0 0.5 0.5 3 @curve R(0, 31)(35, 75)(81, 139)(109, 174)(148, 207)(255, 255)G(0, 24)(59, 88)(105, 146)(130, 171)(145, 187)(180, 214)(255, 255)B(0, 96)(63, 130)(103, 157)(169, 194)(255, 255)"),
            FilterInfo("迷雾", "@beautify bilateral 100 3.5 2"),
            FilterInfo("清新", "@beautify face 1 480 640"),
            FilterInfo("午后", "@curve R(0, 0)(43, 77)(56, 104)(100, 166)(255, 255)G(0, 0)(35, 53)(255, 255)B(0, 0)(110, 123)(255, 212)"),
            FilterInfo("摇滚", "@adjust lut filmstock.png"),
            FilterInfo("慵懒", "@curve R(0, 4)(255, 244)G(0, 0)(255, 255)B(0, 84)(255, 194)"),
            FilterInfo("元气", "@curve G(0, 0)(144, 166)(255, 255) @pixblend screen 0.94118 0.29 0.29 1 20")
    )

    /**
     * Read lazily on the first scroll, after layout has measured the tiles. It takes all tiles to
     * be the width of the first, so a 120px tile and position 3 scroll to 360.
     */
    private val perPreWidth by lazy { layout_filter.getChildAt(0).measuredWidth }


    /**
     * The order of these paths fixes the page order and the order of the returned URIs.
     */
    private val images by lazy { intent.getStringArrayListExtra("extra_image_results") }

    // View pager adapter
    private val pageAdapter by lazy { ViewPagerAdapter(images.map { FilterFragment.newInstance(it) }.toList(), supportFragmentManager) }

    /**
     * One mutable entry per image, all created with the same initial values. Each holds the chosen
     * filter index (position) and the intensity (progress) for that page.
     */
    private val selectOptions by lazy { images.map { SelectOption(0, 50) }.toMutableList() }

    /**
     * A single bitmap shared by every preview tile. decodeSourceBitmap recycles and replaces it on
     * each page change.
     */
    private var sourceBitmap: Bitmap? = null

    /**
     * The library's static setter holds this callback and the activity it captures, which is why
     * onDestroy clears it. loadImage returns null when the named asset cannot be opened.
     */
    private fun setupImageLoadCallback() {
        CGENativeLibrary.setLoadImageCallback(object : CGENativeLibrary.LoadImageCallback {
            override fun loadImage(name: String, arg: Any?): Bitmap? {
                val input: InputStream = try {
                    assets.open(name)
                } catch (e: IOException) {
                    e.stackTrace;
                    return null
                }
                // use closes the stream even if decoding throws.
                return input.use { BitmapFactory.decodeStream(it) }
            }

            override fun loadImageOK(bmp: Bitmap?, arg: Any?) { // after finish loading image, it's safe to recycle the bitmap.
                bmp?.recycle()
            }
        }, null)
    }


    /**
     * Tiles are added in filter order, so child index equals filter index, which
     * refreshPreviewSelection and scrollFilterBarTo depend on. Each tile gets its bitmap and
     * config only once its GL surface exists.
     */
    private fun initFilterPreviews() {
        filters.forEachIndexed { index, filterInfo ->
            val view = layoutInflater.inflate(R.layout.item_image_filter_preview, null, false)
            view.tv_desc.text = filterInfo.desc
            // Highlights the tile matching the current page's stored filter, which is page 0 when
            // this runs from initView.
            view.layout_select.visibility = if (selectOptions[view_pager.currentItem].position == index) View.VISIBLE else View.INVISIBLE
            view.iv_select.setImageDrawable(if (index == 0) ContextCompat.getDrawable(this, R.drawable.ic_filter_no) else ContextCompat.getDrawable(this, R.drawable.ic_filter_select))
            view.iv_pre.setSurfaceCreatedCallback(object : ImageGLSurfaceView.OnSurfaceCreatedCallback {
                override fun surfaceCreated() {
                    view.iv_pre.displayMode = ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FILL
                    view.iv_pre.setImageBitmap(sourceBitmap)
                    view.iv_pre.setFilterWithConfig(filterInfo.config)
                    // Previews always show the full effect, whatever the seek bar says.
                    view.iv_pre.setFilterIntensity(1f)
                }
            })
            view.setOnClickListener {
                val currentItem = view_pager.currentItem

                // Tapping the already selected tile changes nothing, so its intensity is not
                // reset.
                if (selectOptions[currentItem].position == index) return@setOnClickListener

                val prePosition = selectOptions[currentItem].position
                // This must be set before the refresh calls, because refreshPreviewSelection reads
                // it. Moving from 2 to 5 hides the mark on tile 2 and shows it on tile 5.
                selectOptions[currentItem].position = index

                refreshPreviewSelection(prePosition)
                refreshPreviewSelection(index)

                pageAdapter.fragments[currentItem].setFilterConfig(filters[index].config)

                // A new filter starts at intensity 50, and this is kept in the fragment, the
                // stored option and the seek bar.
                pageAdapter.fragments[currentItem].setIntensity(50)
                selectOptions[currentItem].progress = 50
                updateSeekBar(index, 50)
            }
            layout_filter.addView(view, index)
        }
    }

    private fun initView() {
        seek_bar.visibility = View.INVISIBLE
        btn_cancel.setOnClickListener { finish() }
        btn_next.setOnClickListener {
            val results = mutableListOf<FilterResult>()
            // Each fragment's result stream is merged, so results may arrive in any order. The
            // activity finishes only when the count received reaches the number of fragments. An
            // error shows a toast and sets no result.
            Observable.merge(pageAdapter.fragments.mapIndexed { index, fragment -> fragment.createResult(index) })
                    .subscribeIoObserveMain()
                    .subscribeBy(onError = {
                        showToast("滤镜添加失败")
                    }, onNext = {
                        results.add(it)
                        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, it.uri))

                        if (results.size == pageAdapter.fragments.size) {
                            setResult(Activity.RESULT_OK, Intent()
                                    .apply {
                                        // Sorting by the carried index puts the URIs back in input
                                        // image order.
                                        putParcelableArrayListExtra("uris", ArrayList(results.sortedBy { it.index }.map { it.uri }))
                                    })
                            finish()
                        }
                    })
        }
        // The first image is decoded before the tiles are built, so their surfaces have a bitmap
        // when they come up.
        decodeSourceBitmap(images[0])

        view_pager.adapter = pageAdapter
        // This keeps every page alive so each fragment's state persists. With one image the value
        // is 0, which ViewPager raises to its minimum of 1.
        view_pager.offscreenPageLimit = pageAdapter.count - 1
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(p0: Int) {
                action_bar_title.text = "${p0 + 1}/${pageAdapter.count}"
                // The bitmap must be decoded before updateFilterPreviews, which pushes it into
                // every tile.
                decodeSourceBitmap(images[p0])
                updateFilterPreviews(p0)
                scrollFilterBarTo(selectOptions[p0].position)
            }
        })

        action_bar_title.text = "1/${pageAdapter.count}"

        seek_bar.setOnProgressChangeListener(object : NumTipSeekBar.OnProgressChangeListener {
            override fun onProgressChange(progress: Int) {
                // The progress is stored per page, so returning to a page restores its slider
                // value.
                selectOptions[view_pager.currentItem].progress = progress
                pageAdapter.fragments[view_pager.currentItem].setIntensity(progress)
            }
        })

        // This runs after the adapter is set, so view_pager.currentItem is valid.
        initFilterPreviews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clears the fullscreen and translucent flags so content lays out under a transparent
        // status bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        //设置状态栏图片是否深色
        val isDark = !BaseApp.INSTANCE.isNightMode()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.run {
                systemUiVisibility = if (isDark) {
                    // Outside night mode, light-bar flags are added so the system icons are drawn
                    // dark.
                    systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                } else {
                    // Clears both light-bar flags and keeps the other visibility bits.
                    systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
                }
            }
        }

        setContentView(R.layout.activity_image_filter)
        initView()
        setupImageLoadCallback()
    }

    override fun onDestroy() {
        CGENativeLibrary.setLoadImageCallback(null, null)
        super.onDestroy()
    }

    /**
     * Re-evaluates only tile i against the current page's stored position, so an old and a new
     * selection need two calls.
     */
    private fun refreshPreviewSelection(i: Int) {
        val position = selectOptions[view_pager.currentItem].position
        val pre = layout_filter.getChildAt(i)
        pre.layout_select.visibility = if (position == i) View.VISIBLE else View.INVISIBLE
        pre.iv_select.setImageDrawable(if (i == 0) ContextCompat.getDrawable(this, R.drawable.ic_filter_no) else ContextCompat.getDrawable(this, R.drawable.ic_filter_select))
    }

    /**
     * Resets every tile for page i and gives it the new source bitmap, keeping each tile's own
     * filter config. The seek bar then reflects the page's stored filter and progress.
     */
    private fun updateFilterPreviews(i: Int) {
        for (idx in 0 until layout_filter.childCount) {
            val pre = layout_filter.getChildAt(idx)
            pre.layout_select.visibility = if (selectOptions[i].position == idx) View.VISIBLE else View.INVISIBLE
            pre.iv_select.setImageDrawable(if (idx == 0) ContextCompat.getDrawable(this, R.drawable.ic_filter_no) else ContextCompat.getDrawable(this, R.drawable.ic_filter_select))
            pre.iv_pre.setImageBitmap(sourceBitmap)
            pre.iv_pre.setFilterIntensity(1f)
        }

        updateSeekBar(selectOptions[i].position, selectOptions[i].progress)
    }

    private fun scrollFilterBarTo(pos: Int) {
        layout_scroll.smoothScrollTo(perPreWidth * pos, 0)
    }

    /**
     * The previous bitmap is recycled before decoding, and tiles get the new one only through
     * updateFilterPreviews or their surface callback.
     */
    private fun decodeSourceBitmap(path: String) {
        sourceBitmap?.recycle()
        sourceBitmap = null
        val options = BitmapFactory.Options()
        // Decodes at 1/8 width and height, so a 4000x3000 photo becomes 500x375.
        options.inSampleSize = 8
        val degree = path.readPictureDegree()
        if (degree != 0) {
            val tmp = BitmapFactory.decodeFile(path, options)
            val m = Matrix()
            m.postRotate(degree.toFloat())
            // Builds a rotated, filtered copy using the stored orientation degree, then frees the
            // unrotated temporary.
            sourceBitmap = Bitmap.createBitmap(tmp, 0, 0, tmp.width, tmp.height, m, true)
            tmp.recycle()
        } else {
            sourceBitmap = BitmapFactory.decodeFile(path, options)
        }
    }

    private fun updateSeekBar(filterPosition: Int, progress: Int) {
        seek_bar.selectProgress = progress
        // No intensity applies to the no-filter tile, so the slider is hidden for it.
        if (filterPosition == 0) {
            seek_bar.visibility = View.INVISIBLE
        } else {
            seek_bar.visibility = View.VISIBLE
        }
    }

    /**
     * Returns the prebuilt fragments, so pageAdapter.fragments[i] is the instance the activity
     * drives. Only the visible fragment is resumed.
     */
    private inner class ViewPagerAdapter(val fragments: List<FilterFragment>, fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(p0: Int): Fragment {
            return fragments[p0]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }
}
