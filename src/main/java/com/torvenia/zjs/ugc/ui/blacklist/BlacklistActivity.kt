/*
 * Shows the user's blacklist in a RecyclerView and lets them remove an entry after a confirm
 * dialog, with BlacklistViewModel doing the loading and removing. Tapping a row's delete button
 * opens the dialog and stores that row in the view model's selectedBlacklist. Confirming calls
 * removeBlacklist, whose LiveData then drive the progress dialog, the changed flag and the
 * reloaded list. If a removal succeeded, onDestroy posts an empty string on the "feed_refresh_all"
 * LiveEventBus channel.
 */
package com.torvenia.zjs.ugc.ui.blacklist

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.component.dialog.DefaultConfirmDialog
import com.torvenia.common.component.dialog.ProgressDialog
import com.torvenia.common.component.viewGroup.mvp.BaseSlideBackActivity
import com.torvenia.common.utils.BaseApp
import com.torvenia.zjs.R
import com.torvenia.zjs.model.MyBlacklist
import com.torvenia.zjs.ugc.ui.adapter.BlacklistAdapter

class BlacklistActivity : BaseSlideBackActivity() {

    /**
     * Set from removedLiveData, which the view model only ever sets to true; once true, onDestroy
     * posts the refresh event.
     */
    var changed = false

    private val viewModel by lazy { ViewModelProvider(this)[BlacklistViewModel::class.java] }
    val pDialog by lazy { ProgressDialog() }
    /**
     * Built lazily on first access in onCreate, so the empty view is inflated only when the list
     * is attached.
     */
    private val adapter by lazy {
        BlacklistAdapter(arrayListOf()).also {
            it.setEmptyView(layoutInflater.inflate(R.layout.empty_ugc, null, false))
            it.setOnItemChildClickListener { adapter, view, position ->
                if (view.id == R.id.btn_delete) {
                    // The guard stops repeated taps from calling show on a dialog that is already
                    // open.
                    if (!confirmDialog.isShowing) {
                        confirmDialog.show()
                    }
                    // The selection only has to be stored before the positive button is tapped, so
                    // setting it after show is fine.
                    viewModel.selectedBlacklist = adapter.data[position] as MyBlacklist
                }
            }
        }
    }
    private val confirmDialog by lazy {
        DefaultConfirmDialog(this).also {
            // removeBlacklist returns without doing anything if no row was selected.
            it.setPositiveButton(R.string.btn_confirm) { dialog, _ ->
                dialog.dismiss()
                viewModel.removeBlacklist()
            }
            it.setNegativeButton(R.string.btn_cancel) { dialog, _ ->
                dialog.dismiss()
            }
            it.setTitleText(R.string.blacklist_remove)
            it.setMessageText(R.string.blacklist_remove_confirm)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blacklist)
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // 状态栏透明，字体颜色设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) //取消状态栏透明
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) // 添加contentView填充状态栏
            window.statusBarColor = Color.TRANSPARENT // 状态栏颜色透明
            // This assignment replaces all existing flags; the M block below ORs its light-bar
            // flags onto this value, so it must run after this one.
            window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        // In night mode the light status and navigation bar flags are cleared; otherwise they
        // are set.
        val useDeepLightFont = !BaseApp.INSTANCE.isNightMode()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            val vis = decorView.systemUiVisibility
            decorView.systemUiVisibility =
                if (useDeepLightFont) vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                else vis and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
        }

        // The first access here creates the lazy adapter and its click listener.
        findViewById<RecyclerView>(R.id.ryc_main).adapter = adapter

        findViewById<TextView>(R.id.tv_page_title).setText(R.string.system_setting_blacklist)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

        // Starting the load before observing loses nothing, because LiveData hands its latest
        // value to a newly active observer.
        viewModel.loadBlacklist()
        observeViewModel()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (changed) {
            LiveEventBus.get("feed_refresh_all", String::class.java).post("")
        }
    }

    fun observeViewModel() {
        viewModel.apply {
            blacklistsLiveData.observe(this@BlacklistActivity, Observer {
                // setNewData replaces the whole list; an empty result shows the inflated empty
                // view.
                adapter.setNewData(it)
            })
            removedLiveData.observe(this@BlacklistActivity, Observer { changed = it })
            removingLiveData.observe(this@BlacklistActivity, Observer {
                if (it) {
                    showProgressDialog()
                } else {
                    closeProgressDialog()
                }
            })
        }
    }

    fun showProgressDialog() {
        pDialog.showProgress(supportFragmentManager)
        // Commits the transaction queued by showProgress right away instead of on a later frame.
        supportFragmentManager.executePendingTransactions()
    }

    fun closeProgressDialog() {
        // Dismisses only a dialog that is actually showing; if the flag turns false before any
        // dialog appeared, nothing happens.
        if (pDialog.dialog?.isShowing == true) {
            pDialog.dismiss()
        }
    }
}
