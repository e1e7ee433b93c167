/*
 * Shows a list of related News in a bottom sheet and opens the tapped item. newsInstance stores
 * the list in the arguments, newsList reads it back lazily, and setupViews fills the list and
 * routes taps by the item's fields. onStart expands the sheet, sets the content height to 60% of
 * the screen and keeps the BottomSheetBehavior that hideDialog uses.
 */
package com.torvenia.zjs.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torvenia.common.component.viewGroup.mvp.BaseBottomDialog
import com.torvenia.common.utils.WebHelper
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.model.News
import com.torvenia.zjs.model.Weather
import com.torvenia.zjs.ui.activity.Hot24HourActivity
import com.torvenia.zjs.ui.activity.WebViewActivity
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.openAdvertisement
import kotlin.LazyThreadSafetyMode
import kotlinx.android.synthetic.main.bottom_fragment_relatednews.*
import org.jetbrains.anko.backgroundColor

class RelatedNewsBottomDialog : BaseBottomDialog() {
  companion object {
    /**
     * An ArrayList is used because putSerializable needs a Serializable; it is stored under
     * "related_news", the key newsList reads.
     */
    fun newsInstance(news: ArrayList<News>): RelatedNewsBottomDialog {
      val dialog = RelatedNewsBottomDialog()
      val bundle = Bundle()
      bundle.putSerializable("related_news", news)
      dialog.arguments = bundle
      return dialog
    }
  }

  /**
   * Assigned in onStart, so hideDialog(true) needs onStart to have run.
   */
  private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
  override fun getLayoutId(): Int = R.layout.bottom_fragment_relatednews

  override fun onStart() {
    super.onStart()
    val bottomSheetDialog = dialog as BottomSheetDialog
    // design_bottom_sheet is the Material sheet container; its behavior is what the state changes
    // act on.
    val bottomSheet = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
    bottomSheet?.let { v ->
      bottomSheetBehavior = BottomSheetBehavior.from(v)
    }
    bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    view?.let {
      val params = it.layoutParams
      // For example, a screen 2000 px high gives a content height of 1200 px.
      params.height = (resources.displayMetrics.heightPixels * 0.6).toInt()
      it.layoutParams = params
    }
  }

  /**
   * The cast expects the argument to be present, and the list is cached after its first read by
   * setItems or a tap.
   */
  private val newsList by lazy(LazyThreadSafetyMode.NONE) {
    arguments?.getSerializable("related_news") as ArrayList<News>
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupViews()
  }

  private fun setupViews() {
    comment_tips.text = context?.getString(R.string.related_news)

    // context!! throws if the dialog is not attached.
    view_hint_line.backgroundColor = ContextCompat.getColor(context!!, R.color.white)
    view_hint_line.visibility = View.VISIBLE

    ryc_related_news_list.setOnItemClickListener(object :
        BaseQuickAdapter.OnItemClickListener {
      override fun onItemClick(
          adapter: BaseQuickAdapter<*, *>?,
          view: View?,
          position: Int
      ) {
        // The 24-hour flag is checked first; after that, types 12, -1 and 8 each return early, and
        // any other type goes to NewsUtils.openNews with its type and id.
        newsList[position]?.let { news ->
          if (news.is_24h_news == 1) {
            startActivity(Intent(context, Hot24HourActivity::class.java))
          } else {
            if (news.news_type == 12) {
              openAdvertisement(context, news.linkUrl)
              return
            }
            if (news.news_type == -1) {
              // A type -1 item is treated as Weather to reach villagelisturl, and nothing opens
              // when that URL is empty.
              val weather = news as Weather
              if (!TextUtils.isEmpty(weather.villagelisturl)) {
                val token= ZJSApplication.getInstance().getUserToken()
                // The user token is added as a "token" parameter only when it is non-empty, and
                // the result is written back onto the item.
                if(!TextUtils.isEmpty(token)){
                  weather.villagelisturl = WebHelper.putParamToUrl(weather.villagelisturl,"token",token)
                }
                startActivity(
                    WebViewActivity.newIntent(
                        context,
                        0,
                        weather.villagelisturl
                    )
                )
              }
              return
            }
            // Type 8 opens linkUrl in WebViewActivity, passing 0 as the second argument.
            if (news.news_type == 8) {
              startActivity(
                  WebViewActivity.newIntent(
                      context,
                      0,
                      news.linkUrl
                  )
              )
              return
            }

            NewsUtils.openNews(context, news.news_type, news.news_id)
          }
        }
      }
    })
    ryc_related_news_list.setItems(newsList)
    close_dialog.setOnClickListener {
      // The close button hides the sheet through its behavior rather than dismissing the dialog.
      hideDialog(true)
    }
  }

  fun hideDialog(hide: Boolean) {
    // true sets the sheet state to hidden and false dismisses the dialog at once.
    if (hide) {
      bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    } else {
      dismiss()
    }
  }

}
