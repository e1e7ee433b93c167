/*
 * Lets the user pick a channel from the list that ColumnSelectViewModel loads, and hands the
 * choice back to the caller. The currently selected channel arrives in the "selected" extra, and
 * its id marks the matching row in the adapter. Tapping a row stores that channel and closes the
 * screen. finish always sets RESULT_OK with the stored channel, so leaving by the return icon
 * sends back whatever channel was passed in.
 */
package com.torvenia.zjs.ugc.ui.publish

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.torvenia.common.component.viewGroup.mvp.BaseSlideBackActivity
import com.torvenia.common.utils.BaseApp
import com.torvenia.zjs.R
import com.torvenia.zjs.ugc.model.bean.UgcChannelList
import com.torvenia.zjs.ugc.ui.adapter.ColumnSelectAdapter

class ColumnSelectActivity : BaseSlideBackActivity() {

    private val columnSelectViewModel by lazy {
        ViewModelProvider(this).get(ColumnSelectViewModel::class.java)
    }
    private val adapter by lazy {
        val list = arrayListOf<UgcChannelList>()
        ColumnSelectAdapter(list).apply {
            // notifyDataSetChanged redraws the selection mark, and finish then sends this channel
            // back as the result.
            setOnItemClickListener { _, _, position ->
                val channel = data[position]
                selectedChannel = channel
                selectedId = channel.id
                notifyDataSetChanged()
                finish()
            }
        }
    }

    private var selectedChannel: UgcChannelList? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Transparent status bar; dark bar icons unless the app is in night mode
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // On API 21 and above, a transparent status bar is drawn behind the laid-out content; API
        // 19–20 get only a translucent bar.
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        // Day mode sets the light bar flags for dark icons. Night mode clears both light flags
        // from the existing visibility bits, so other flags survive.
        val lightBars = !BaseApp.INSTANCE.isNightMode()
        if (Build.VERSION.SDK_INT >= 23) {
            val decorView = window.decorView
            val systemUiVisibility = decorView.systemUiVisibility
            decorView.systemUiVisibility = if (lightBars) {
                systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
        }
        setContentView(R.layout.activity_column_select)
        initView()
        // Read after initView has created the adapter; the channel's id is then copied so the
        // passed channel shows as selected.
        selectedChannel = intent.getParcelableExtra<UgcChannelList>("selected")
        adapter.selectedId = selectedChannel?.id ?: ""
        // The observer replaces the adapter data on each emission, and loadChannelList then fills
        // the LiveData.
        observeChannels()
        columnSelectViewModel.loadChannelList()
    }

    override fun finish() {
        // Both a row tap and the return icon end here, so the result is OK even when no new choice
        // was made.
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("selected", selectedChannel)
        })
        super.finish()
    }

    fun initView() {
        findViewById<ImageView>(R.id.return_ico).setOnClickListener {
            finish()
        }
        findViewById<RecyclerView>(R.id.rv_column).adapter = adapter
    }

    fun observeChannels(){
        columnSelectViewModel.getChannelList().observe(this, Observer { channelList ->
            adapter.setNewData(channelList)
        })
    }
}
