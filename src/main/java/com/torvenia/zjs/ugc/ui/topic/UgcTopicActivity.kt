/*
 * Shows a topic page. The topic id arrives in the launching intent, which triggers a detail load
 * in the view model and puts a topic feed fragment into the content container. When the detail
 * arrives, the topic and its related labels are drawn as tags, and tapping a tag opens this same
 * activity for that label's id. Because onNewIntent runs the same handling again, a reused
 * instance reloads both the detail and the feed for the new id.
 */
package com.torvenia.zjs.ugc.ui.topic

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.torvenia.common.component.dialog.ProgressDialog
import com.torvenia.common.component.viewGroup.mvp.BaseSlideBackActivity
import com.torvenia.common.utils.BaseApp
import com.torvenia.zjs.R
import com.torvenia.zjs.ugc.model.bean.UgcTopic
import com.torvenia.zjs.ugc.ui.home.FeedFragment
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.activity_ugc_topic.*

class UgcTopicActivity : BaseSlideBackActivity() {

    // Created lazily with the activity as owner, so the same view model is returned across
    // configuration changes.
    private val ugcTopicViewModel by lazy {
        ViewModelProvider(this).get(UgcTopicViewModel::class.java)
    }

    private var mTopicId: String? = null

    private val pDialog by lazy {
        ProgressDialog()
    }

    companion object {
        /**
         * The extra key "topic_id" must match the one read in handleIntent.
         */
        fun startTopicActivity(context: Context, id: String?) {
            var intent = Intent(context, UgcTopicActivity::class.java)
            intent.putExtra("topic_id", id)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ugc_topic)

        // 半透明状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            val decorView = window.decorView
            // Lets the layout extend under the transparent status bar, so the content draws behind
            // it.
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        // 状态栏文字颜色
        val lightStatusBar = !BaseApp.INSTANCE.isNightMode()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            var ui = decorView.systemUiVisibility
            val flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                    View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            // In day mode both light-bar bits are OR-ed in; in night mode and-ing with the
            // inverted mask clears exactly those two bits and leaves the other visibility flags as
            // they were.
            ui = if (lightStatusBar) {
                ui or flag
            } else {
                ui and flag.inv()
            }
            ui = if (lightStatusBar) {
                ui or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                ui and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }

            decorView.systemUiVisibility = ui
        }

        initView()

        // Views are wired first, so the back and search buttons work before any data arrives.
        handleIntent(intent)

        observeTopicLabels()
    }

    private fun observeTopicLabels() {
        ugcTopicViewModel.topicDetail.observe(this, object : Observer<UgcTopic> {
            override fun onChanged(ugcTopic: UgcTopic?) {
                var labelList = ArrayList<UgcTopic>()
                // A null topic or one with an empty name leaves the list empty, so the tag layout
                // shows no tags at all. Otherwise the topic itself is tag 0 and its related labels
                // follow in order.
                if (ugcTopic != null && !TextUtils.isEmpty(ugcTopic.labelName)) {
                    labelList.add(ugcTopic)
                    val relatedLabelsList = ugcTopic.relatedLabelsList
                    relatedLabelsList?.let { labelList.addAll(it) }
                }
                // A new adapter and click listener are built on every update, so the click handler
                // always indexes the list that is currently shown.
                tag_flow_layout.adapter = object : TagAdapter<UgcTopic>(labelList) {
                    override fun getView(parent: FlowLayout?, position: Int, t: UgcTopic): View {
                        val view = layoutInflater.inflate(
                            R.layout.item_topic_tag_normal,
                            tag_flow_layout,
                            false
                        )
                        val topicNameTv = view.findViewById<TextView>(R.id.tv_channel)
                        // Example: a label named "travel" is shown as "#travel".
                        topicNameTv.text = "#" + t.labelName
                        return view
                    }
                }
                tag_flow_layout.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
                    override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                        labelList?.let {
                            // Guards against a click position outside the current list.
                            if (it.size > position) {
                                val ugcTopic = labelList[position]
                                startTopicActivity(
                                    this@UgcTopicActivity,
                                    ugcTopic.labelId
                                )
                            }
                        }
                        // Returning true marks the tag click as handled.
                        return true
                    }
                })
            }
        })
    }

    private fun handleIntent(intent: Intent?) {
        // A null intent returns early, keeping the previous id, detail and feed.
        intent ?: return
        mTopicId = intent?.getStringExtra("topic_id")
        ugcTopicViewModel.loadTopicDetail(mTopicId)

        val transaction = supportFragmentManager.beginTransaction()
        transaction
            .replace(
                R.id.topic_content,
                FeedFragment.newTopicInstance(mTopicId ?: ""),
                "topic_content"
            )
            .commitAllowingStateLoss()
    }

    private fun initView() {
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })

        search_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                UgcTopicSearchActivity.goTopicSearch(this@UgcTopicActivity)
            }
        })

    }

    override fun onNewIntent(intent: Intent?) {
        // Re-runs the full load, so the page switches to the new topic without creating another
        // activity instance.
        super.onNewIntent(intent)
        handleIntent(intent)
    }
}
