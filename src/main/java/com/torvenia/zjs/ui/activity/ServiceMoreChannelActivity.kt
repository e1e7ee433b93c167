/*
 * Shows a pull-to-refresh list of CharacteristicChannel items and opens each one according to its
 * type. The presenter's loadChannels runs once from initViews and again on every refresh gesture.
 * Results come back through showCharacteristicChannels, which replaces the adapter data and then
 * stops the refresh indicator. onCreate first makes the status bar transparent, picks the status
 * bar icon colour from night mode, pads the top bar, and only then builds the views.
 */
package com.torvenia.zjs.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvenia.common.component.viewGroup.mvp.BaseActivity
import com.torvenia.common.utils.BaseApp
import com.torvenia.zjs.R
import com.torvenia.zjs.model.CharacteristicChannel
import com.torvenia.zjs.presenter.ServiceMoreChannelPresenter
import com.torvenia.zjs.ui.adapter.ServiceChannelAdapter
import com.torvenia.zjs.ui.view.XRefreshView.XRefreshView
import com.torvenia.zjs.ui.view.XRefreshView.XRefreshViewAdHeader
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.getStatusBarHeight
import com.torvenia.zjs.view.IServiceMoreChannelView

/**
 * 描述：服务推荐频道
 */

class ServiceMoreChannelActivity : BaseActivity<IServiceMoreChannelView, ServiceMoreChannelPresenter>() ,
        IServiceMoreChannelView {

    /**
     * Assigned in initViews before the first loadChannels call. showCharacteristicChannels reads
     * it, so a result delivered before initViews would throw UninitializedPropertyAccessException.
     */
    lateinit var adapter: ServiceChannelAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_service_more_channel
    }

    override fun createPresenter(): ServiceMoreChannelPresenter {
        return ServiceMoreChannelPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 透明状态栏，并按夜间模式切换状态栏字体颜色
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // On API 21+ the translucent flag is cleared so that statusBarColor takes effect, and
        // LAYOUT_FULLSCREEN lets the content draw under the bar. API 19–20 fall back to the
        // translucent flag, and older versions change nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        val lightMode = !BaseApp.INSTANCE.isNightMode()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            val visibility = decorView.systemUiVisibility
            // In day mode the light flags are OR-ed in, which gives dark icons. In night mode AND
            // with the inverted masks clears only those two bits and keeps the layout flags set
            // above.
            decorView.systemUiVisibility = if (lightMode) {
                visibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                visibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
        }
        val statusView = findViewById<FrameLayout>(R.id.top_layout)
        // Because the content extends under the status bar, this padding pushes the top bar below
        // it. If the layout has no top_layout, the call is skipped.
        statusView?.setPadding(0,getStatusBarHeight(),0,0)
        initViews()
    }

    fun initViews() {
        findViewById<ImageView>(R.id.return_ico).setOnClickListener {
            finish()
        }
        // Starts empty and is filled by showCharacteristicChannels.
        adapter = ServiceChannelAdapter(ArrayList())
        adapter.setOnItemClickListener { adapter, view, position ->
            val channel = adapter.data[position] as CharacteristicChannel
            // Type 0 opens the detail screen and type 1 opens click_url. Any other type does
            // nothing.
            when(channel.type){
                0->{
                    val intent = Intent(this,ServiceChannelDetailActivity::class.java)
                    // The putExtra overload chosen means CharacteristicChannel is Parcelable or
                    // Serializable.
                    intent.putExtra("channel",channel)
                    startActivity(intent)
                }
                1->{
                    NewsUtils.openUrl(this,channel.click_url)
                }
            }
        }

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        findViewById<XRefreshView>(R.id.xrefreshview).setCustomHeaderView(
                XRefreshViewAdHeader(this)
        )
        findViewById<XRefreshView>(R.id.xrefreshview).setXRefreshViewListener(
                object :XRefreshView.SimpleXRefreshListener(){
                    // isPullDown is ignored, so every refresh reloads the whole list.
                    override fun onRefresh(isPullDown: Boolean) {
                        presenter.loadChannels()
                    }
                }
        )
        // Called last, once the adapter and the refresh listener are in place.
        presenter.loadChannels()
    }

    override fun showCharacteristicChannels(channels: List<CharacteristicChannel>?) {
        adapter.setNewData(channels)
        // Always reports success, because this path is only reached with data.
        finishRefresh(true)
    }
    /**
     * 设置中心刷新
     */
    fun finishRefresh(success: Boolean) {
        // Posting queues stopRefresh on the view's message queue, so it runs after the current
        // pass and not inline with the caller.
        findViewById<XRefreshView>(R.id.xrefreshview).post(
                Runnable {
                    findViewById<XRefreshView>(R.id.xrefreshview).stopRefresh(success)
                }
        )
    }
}
