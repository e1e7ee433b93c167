/*
 * Runs a topic search screen in one of two modes, chosen by the "type" extra. In mode 0 it loads
 * hot topics on start and opens a clicked topic. In mode 1 it hands the clicked topic back to the
 * caller as the activity result. onCreate styles the status bar, then initView wires the query and
 * click callbacks before initData attaches the empty, hot and recommend views to search_view. Each
 * searched query is stored in keyword and sent to the presenter's quickSearch, whose answer
 * arrives in showUgcSuggestions.
 */
package com.torvenia.zjs.ugc.ui.topic

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.torvenia.common.component.viewGroup.mvp.BaseActivity
import com.torvenia.common.extentions.formatStringColor
import com.torvenia.common.utils.BaseApp
import com.torvenia.zjs.R
import com.torvenia.zjs.presenter.UgcSearchPresenter
import com.torvenia.zjs.ugc.model.bean.UgcTopic
import com.torvenia.zjs.ui.view.searchview.ISearchCallBack
import com.torvenia.zjs.ui.view.searchview.UgcSearchView
import com.torvenia.zjs.view.IUgcSearchView
import com.umeng.socialize.UMShareAPI
import kotlinx.android.synthetic.main.activity_ugc_search.*
import java.text.MessageFormat

class UgcTopicSearchActivity : BaseActivity<IUgcSearchView, UgcSearchPresenter>(), IUgcSearchView {
    // 0: open the chosen topic, 1: return the chosen topic to the caller
    val type: Int by lazy { intent.getIntExtra("type", 0) }
    /**
     * Holds the last searched query. showUgcSuggestions reads it to build the no-result message,
     * so it is set before searchTopics is called.
     */
    var keyword = ""
    fun hideInputMethod() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is hidden only while the input method is active, using search_view's window
        // token.
        if (imm.isActive) {
            imm.hideSoftInputFromWindow(search_view.windowToken, 0)
        }
    }

    override fun showUgcSearchEmpty() {
        // Only the progress indicator is stopped here; the empty layout is shown by
        // showUgcSuggestions when it gets an empty list.
        search_view.hideProgress()
    }

    fun initData() {
        search_view.setResultView(layout_empty)
        search_view.setHotView(hot_topic)
        search_view.initRecommendView(layout_recommend, search_progressbar)
        search_view.switchMode(type)
        // Only mode 0 requests hot topics; mode 1 starts with no hot list fetched.
        if (type == 0) {
            presenter.searchHot()
        }
    }

    fun initView() {
        search_view.setSearchCallBack(object : ISearchCallBack {
            override fun onQueryChanged(s: String) {
                // In open mode, an empty query shows the hot list and clears keyword.
                if (type == 0 && s.isEmpty()) {
                    search_view.hideProgress()
                    search_view.showHotView()
                    keyword = ""
                } else {
                    // Any non-empty query, and in mode 1 also an empty one, hides the empty
                    // layout, shows the recommend view and asks the presenter for suggestions.
                    keyword = s
                    layout_empty.visibility = View.GONE
                    search_view.showRecommendView()
                    searchTopics(s)
                }
            }

            override fun onSearchSubmit(query: String) {
                hideInputMethod()
            }
        })
        search_view.setOnItemClick(object : UgcSearchView.OnItemClickListener {
            override fun onTopicClick(ugcTopic: UgcTopic) {
                when (type) {
                    0 -> UgcTopicActivity.startTopicActivity(this@UgcTopicSearchActivity, ugcTopic.labelId)
                    1 -> {
                        // The activity's own launch intent is reused as the result data, so the
                        // returned intent still carries the "type" extra next to the topic.
                        intent.putExtra("ugc_topic", ugcTopic)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            }
        })
    }

    override fun showUgcTopics(topics: List<UgcTopic>) {
        search_view.setHots(topics)
    }

    override fun showUgcSuggestions(topics: List<UgcTopic>) {
        if (topics.isEmpty()) {
            layout_empty.visibility = View.VISIBLE
            // The highlighted range starts at index 8 and spans the keyword's length, e.g. indices
            // 8 to 11 for "cat", coloured with zjs_green.
            layout_empty.findViewById<TextView>(R.id.empty_tips).text = java.text.MessageFormat.format(getString(R.string.search_none), keyword).formatStringColor(ContextCompat.getColor(this, R.color.zjs_green), 8, keyword.length + 8)
        } else {
            layout_empty.visibility = View.GONE
            search_view.setRecommends(topics)
        }
    }

    override fun createPresenter(): UgcSearchPresenter = UgcSearchPresenter(this)
    override fun getLayoutId(): Int = R.layout.activity_ugc_search
    override fun supportSlideBack(): Boolean = false

    companion object {
        /**
         * type defaults to 0, the mode that opens a topic; the screen is started with
         * startActivity and no request code.
         */
        fun goTopicSearch(context: Context, type: Int = 0) {
            val intent = Intent(context, UgcTopicSearchActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    private fun searchTopics(keyword: String) {
        presenter.quickSearch(keyword)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are also forwarded to UMShareAPI so the Umeng share SDK receives its callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // On API 21 and up the status bar is made transparent with content laid out behind it; on
        // API 19 and 20 the translucent status flag is used instead.
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            val flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.decorView.systemUiVisibility = flags
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        val isLight = !BaseApp.INSTANCE.isNightMode()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val option = window.decorView.systemUiVisibility
            // In day mode the light status and navigation bar bits are ORed in; in night mode both
            // are cleared with inverted masks, keeping the layout flags set above.
            val flags = if (isLight) option or (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) or (View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR) else option and (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()) and (View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv())
            window.decorView.systemUiVisibility = flags
        }

        // The callbacks are registered before initData switches mode and requests hot topics.
        initView()
        initData()
    }
}
