/*
 * Binds the FM home screen list, where each FmHomeItem row is bound by its item type. convert
 * dispatches each row to a binder that fills the shared title area through convertTitle. The
 * binder then builds a fresh child adapter over the row's slides, bound to the row's inner
 * recyclerView. Taps on banners, slides and child views are all routed to FmIntent, either
 * directly or through onItemClickCommon. The only state kept across binds is the nullable activity
 * and a weak set of banner views that have already been given the lifecycle observer.
 */
package org.fenlaro.mobile.lib.fm.apapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import java.util.Collections
import java.util.WeakHashMap

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.youth.banner.Banner
import com.youth.banner.indicator.Indicator

import org.fenlaro.mobile.lib.fm.R
import org.fenlaro.mobile.lib.fm.model.bean.BannerItem
import org.fenlaro.mobile.lib.fm.model.bean.FmHomeItem
import org.fenlaro.mobile.lib.fm.model.bean.Slide
import org.fenlaro.mobile.lib.fm.utils.FmIntent

class FmHomeAdapter(
    activity: FragmentActivity?,
    data: List<FmHomeItem>,
) : BaseMultiItemQuickAdapter<FmHomeItem, BaseViewHolder>(data) {

    /**
     * Nullable; it is read only when a banner view gets its lifecycle observer.
     */
    private val activity: FragmentActivity? = activity

    /**
     * A weak-keyed set, so a recorded banner view does not stay reachable from here once the list
     * drops it. add returns true only the first time a given view is seen.
     */
    private val observedBanners = Collections.newSetFromMap(WeakHashMap<Banner<*, *>, Boolean>())

    /**
     * Maps each type to a layout, and four types share the common layout. FmHomeItem must report
     * one of these types for convert's dispatch to match a row.
     */
    init {
        addItemType(FmHomeItem.BANNER_STYLE, R.layout.fm_home_adapter_banner)
        addItemType(FmHomeItem.JINGXUAN_STYLE, R.layout.fm_home_adapter_common)
        addItemType(FmHomeItem.TEXT_STYLE, R.layout.fm_home_adapter_common)
        addItemType(FmHomeItem.ALBUM_STYLE, R.layout.fm_home_adapter_common)
        addItemType(FmHomeItem.LIST_STYLE, R.layout.fm_home_adapter_common)
        addItemType(FmHomeItem.NONE_STYLE, R.layout.fm_home_adapter_none)
    }

    /**
     * One listener is shared by the child adapters. Any slide click becomes a call to
     * FmIntent.handleRedirect with the same three values.
     */
    val onItemClickCommon: OnItemClickListener = object : OnItemClickListener {
        override fun onSlideClick(redirectType: Int, redirectModuleId: String, redirectUrl: String) {
            FmIntent.handleRedirect(redirectType, redirectModuleId, redirectUrl)
        }
    }

    /**
     * The view type picks the binder; NONE_STYLE rows bind nothing.
     */
    override fun convert(holder: BaseViewHolder, item: FmHomeItem) {
        when (holder.itemViewType) {
            FmHomeItem.BANNER_STYLE ->
                initBanner(holder, item)
            FmHomeItem.JINGXUAN_STYLE ->
                convertJingxuan(holder, item)
            FmHomeItem.TEXT_STYLE ->
                initText(holder, item)
            FmHomeItem.ALBUM_STYLE ->
                initAlbum(holder, item)
            FmHomeItem.LIST_STYLE ->
                initAudioList(holder, item)
            FmHomeItem.NONE_STYLE -> {

            }
        }
    }

    /**
     * A new HomeJxAdapter is made and attached on every bind, so the inner list always reflects
     * the current item.
     */
    fun convertJingxuan(holder: BaseViewHolder, item: FmHomeItem) {
        convertTitle(holder, item)
        // In this BaseViewHolder the flag means visible, so the more link is hidden for this
        // style.
        holder.setGone(R.id.more_title, false)
        // A null or empty slideList becomes a new empty list, so the child adapter never gets
        // null.
        val slideList = if (item.slideList.isNullOrEmpty()) {
            ArrayList<Slide>()
        } else {
            item.slideList
        }
        val homeJxAdapter = HomeJxAdapter(slideList)
        homeJxAdapter.bindToRecyclerView(holder.getView(R.id.recyclerView))
        homeJxAdapter.onItemClick = onItemClickCommon
    }

    fun initText(holder: BaseViewHolder, item: FmHomeItem) {
        convertTitle(holder, item)
        val slideList = if (item.slideList.isNullOrEmpty()) {
            ArrayList<Slide>()
        } else {
            item.slideList
        }
        val homeTextAdapter = HomeTextAdapter(slideList)
        homeTextAdapter.bindToRecyclerView(holder.getView(R.id.recyclerView))
        // Only taps on iv_title_img or tv_more redirect, using the slide at index i. Any other
        // child view is ignored, and the lambda's item is the slide, not the row.
        homeTextAdapter.setOnItemChildClickListener { baseAdapter, view, i ->
            val item = homeTextAdapter.data[i]
            when (view.id) {
                R.id.iv_title_img, R.id.tv_more -> {
                    FmIntent.handleRedirect(item.redirectType, item.redirectModuleId, item.redirectUrl)
                }
            }
        }
        homeTextAdapter.onItemClick = onItemClickCommon
        // Collects every slide's redirectModuleId in order. For example, three slides give three
        // ids, and a null slideList gives an empty list passed with keywordTitle.
        holder.getView<TextView>(R.id.more_title).setOnClickListener {
            val list = ArrayList<String>()
            item.slideList?.forEach {
                list.add(it.redirectModuleId)
            }
            FmIntent.openTextList(item.keywordTitle, list)
        }
    }

    fun initAlbum(holder: BaseViewHolder, item: FmHomeItem) {
        convertTitle(holder, item)
        val slideList = if (item.slideList.isNullOrEmpty()) {
            ArrayList<Slide>()
        } else {
            item.slideList
        }
        val homeAlbumAdapter = HomeAlbumAdapter(slideList)
        homeAlbumAdapter.bindToRecyclerView(holder.getView(R.id.recyclerView))
        homeAlbumAdapter.setOnItemChildClickListener { baseAdapter, view, i ->
            val item = homeAlbumAdapter.data[i]
            when (view.id) {
                R.id.iv_title_img, R.id.tv_more -> {
                    FmIntent.handleRedirect(item.redirectType, item.redirectModuleId, item.redirectUrl)
                }
            }
        }
        // This adapter takes the listener through its setter rather than a property.
        homeAlbumAdapter.setOnItemClick(onItemClickCommon)
        holder.getView<TextView>(R.id.more_title).setOnClickListener {
            val list = ArrayList<String>()
            item.slideList?.forEach {
                list.add(it.redirectModuleId)
            }
            FmIntent.openAlbumList(item.keywordTitle, list)
        }
    }


    fun initAudioList(holder: BaseViewHolder, item: FmHomeItem) {
        convertTitle(holder, item)
        // Shows at most the first three slides. For example, five slides become subList(0, 3),
        // which is a view backed by the original list; two slides pass through whole.
        val slideList = if (item.slideList.isNullOrEmpty()) {
            ArrayList<Slide>()
        } else {
            if (item.slideList!!.size > 3) {
                item.slideList!!.subList(0, 3)
            } else {
                item.slideList
            }
        }
        val recyclerView = holder.getView<RecyclerView>(R.id.recyclerView)
        // Three columns, so the capped list fills a single row.
        recyclerView.layoutManager = GridLayoutManager(mContext, 3)
        val homeAudioTempAdapter = HomeAudioTempAdapter(slideList)
        homeAudioTempAdapter.bindToRecyclerView(recyclerView)
        homeAudioTempAdapter.setOnItemChildClickListener { baseAdapter, view, i ->
            val item = homeAudioTempAdapter.data[i]
            when (view.id) {
                // iv_img is the only child view HomeAudioTempAdapter registers for clicks.
                R.id.iv_img -> {
                    FmIntent.handleRedirect(item.redirectType, item.redirectModuleId, item.redirectUrl)
                }
            }
        }
        holder.getView<TextView>(R.id.more_title).setOnClickListener {
            // Unlike the text and album rows, "more" here opens by layoutId instead of slide ids.
            FmIntent.openLayoutList(item.keywordTitle, item.layoutId)
        }
    }

    fun initBanner(holder: BaseViewHolder, item: FmHomeItem) {
        // Every banner datum is cast to BannerItem, so bannerData must hold only BannerItem. The
        // lifecycle observer is tied to the nullable activity passed in, once for each banner view.
        val banner = holder.getView<Banner<*, *>>(R.id.fm_banner)
        // Chained calls each return the banner. The gallery effect takes 16 and 8 as its two
        // spacing values, and the indicator view must implement Indicator or the cast throws.
        banner.addBannerLifecycleObserver(if (observedBanners.add(banner)) activity else null)
            .setAdapter(ImageNetAdapter(item.getBannerData()))
            .setBannerGalleryEffect(16, 8)
            .setIndicator(holder.getView<View>(R.id.circleIndicator) as Indicator, false)
            .setOnBannerListener { data, position ->
                val bannerItem = data as BannerItem
                // The banner's contentType, contentId and url fill the same three redirect
                // arguments that slides use.
                FmIntent.handleRedirect(bannerItem.contentType, bannerItem.contentId, bannerItem.url)
            }
    }

    /**
     * keywordType 1 shows title_text with keywordTitle and hides title_img. Type 2 does the
     * reverse and loads keywordImageUrl into title_img with Glide. Any other value hides both
     * views.
     */
    fun convertTitle(holder: BaseViewHolder, item: FmHomeItem) {
        if (item.keywordType == 1) {
            holder.setText(R.id.title_text, item.keywordTitle)
            holder.setGone(R.id.title_text, true)
            holder.setGone(R.id.title_img, false)
        } else if (item.keywordType == 2) {
            holder.setGone(R.id.title_text, false)
            holder.setGone(R.id.title_img, true)
            val imageView = holder.getView<ImageView>(R.id.title_img)
            Glide.with(imageView).load(item.keywordImageUrl).into(imageView)
        } else {
            holder.setGone(R.id.title_text, false)
            holder.setGone(R.id.title_img, false)
        }
    }

    /**
     * Implemented by onItemClickCommon and held by child adapters to forward slide taps.
     */
    interface OnItemClickListener {
        fun onSlideClick(redirectType: Int, redirectModuleId: String, redirectUrl: String)
    }

}
