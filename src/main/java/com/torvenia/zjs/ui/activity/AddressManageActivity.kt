/*
 * Shows the user's delivery addresses in a pull-to-refresh list and lets them add, edit or delete
 * entries, with an AddressManagePresenter doing the loading and deleting. onCreate makes the
 * status bar transparent, wires the views in initView and then asks the presenter for the list;
 * the presenter answers through showAddressList or onListFailed. A delete goes from the row's
 * delete button to a bottom menu, then a progress dialog and presenter.deleteUserAddress, ending
 * in removeAddressAt or onDeleteFailed, both of which close the progress dialog. Add and edit open
 * AddressEditActivity for a result, and a RESULT_OK reply reloads the whole list.
 */
package com.torvenia.zjs.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvenia.common.component.dialog.ProgressDialog
import com.torvenia.common.component.viewGroup.mvp.BaseActivity
import com.torvenia.common.utils.BaseApp
import com.torvenia.zjs.R
import com.torvenia.zjs.model.AddressInfo
import com.torvenia.zjs.presenter.AddressManagePresenter
import com.torvenia.zjs.ui.adapter.AddressAdapter
import com.torvenia.zjs.ui.view.XRefreshView.XRefreshView
import com.torvenia.zjs.ui.view.customDialog.BottomMenuDialog
import com.torvenia.zjs.utils.getScreenHeight
import com.torvenia.zjs.utils.getStatusBarHeight
import com.torvenia.zjs.view.IAddressManageView

import kotlinx.android.synthetic.main.activity_address_manage.*

import org.jetbrains.anko.topPadding

/**
 * 收货地址管理
 */
class AddressManageActivity : BaseActivity<IAddressManageView, AddressManagePresenter>(), IAddressManageView {

    /**
     * Assigned in initView, which must run before any presenter callback touches it.
     */
    lateinit var adapter: AddressAdapter
    /**
     * Rebuilt on every showDeleteDialog call; both menu listeners dismiss whichever instance is
     * current.
     */
    lateinit var deleteDialog: BottomMenuDialog

    /**
     * Separate codes tell add and edit apart, though onActivityResult treats both the same way.
     */
    private val editRequestCode = 0x22
    private val addRequestCode = 0x23

    override fun createPresenter(): AddressManagePresenter = AddressManagePresenter(this)

    override fun getLayoutId(): Int {
        return R.layout.activity_address_manage
    }

    /**
     * One instance is reused for every deletion.
     */
    private var progressDialog: ProgressDialog = ProgressDialog()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //状态栏透明
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // From Lollipop on, the status bar is drawn transparent and the content is laid out
        // beneath it; on KitKat only the translucent flag is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility = option
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        //设置状态栏黑色字体
        val style = !BaseApp.INSTANCE.isNightMode()
        // In day mode the light-status-bar flag gives dark icons; in night mode clearing it gives
        // light icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            var vis = decorView.systemUiVisibility
            if (style) {
                vis = vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                vis = vis or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            } else {
                vis = vis and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                vis = vis and View.SYSTEM_UI_FLAG_LAYOUT_STABLE.inv()
            }
            decorView.systemUiVisibility = vis
        }

        // 设置假状态栏
        val topLayout = findViewById<FrameLayout>(R.id.top_layout)
        // Content now extends under the status bar, so the top bar is padded by the status bar
        // height to stay uncovered.
        topLayout.topPadding = getStatusBarHeight()

        // initView comes first so the adapter and listeners exist before the first list result can
        // arrive.
        initView()
        initData()
    }

    fun initData() {
        presenter.listUserAddress()
    }

    fun initView() {
        btn_add_address.setOnClickListener {
            // 跳出地址编辑页面
            startActivityForResult(Intent(this@AddressManageActivity, AddressEditActivity::class.java), addRequestCode)
        }
        return_ico.setOnClickListener { finish() }

        adapter = AddressAdapter(mutableListOf())
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        // The fade-in animation is skipped for the first 10 items.
        adapter.setNotDoAnimationCount(10)
        rv_address_list.layoutManager = LinearLayoutManager(this)
        rv_address_list.adapter = adapter
        adapter.bindToRecyclerView(rv_address_list)

        // Only pull-down refresh is enabled, and it reloads the whole list rather than paging.
        refresh_view.setPullLoadEnable(false)
        refresh_view.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                presenter.listUserAddress()
            }
        })
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val addressInfo = adapter.data[position] as AddressInfo
            when (view.id) {
            // 跳出地址编辑页面
                R.id.layout_content -> {
                    val intent = Intent(this@AddressManageActivity, AddressEditActivity::class.java)
                    // The edit screen receives the tapped address so it can prefill and save that
                    // entry.
                    intent.putExtra("address", addressInfo)
                    startActivityForResult(intent, editRequestCode)
                }
            // 删除当前地址
                R.id.btn_delete -> {
                    this@AddressManageActivity.adapter.data[position]
                    // The row position is captured now and later passed back unchanged to
                    // removeAddressAt.
                    this@AddressManageActivity.showDeleteDialog(addressInfo, position)
                }
            }
        }
    }

    override fun showAddressList(addressList: List<AddressInfo>?) {
        // A null or empty result leaves the current rows on screen, yet the refresh still stops
        // with hasData true.
        if (addressList != null && addressList.isNotEmpty()) {
            adapter.setNewData(addressList)
        }
        finishRefresh(true)
    }

    override fun onDeleteFailed() {
        dismissProgressDialog()
    }

    override fun onListFailed() {
        finishRefresh(false)
    }

    /**
     * Success path of a delete: close the progress dialog, show a custom toast, then drop the row.
     */
    override fun removeAddressAt(position: Int) {
        dismissProgressDialog()
        val text = getString(R.string.delete_address_succeed)
        val toastView = LayoutInflater.from(this).inflate(R.layout.toast_transparent, null)
        val message = toastView.findViewById<View>(R.id.tv_message) as TextView
        message.text = text
        val toast = Toast(this)
        // The toast sits a third of the way down the screen, e.g. 640 px from the top on a 1920 px
        // tall screen.
        toast.setGravity(Gravity.TOP, 0, getScreenHeight() / 3)
        toast.duration = Toast.LENGTH_SHORT
        toast.view = toastView
        toast.show()
        adapter.remove(position)
    }

    private fun finishRefresh(hasData: Boolean) {
        // Posted to the view's queue so stopRefresh runs on the UI thread after work already
        // queued there.
        refresh_view.post { refresh_view.stopRefresh(hasData) }
    }

    class StartRefreshRunnable : Runnable {

        /**
         * Must be set before run is called, or the lateinit access throws.
         */
        lateinit var activity: AddressManageActivity

        override fun run() {
            activity.refresh_view.startRefresh()
        }
    }

    fun showProgressDialog() {
        progressDialog.showProgress(supportFragmentManager)
        // Running pending transactions adds the dialog fragment at once, so an early
        // dismissProgressDialog finds its dialog.
        supportFragmentManager.executePendingTransactions()
    }

    fun dismissProgressDialog() {
        val dialog = progressDialog.dialog
        // Dismisses only a visible dialog, so a callback that arrives with no progress shown does
        // nothing.
        if (dialog != null && dialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    protected fun showDeleteDialog(info: AddressInfo, position: Int) {
        val builder = BottomMenuDialog.Builder(this)
                .setTitle(R.string.menu_address_delete)
                .addMenu(R.string.delete, R.color.red, View.OnClickListener {
                    deleteDialog.dismiss()
                    this@AddressManageActivity.showProgressDialog()
                    // The presenter receives both the id and the row position so it can report
                    // back which row to remove.
                    presenter.deleteUserAddress(info.id, position)
                })
                .setCancelListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        this@AddressManageActivity.deleteDialog.dismiss()
                    }
                })
        deleteDialog = builder.create()
        deleteDialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1.点击添加按钮,2.保存后重新获取收货地址列表
        if (requestCode === addRequestCode || requestCode === editRequestCode) {
            // Only RESULT_OK triggers a reload; cancelling the edit screen leaves the list as it
            // was.
            if (resultCode == RESULT_OK)
                presenter.listUserAddress()
        }
    }
}
