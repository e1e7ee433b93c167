/*
 * Runs the channel-management screen: five four-column grids show the user's own channels and four
 * pools of other channels. The presenter fills them through the show* callbacks after
 * loadChannels. Edit mode is read from the edit button's label. In edit mode, clicks move a
 * channel locally from a pool into the user's list, clearing one returns it to a pool, and
 * dragging reorders the list while sticky items keep their slots. Outside edit mode, a pool click
 * saves the whole set at once through updateChannels; a successful save posts a refresh event and
 * reloads.
 */
package com.torvenia.zjs.ui.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.component.dialog.ProgressDialog
import com.torvenia.common.component.viewGroup.mvp.BaseActivity
import com.torvenia.common.utils.BaseApp
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.getStatusBarHeight
import com.torvenia.common.utils.SharedPreferencesMgr
import com.torvenia.zjs.R
import com.torvenia.zjs.listener.ItemDragHelperCallBack
import com.torvenia.zjs.listener.OnChannelDragListener
import com.torvenia.zjs.model.AllChannel
import com.torvenia.zjs.model.Channel2
import com.torvenia.zjs.presenter.ChannelSubscribePresenter
import com.torvenia.zjs.ui.adapter.ChannelEditAdapter
import com.torvenia.zjs.ui.adapter.ItemClearCallBack
import com.torvenia.zjs.view.IChannelSubscribeView

import kotlinx.android.synthetic.main.activity_channel_subscribe.*

import java.util.Collections

/**
 *  频道订阅界面（管理频道）
 */
class ChannelSubscribeActivity : BaseActivity<IChannelSubscribeView, ChannelSubscribePresenter>(), IChannelSubscribeView {


    companion object {}

    override fun getLayoutId(): Int = R.layout.activity_channel_subscribe

    override fun createPresenter(): ChannelSubscribePresenter = ChannelSubscribePresenter(this)

    /**
     * The type number given to createAdapter selects the click branch and the clickType used by
     * updateAllChannels: 0 is the user's list, 1 recommended, 2 area, 3 depart, 4 organ. Only type
     * 0 also gets the drag listener and the clear callback.
     */
    private val myAdapter by lazy {
        createAdapter(0)
    }
    private val moreAdapter by lazy {
        createAdapter(1)
    }
    private val areaAdapter by lazy {
        createAdapter(2)
    }
    private val departAdapter by lazy {
        createAdapter(3)
    }
    private val organAdapter by lazy {
        createAdapter(4)
    }
    /**
     * Created and attached to rv_my on first use, which happens only when onStartDrag receives a
     * non-null holder. The lazy chain touchHelper → dragHelperCallBack → onChannelDragListener
     * does not loop, because the listener reads touchHelper only inside its methods.
     */
    private val touchHelper by lazy {
        ItemTouchHelper(dragHelperCallBack).also {
            it.attachToRecyclerView(rv_my)
        }
    }

    private val dragHelperCallBack by lazy {
        ItemDragHelperCallBack(onChannelDragListener)
    }

    /**
     * Shared by the drag callback and myAdapter: a drag start is passed to touchHelper, and each
     * move step goes to moveItem, which reorders myAdapter.data.
     */
    private val onChannelDragListener : OnChannelDragListener by lazy {
        object : OnChannelDragListener{
            override fun onStartDrag(holder: BaseViewHolder?) {
                holder?.let {
                    touchHelper.startDrag(holder)
                }
            }

            override fun onItemMove(from: Int, to: Int) {
                moveItem(from, to)
            }

        }
    }

    /**
     * One dialog instance is reused for every load and save, so show and dismiss must stay paired
     * on it.
     */
    private var progressDialog : ProgressDialog = ProgressDialog()

    /**
     * The button label is the only store of edit state, so any code that changes the label also
     * switches the mode that the click handlers and onBackPressed see.
     */
    private val isEditMode : Boolean get() = btn_edit.text == getString(R.string.btn_complete)

    fun initView() {
        return_ico.setOnClickListener {
            this.finish()
        }
        rv_my.also {
            bindAdapter(it, myAdapter)
        }

        rv_more.also {
            bindAdapter(it, moreAdapter)
        }

        rv_area.also {
            bindAdapter(it, areaAdapter)
        }

        rv_depart.also {
            bindAdapter(it, departAdapter)
        }

        rv_organ.also {
            bindAdapter(it, organAdapter)
        }

        // Entering edit mode relabels the button and gives sticky channels layoutType 2 and the
        // rest 3. Pressing it again saves; the label returns to btn_edit only when
        // showChannelOrder runs after a reload.
        btn_edit.setOnClickListener {
            if(btn_edit.text == getString(R.string.btn_edit)){
                btn_edit.text = getString(R.string.btn_complete)
                myAdapter.data.forEach {
                    it.layoutType = if(it.isStick()) {2} else{ 3}
                }
                myAdapter.notifyDataSetChanged()
            }else if(btn_edit.text == getString(R.string.btn_complete)){
                saveChannels()
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            //  after LOLLIPOP not translucent status bar
            window.statusBarColor = Color.TRANSPARENT
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility = option


        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            //  between KITKAT and LOLLIPOP translucent status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        // As named, darkMode is true when night mode is off, which selects the light-bar flags
        // below.
        var darkMode=false
        // The light status and navigation bar flags are only set when the app is not in night mode,
        // and they are cleared otherwise.
        if (BaseApp.INSTANCE.isNightMode() == false) {
            darkMode=true
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = window
            val decorView = window.decorView
            // Read-modify-write keeps the LAYOUT_STABLE and LAYOUT_FULLSCREEN bits set above on
            // Lollipop and later; only the two light-bar bits are added or cleared.
            var systemUi = decorView.systemUiVisibility // get current UI setting
            if (darkMode) {
                systemUi = systemUi or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                systemUi = systemUi and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
            decorView.systemUiVisibility = systemUi
        }
        // With LAYOUT_FULLSCREEN the content draws under the status bar, so the top layout is
        // pushed down by that bar's height.
        top_layout?.setPadding(0, getStatusBarHeight(), 0, 0)
        initView()
        // Starts the first load; the lists stay empty until the presenter calls the show* methods.
        presenter.loadChannels()
    }

    /**
     * Leaving edit mode with Back drops local, unsaved moves: the label is reset and all lists are
     * reloaded from the presenter.
     */
    override fun onBackPressed() {
        if(isEditMode){
            btn_edit.text = getString(R.string.btn_edit)
            showProgressDialog()
            presenter.loadChannels()
        }else {
            finish()
        }
    }

    private fun createAdapter(type : Int) : ChannelEditAdapter {
        val channelAdapter = ChannelEditAdapter(ArrayList<Channel2>())

        if(type == 0){
            channelAdapter.onChannelDragListener = onChannelDragListener
        }

        channelAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { _, _, position ->
                if (channelAdapter.data.size > position) {
                    val channel = channelAdapter.data[position]
                    // Set on every click, including type 0 and the non-edit path, before the
                    // branch runs.
                    channel.isUserAdd = true
                    when(type){
                        0->{
                            //我的频道点击
                        }
                        1->{
                            //推荐订阅频道点击
                            if(isEditMode){
                                channel.layoutType = 3
                                moreAdapter.remove(position)
                                myAdapter.addData(channel)
                            }else {
                                // Outside edit mode the click is saved at once, without entering
                                // edit mode.
                                updateAllChannels(channel, position, type)
                            }
                        }
                        2->{
                            //更多频道－属地列表点击
                            if(isEditMode){
                                channel.layoutType = 3
                                areaAdapter.remove(position)
                                myAdapter.addData(channel)
                            }else {
                                updateAllChannels(channel, position, type)
                            }
                        }
                        3->{
                            //更多频道－自定义属地列表点击
                            if(isEditMode){
                                channel.layoutType = 3
                                departAdapter.remove(position)
                                myAdapter.addData(channel)
                            }else {
                                updateAllChannels(channel, position, type)
                            }
                        }
                        4->{
                            //更多频道－其他频道列表点击
                            if(isEditMode){
                                channel.layoutType = 3
                                organAdapter.remove(position)
                                myAdapter.addData(channel)
                            }else {
                                updateAllChannels(channel, position, type)
                            }
                        }
                    }
                }
            }
        if(type == 0){
            channelAdapter.clearCallBack = object : ItemClearCallBack<Channel2> {
                override fun onItemCleared(item: Channel2) {
                    // A cleared channel gets the pool layout (1) and is put at the front of the
                    // first pool whose belong check passes, in the order area, depart, organ, and
                    // otherwise recommended. That pool's section is made visible if it was hidden.
                    item.layoutType = 1
                    item.isUserAdd = false
                    if(item.isBelongArea()){
                        areaAdapter.addData(0, item)
                        if(layout_area.visibility == View.GONE){
                            layout_area.visibility = View.VISIBLE
                        }
                    }else if(item.isBelongDepart()){
                        departAdapter.addData(0, item)
                        if(layout_depart.visibility == View.GONE){
                            layout_depart.visibility = View.VISIBLE
                        }
                    }else if(item.isBelongOrgan()){
                        organAdapter.addData(0, item)
                        if(layout_organ.visibility == View.GONE){
                            layout_organ.visibility = View.VISIBLE
                        }
                    }else {
                        moreAdapter.addData(0, item)
                        if (layout_more.visibility == View.GONE) {
                            layout_more.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
        return channelAdapter
    }

    /**
     * Only the dialog is closed; the adapters keep whatever local state they had.
     */
    override fun onSaveFailed() {
        closeProgressDialog()
    }

    /**
     * Runs after each load and puts the screen back into non-edit mode. The order is cached as
     * JSON only for a non-empty list; an empty or null list leaves the stored value as it was.
     */
    override fun showChannelOrder(channelList: List<Channel2>?) {
        myAdapter.setNewData(channelList)
        btn_edit.text = getString(R.string.btn_edit)
        if(channelList.isNullOrEmpty()){
            layout_my.visibility = View.GONE
        }else{
            layout_my.visibility = View.VISIBLE
            SharedPreferencesMgr.putString2(ConstanceValue.dataChannel2Key, Gson().toJson(channelList))
        }
    }

    /**
     * 显示推荐订阅频道列表
     */
    override fun showRecommendChannels(channelList: List<Channel2>?) {
        moreAdapter.setNewData(channelList)
        if(channelList.isNullOrEmpty()){
            layout_more.visibility = View.GONE
        }else{
            layout_more.visibility = View.VISIBLE
        }
    }

    /**
     * 显示已订阅属地频道列表（当年地市下属区或县）
     */
    override fun showSubscribedChannels(channelList: List<Channel2>?) {
        areaAdapter.setNewData(channelList)
        if(channelList.isNullOrEmpty()){
            layout_area.visibility = View.GONE
        }else{
            layout_area.visibility = View.VISIBLE
        }
    }

    /**
     * 显示其他属地列表
     */
    override fun showOtherChannels(channelList: List<Channel2>?) {
       departAdapter.setNewData(channelList)
        if(channelList.isNullOrEmpty()){
            layout_depart.visibility = View.GONE
        }else{
            layout_depart.visibility = View.VISIBLE
        }
    }

    /**
     * 显示全部频道列表（除推荐频道）
     */
    override fun showAllChannels(channelList: List<Channel2>?) {
       organAdapter.setNewData(channelList)
        if(channelList.isNullOrEmpty()){
            layout_organ.visibility = View.GONE
        }else {
            layout_organ.visibility = View.VISIBLE
        }
    }

    private fun showProgressDialog() {
        progressDialog.showProgress(supportFragmentManager)
        // Committing the dialog's fragment transaction right away lets a later dismiss see the
        // dialog as already showing.
        supportFragmentManager.executePendingTransactions()
    }

    override fun closeProgressDialog() {
        dismissProgressDialog()
    }

    private fun dismissProgressDialog(){
        // Dismisses only while a dialog exists and is showing, so repeated close calls do nothing.
        if (progressDialog.dialog != null && progressDialog.dialog?.isShowing == true) {
            progressDialog.dismiss()
        }
    }

    /**
     * 点击事件传过来的参数
     * 当前点击的频道实体
     * 当前点击的位置索引
     */
    private fun updateAllChannels(channel : Channel2, position: Int, clickType: Int){
        // Sends copies of the lists, so the adapters are not changed before the reload. The
        // channel is appended to the end of the user's list and removed by index only from its own
        // pool. Example: clickType 2, position 1 gives an area list without index 1, a user list
        // ending with that channel, and full copies of the others.
        showProgressDialog()
        presenter.updateChannels(AllChannel(ArrayList<Channel2>().also {
            it.addAll(myAdapter.data)
            it.add(channel)
        },ArrayList<Channel2>().also {
            it.addAll(moreAdapter.data)
            if(clickType == 1){
                it.removeAt(position)
            }
        },ArrayList<Channel2>().also {
            it.addAll(areaAdapter.data)
            if(clickType == 2){
                it.removeAt(position)
            }
        },ArrayList<Channel2>().also {
            it.addAll(departAdapter.data)
            if(clickType == 3){
                it.removeAt(position)
            }
        },ArrayList<Channel2>().also {
            it.addAll(organAdapter.data)
            if(clickType == 4){
                it.removeAt(position)
            }
        }))
    }

    override fun onSaveSuccess() {
        // Other screens listening on home_channel_refresh are told the channels changed, then this
        // screen reloads its own lists.
        LiveEventBus
            .get("home_channel_refresh", Boolean::class.java)
            .post(true)
        presenter.loadChannels()
    }

    private fun saveChannels(){
        showProgressDialog()
        // Unlike updateAllChannels, this passes the adapters' own data lists, not copies.
        presenter.updateChannels(AllChannel(myAdapter.data,moreAdapter.data, areaAdapter.data, departAdapter.data, organAdapter.data))
    }

    private fun bindAdapter(recycler : RecyclerView, adapter : ChannelEditAdapter){
        recycler.layoutManager = GridLayoutManager(recycler.context, 4)
        adapter.bindToRecyclerView(recycler)
    }


    // 拖动我的频道，经过的固定频道保持原位
    private fun moveItem(
        fromPosition: Int,
        toPosition: Int
    ) {
        // A move onto the same slot changes nothing.
        if (fromPosition == toPosition) {
            return
        }
        // The dragged item is taken before removal, because removal shifts every later index.
        val from = myAdapter.data[fromPosition]
        val temp = ArrayList<Int>()
        val star = if (fromPosition < toPosition) fromPosition else toPosition
        val end = if (fromPosition < toPosition) toPosition else fromPosition
        // Collects, in ascending order, the indices of sticky items strictly between the two
        // positions; the endpoints are not checked.
        for (i in star + 1 until end) {
            if (myAdapter.data[i].isStick()) {
                temp.add(i)
            }
        }

        // Remove-then-insert shifts each item between the two positions one slot toward
        // fromPosition; the swaps below put each sticky item back at its old index.
        myAdapter.data.removeAt(fromPosition)
        myAdapter.data.add(toPosition, from)
        // Moving up, the sticky items have shifted down by one and are swapped back in ascending
        // order. Example: [a,b,S,c,X] with from 4 and to 1 gives temp [2] and then [a,X,b,S,c];
        // swap(2,3) yields [a,X,S,b,c]. The size and sign checks keep both swap indices inside the
        // list.
        if (fromPosition > toPosition) {
            for (i in temp.indices) {
                if (temp[i] + 1 != myAdapter.data.size && temp[i] >= 0) {
                    Collections.swap(myAdapter.data, temp[i], temp[i] + 1)
                }
            }
        } else {
            // Moving down, the sticky items have shifted up by one and are swapped back in
            // descending order. Example: [X,a,S,b] with from 0 and to 3 gives temp [2] and then
            // [a,S,b,X]; swap(2,1) yields [a,b,S,X].
            for (i in temp.indices.reversed()) {
                if (temp[i] != myAdapter.data.size && temp[i] - 1 >= 0) {
                    Collections.swap(myAdapter.data, temp[i], temp[i] - 1)
                }
            }
        }
        // Reports to the adapter only the dragged item's move from fromPosition to toPosition.
        myAdapter.notifyItemMoved(fromPosition, toPosition)
    }

}
