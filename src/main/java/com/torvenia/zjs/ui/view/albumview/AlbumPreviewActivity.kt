/*
 * Full-screen pager that shows a list of images, one zoomable page each, with a "current/total"
 * counter. newIntent turns the list into JSON and puts it in the intent with the start index, and
 * imageData lazily parses it back on first use. onCreate sets the layout, then initData attaches
 * the adapter, the counter and the starting page. A tap on any photo closes the screen.
 */
package com.torvenia.zjs.ui.view.albumview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.OnPhotoTapListener
import com.github.chrisbanes.photoview.PhotoView
import com.github.chrisbanes.photoview.PhotoViewAttacher
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torvenia.zjs.R
import com.torvenia.zjs.utils.Utils
import kotlinx.android.synthetic.main.activity_preview.*
import kotlinx.android.synthetic.main.view_item_preview.view.*

class AlbumPreviewActivity : AppCompatActivity() {

    private val imageData by lazy {
        // The safe cast and the elvis fall back to an empty list whenever the parse yields nothing
        // usable, so getCount and the counter still work.
        val array = Gson().fromJson(intent.getStringExtra(EXTRA_IMAGE_LIST) ?: "", object : TypeToken<List<ImageData>>() {}.type) as? List<ImageData>
        array ?: ArrayList<ImageData>()
    }

    companion object {
        private const val EXTRA_IMAGE_LIST = "extra_image_list"
        private const val EXTRA_INT_SELECT_POSITION = "extra_int_select_position"
        /**
         * The position defaults to 0, so the preview opens on the first image unless a tapped
         * index is given.
         */
        fun newIntent(ctx: Context, imageData: List<ImageData>, position: Int = 0) = Intent(ctx, AlbumPreviewActivity::class.java).apply {
            putExtra(EXTRA_IMAGE_LIST, Gson().toJson(imageData))
            putExtra(EXTRA_INT_SELECT_POSITION, position)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview)
        initData()
    }

    fun initData() {
        pager.adapter = AdapterViewpager()
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Pages are zero-based, so page 3 of 5 shows "4/5".
                pager_text.text = "${position + 1}/${imageData.size}"
            }
        })
        // This is set before the jump below; moving from page 0 to another page then fires
        // onPageSelected, which overwrites it.
        pager_text.text = "1/${imageData.size}"
        if (intent.hasExtra(EXTRA_INT_SELECT_POSITION)) {
            pager.currentItem = intent.getIntExtra(EXTRA_INT_SELECT_POSITION, 0)
        }
    }

    inner class AdapterViewpager : PagerAdapter() {
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // Each page's key object is its own view, as returned by instantiateItem.
            return view === `object`
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Removes the view that instantiateItem added, so discarded pages leave the container.
            container.removeView(`object` as View)
        }

        override fun getCount(): Int = imageData.size

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Inflated without attaching so that it can be added by hand and also returned as the
            // page key.
            val view = LayoutInflater.from(this@AlbumPreviewActivity).inflate(R.layout.view_item_preview, container, false)
            container.addView(view)
            // The attacher adds pinch zoom up to 6x and installs the tap-to-close listener.
            PhotoViewAttacher(view.photo_view).apply {
                setMaximumScale(6F)
                setupPhotoTap(view.photo_view, this)
            }
            imageData[position].run {
                // An empty path leaves the page without an image.
                if (path.isNotEmpty()) {
                    Glide.with(this@AlbumPreviewActivity).load(path).apply(Utils.defaultOptions).into(view.photo_view)
                }
            }
            return view
        }

        fun setupPhotoTap(photoView: PhotoView, attacher: PhotoViewAttacher) {
            // Any tap on the photo finishes the activity.
            attacher.setOnPhotoTapListener(object : OnPhotoTapListener {
                override fun onPhotoTap(view: ImageView?, x: Float, y: Float) {
                    finish()
                }
            })
        }
    }
}
