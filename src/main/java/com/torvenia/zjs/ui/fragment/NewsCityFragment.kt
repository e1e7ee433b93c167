/*
 * Shows the local-city news list on top of NewsListFragment, with a city label, a subscribe toggle
 * and a city-picker dialog. The city button asks the presenter for city channels. showGovChannels
 * then opens the dialog with a leading recommend entry, and picking a city updates columnId,
 * clears the list and refreshes. A columnId of -1 means the recommend feed, which hides the
 * subscribe toggle and makes requestNews load city recommendations instead of a column.
 * Subscription changes go through a shared confirm dialog and come back through
 * showSubscribeState, which also asks the parent HomeFragment to reload.
 */
package com.torvenia.zjs.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.R
import com.torvenia.zjs.model.ChannelInfo
import com.torvenia.zjs.model.GovChannel
import com.torvenia.zjs.ui.view.customDialog.NewsCityDialog
import com.torvenia.zjs.ui.view.customDialog.ShowTipsDialog
import com.torvenia.zjs.utils.Utils

/**
 * 同城 Fragment
 */
class NewsCityFragment : NewsListFragment(), View.OnClickListener {

    /**
     * Both dialogs are created lazily on first use and then reused, so their listeners are
     * replaced on every show.
     */
    private var cityDialog: NewsCityDialog? = null
    private var tipsDialog: ShowTipsDialog? = null
    private var cityText: TextView? = null
    private var subscribeText: TextView? = null

    companion object {
        /**
         * The channel code is stored in the arguments bundle, so it is kept when the system
         * recreates the fragment.
         */
        fun newInstance(channelCode: Int): NewsCityFragment {
            val fragment = NewsCityFragment()
            val bundle = Bundle()
            bundle.putInt(ConstanceValue.channelCodeKey, channelCode)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun loadData() {
        super.loadData()
        // findViews must already have run, because subscribeText is assigned there; if it has not,
        // the !! throws.
        subscribeText!!.setOnClickListener(this)
        requireView().findViewById<View>(R.id.btn_city).setOnClickListener(this)
    }

    /**
     * 获取新闻
     */
    override fun requestNews() {
        // -1 is the recommend pseudo-channel added in showGovChannels, which has no column of its
        // own to query.
        if (columnId == -1L) {
            (this.presenter)!!.loadCityRecommend(page)
        } else {
            (this.presenter)!!.loadNewsList(columnId, page)
        }
    }

    /**
     * 显示取消订阅提示
     */
    private fun showUnsubscribeTips() {
        // When the user is not logged in, this returns and shows no dialog.
        if (!Utils.checkLogin(this.activity)) return
        if (tipsDialog == null) {
            tipsDialog = ShowTipsDialog.create(this.activity, R.style.dialogStyle)
        }
        // The listener is set again on every call because showSubscribeTips shares this dialog
        // instance. Both confirm paths call loadSubscriberChannel with the current columnId.
        tipsDialog!!.setClickConfirmListener {
            presenter!!.loadSubscriberChannel(columnId)
        }
        tipsDialog!!.show()
        (tipsDialog)!!.showDeleteTips(cityText!!.text.toString())
    }

    /**
     * 显示订阅提示
     */
    private fun showSubscribeTips() {
        if (!Utils.checkLogin(this.activity)) return
        if (tipsDialog == null) {
            tipsDialog = ShowTipsDialog.create(this.activity, R.style.dialogStyle)
        }
        tipsDialog!!.setClickConfirmListener {
            if (presenter != null) {
                (presenter)!!.loadSubscriberChannel(columnId)
            }
        }
        tipsDialog!!.show()
        (tipsDialog)!!.showSubscribeTips(cityText!!.text.toString())
    }

    private fun onCityClick() {
        if (presenter != null) {
            presenter!!.loadDefaultCityChannels()
        }
    }

    /**
     * Emptying the list and the adapter before refreshData keeps items from the previous city from
     * showing under the new one.
     */
    private fun clearList() {
        newsItems.clear()
        adapter!!.setNewData(newsItems)
        refreshData()
    }


    /**
     * 加载同城栏目列表到弹窗中
     */
    override fun showGovChannels(govChannels_list: List<GovChannel>) {
        // 推荐
        val tempList = ArrayList<GovChannel>()
        // The channels are copied so that inserting the recommend entry leaves the caller's list
        // unchanged.
        tempList.addAll(govChannels_list)

        val reommendChannel = GovChannel()
        reommendChannel.channelId = -1L
        reommendChannel.name = getString(R.string.recommend)
        // Index 0 puts recommend first, so channels [A, B] become [recommend, A, B].
        tempList.add(0, reommendChannel)

        if (cityDialog == null) {
            cityDialog = NewsCityDialog.create(this.activity, R.style.dialogStyle)
        }
        cityDialog!!.setChannels(tempList)
        cityDialog!!.show()
        cityDialog!!.setOnChangeCityListener(object : NewsCityDialog.OnChangeCityListener {
            override fun onChangeCity(cityId: Long, cityName: String?, isSubscribe: Int) {
                // Picking the channel that is already current does nothing, so no reload and no
                // header change happens.
                if (columnId == cityId) {
                    return
                }
                this@NewsCityFragment.columnId = cityId
                if (columnId == -1L) {
                    subscribeText!!.visibility = View.GONE
                } else {
                    subscribeText!!.visibility = View.VISIBLE
                }
                // columnId is updated before the list is cleared and refreshed.
                clearList()
                cityText!!.text = cityName

                // 0 means not subscribed, and any other value counts as subscribed.
                if (isSubscribe == 0) {
                    subscribeText!!.isSelected = false
                    subscribeText!!.text = getString(R.string.subscribe)
                } else {
                    subscribeText!!.isSelected = true
                    subscribeText!!.text = getString(R.string.subscribed)
                }
            }
        })

    }

    /**
     * Finds the channel whose id equals columnId and copies its name and subscribe state into the
     * header. If no channel matches, the header is left as it was.
     */
    override fun showChannelTabs(goveChannels: List<GovChannel>) {
        for (item in goveChannels) {
            if (item.channelId == columnId) {
                cityText!!.text = item.name
                if (columnId == -1L) {
                    subscribeText!!.visibility = View.GONE
                    continue
                } else {
                    subscribeText!!.visibility = View.VISIBLE
                    // 0 为未订阅
                    if (item.is_subcribe == 0) {
                        subscribeText!!.isSelected = false
                        subscribeText!!.text = getString(R.string.subscribe)
                    } else {
                        subscribeText!!.isSelected = true
                        subscribeText!!.text = getString(R.string.subscribed)
                    }
                }
            }
        }

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.subscribe_text -> {
                // The selected state mirrors the subscription, so a selected toggle leads to the
                // unsubscribe prompt and an unselected one to the subscribe prompt.
                if (subscribeText!!.isSelected) {
                    showUnsubscribeTips()
                } else {
                    showSubscribeTips()
                }
            }
            R.id.btn_city -> {
                onCityClick()
            }
        }
    }

    override fun lazyLoad() {
        // When the presenter has lost its view, a new presenter is created. A null presenter makes
        // the !! throw here.
        if (presenter!!.view == null) {
            presenter = createPresenter()
        }
        if (presenter != null) {
            // A columnId of 2000 is switched to -1, so it loads as the recommend feed.
            if (columnId == 2000L) {
                columnId = -1
            }
            stopRefresh()
        }
    }

    override fun initData() {
        super.initData()
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup): View {
        // Inflating with a null parent means the root's XML layout params are not resolved against
        // the container.
        return inflater.inflate(R.layout.layout_fragment_newscity, null)
    }

    /**
     * 更新订阅状态并通知父页面
     */
    public override fun showSubscribeState(isSubscribe: Boolean) {
        if (isSubscribe) {
            subscribeText!!.isSelected = true
            subscribeText!!.text = getString(R.string.subscribed)
        } else {
            subscribeText!!.isSelected = false
            subscribeText!!.text = getString(R.string.subscribe)
        }
        // The cast requires the parent to be a HomeFragment; any other parent type throws
        // ClassCastException.
        val parentFragment = parentFragment
        if (parentFragment != null) {
            (parentFragment as HomeFragment).loadData2()
        }
    }


    override fun findViews(view: View) {
        super.findViews(view)
        cityText = requireView().findViewById(R.id.city_text)
        subscribeText = requireView().findViewById(R.id.subscribe_text)

    }

    /**
     * 设置当前同城频道
     */
    fun setChannelInfo(channelInfo: ChannelInfo) {
        // columnId is always set, but the label is set only once views exist, because cityText is
        // null before findViews.
        this@NewsCityFragment.columnId = channelInfo.id
        if (isViewCreated) {
            cityText!!.text = channelInfo.name
        }
        // stopRefresh is called only when firstLoad is false.
        if (!firstLoad) {
            stopRefresh()
        }
        // Reloads the city channel list, which later comes back through showChannelTabs or
        // showGovChannels.
        if (presenter != null) {
            (presenter)!!.loadCityChannels(true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
