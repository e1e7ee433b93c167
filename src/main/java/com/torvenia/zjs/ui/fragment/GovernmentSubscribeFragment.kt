/*
 * Shows three grids of government channels: area, department and city, each backed by an adapter
 * made lazily with type code 0, 1 or 2. lazyLoad asks the presenter for the lists, and
 * showSubscribedChannels, showAllChannels and showRecommendChannels fill the sections, hiding any
 * whose list is null or empty. A subscribe tap disables its button and opens a confirm dialog. On
 * confirm, the channel id, type code, position and button go to the presenter;
 * updateSubscribeState and onSubscribeFinished then mark the item and enable the button again. An
 * item tap opens the channel home screen for a logged-in user, and a "home_channel_refresh" bus
 * event reloads everything.
 */
package com.torvenia.zjs.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.component.dialog.DefaultConfirmDialog
import com.torvenia.common.component.viewGroup.mvp.BaseFragment
import com.torvenia.common.utils.showFragmentToast
import com.torvenia.zjs.R
import com.torvenia.zjs.model.GovChannel
import com.torvenia.zjs.presenter.GovernmentSubscribePresenter
import com.torvenia.zjs.ui.activity.GovernmentHomeActivity
import com.torvenia.zjs.ui.adapter.GovernmentSubscribeAdapter
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.view.IGovernmentSubscribeView

import kotlin.LazyThreadSafetyMode

import kotlinx.android.synthetic.main.fragment_goverment_subscribe.*

/**
 * 政务号订阅列表
 * */
class GovernmentSubscribeFragment : BaseFragment<IGovernmentSubscribeView, GovernmentSubscribePresenter>(),
    IGovernmentSubscribeView {
    // The number passed to createAdapter is the type code that getAdapterAt maps back to this
    // adapter, so callbacks must echo it unchanged: 0 area, 1 department, 2 city.
    private val areaAdapter by lazy(LazyThreadSafetyMode.NONE) {
        createAdapter(0)
    }
    private val departAdapter by lazy(LazyThreadSafetyMode.NONE) {
        createAdapter(1)
    }
    private val cityAdapter by lazy(LazyThreadSafetyMode.NONE) {
        createAdapter(2)
    }

    // False when no arguments were set; when true, showSubscribedChannels keeps the area section
    // hidden whatever data arrives.
    private val isFromChannel by lazy {
        arguments?.getBoolean("TYPE_IS_CHANNEL") ?: false
    }

    override fun getLayoutId(): Int = R.layout.fragment_goverment_subscribe

    companion object {
        fun newInstance(type: Boolean = false): GovernmentSubscribeFragment {
            val fragment = GovernmentSubscribeFragment()
            val bundle = Bundle()
            bundle.putBoolean("TYPE_IS_CHANNEL", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Also run on every "home_channel_refresh" event registered in onViewCreated.
    override fun lazyLoad() {
        presenter.getGoveChannelList()
    }

    // Needs the inflated view, because rv_area, rv_depart and rv_city are synthetic view lookups;
    // onViewCreated calls it.
    private fun initRecyclerViews() {
        rv_area.setupRecyclerView(areaAdapter)
        rv_depart.setupRecyclerView(departAdapter)
        rv_city.setupRecyclerView(cityAdapter)
    }

    /**
     * 按搜索词过滤政务号
     * */
    fun filterChannels() {
        // The search box lives in the host activity's layout; if that layout has no
        // et_search_content, the null view makes the .text access throw.
        val searchWord = requireActivity().findViewById<TextView>(R.id.et_search_content).text.toString()
        // A blank word restores the full lists. Otherwise each list keeps names that contain the
        // word, matched case-sensitively: "税" keeps "市税务局". A null list stays null and its section
        // is hidden.
        if (searchWord.isBlank()) {
            showSubscribedChannels(presenter.getAreaChannels())
            showAllChannels(presenter.getDepartmentChannels())
            showRecommendChannels(presenter.getCityChannels())
        } else {
            showSubscribedChannels(presenter.getAreaChannels()?.filter { it.name.contains(searchWord) })
            showAllChannels(presenter.getDepartmentChannels()?.filter { it.name.contains(searchWord) })
            showRecommendChannels(presenter.getCityChannels()?.filter { it.name.contains(searchWord) })
        }
    }

    /**
     * 重置订阅状态
     * */
    private fun resetSubscribeState() {
        // map is used only for its side effect here: every item in all three lists becomes 0, so
        // after updateSubscribeState only the chosen item holds the new state.
        areaAdapter.data.map { it.is_subcribe = 0 }
        departAdapter.data.map { it.is_subcribe = 0 }
        cityAdapter.data.map { it.is_subcribe = 0 }

        areaAdapter.notifyDataSetChanged()
        departAdapter.notifyDataSetChanged()
        cityAdapter.notifyDataSetChanged()
    }

    private fun updateSubscribeState(
        adapter: GovernmentSubscribeAdapter,
        subscribeState: Int,
        position: Int
    ) {
        // The reset must come first, or it would wipe the state set just below; position must lie
        // inside adapter.data or the index throws.
        resetSubscribeState()
        adapter.data[position].run {
            is_subcribe = subscribeState

        }
        adapter.notifyDataSetChanged()
    }

    private fun createAdapter(type: Int): GovernmentSubscribeAdapter {
        // Starts empty; the show* callbacks replace the data later through setNewData.
        val a = GovernmentSubscribeAdapter(arrayListOf())
        a.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.btn_subscribe -> {
                    // This blocks repeated taps while the dialog or request is pending. The cancel
                    // button or onSubscribeFinished enables it again.
                    view.isEnabled = false
                    // The type captured from createAdapter travels with the request so the later
                    // callback can find this adapter again.
                    showSubscribeDialog(a.data[position], type, position, view)
                }
            }
        }
        // The login check guards both addChannel and the navigation; the item's channelId and name
        // go to the home screen as extras.
        a.setOnItemClickListener { _, view, position ->
            if (Utils.checkLogin(activity)) {
                presenter.addChannel(a.data[position].channelId)
                val intent = Intent(activity, GovernmentHomeActivity::class.java)
                intent.putExtra("channelId", a.data[position].channelId)
                intent.putExtra("title", a.data[position].name)
                startActivity(intent)
            }
        }
        return a
    }

    private fun showSubscribeDialog(
        channel: GovChannel,
        type: Int,
        position: Int,
        view: View
    ) {
        val dialog = DefaultConfirmDialog(requireActivity())
        // The button stays disabled after confirm until onSubscribeFinished runs.
        dialog.setPositiveButton(R.string.btn_confirm) { it, _ ->
            it.dismiss()
            presenter.subscribe(
                channel.channelId,
                type,
                position,
                view
            )
        }
        dialog.setNegativeButton(R.string.btn_cancel) { it, _ ->
            it.dismiss()
            view.isEnabled = true
        }
        // An already subscribed channel gets the unsubscribe prompt, any other the subscribe
        // prompt; both format strings take the channel name.
        if (channel.isUserSubscribe()) {
            dialog.setTitleText(
                String.format(
                    getString(R.string.subscribed_delete),
                    channel.name
                )
            )
        } else {

            dialog.setTitleText(
                String.format(
                    getString(R.string.subscribed_message),
                    channel.name
                )
            )
        }
        dialog.show()
    }

    private fun RecyclerView.setupRecyclerView(a: GovernmentSubscribeAdapter) {
        // Each section is a four-column grid.
        layoutManager = GridLayoutManager(context, 4)
        adapter = a
    }

    // Unknown type codes give null, so updateSubscribeState skips the list change but still shows
    // its toast.
    private fun getAdapterAt(type: Int) =
        when (type) {
            0 -> areaAdapter
            1 -> departAdapter
            2 -> cityAdapter
            else -> null
        }

    // true is stored as is_subcribe 1 and false as 0, e.g. a successful subscribe on type 2,
    // position 3 marks cityAdapter.data[3] as 1.
    override fun updateSubscribeState(
        isSubscribe: Boolean,
        type: Int,
        position: Int
    ) {
        getAdapterAt(type)?.run {
            updateSubscribeState(
                this,
                if (isSubscribe) 1 else 0,
                position
            )
        }
        if (isSubscribe) {
            showFragmentToast(R.string.subscribed)
        } else {
            showFragmentToast(R.string.dissubscribe)
        }
    }

    override fun showSubscribedChannels(mySubscribedGovChannels: List<GovChannel>?) {
        // When isFromChannel is true, the section is hidden and the adapter keeps its old data.
        if (mySubscribedGovChannels.isNullOrEmpty() || isFromChannel) {
            layout_area.visibility = View.GONE
        } else {
            layout_area.visibility = View.VISIBLE
            areaAdapter.setNewData(mySubscribedGovChannels)
        }
    }

    // Only enables the button again; type and position are not used.
    override fun onSubscribeFinished(
        type: Int,
        position: Int,
        view: View
    ) {
        view.isEnabled = true
    }

    override fun showRecommendChannels(recommendGovChannels: List<GovChannel>?) {
        // Unlike the area section, this section ignores isFromChannel.
        recommendGovChannels.run {
            if (isNullOrEmpty()) {
                layout_city.visibility = View.GONE
            } else {
                layout_city.visibility = View.VISIBLE
                cityAdapter.setNewData(recommendGovChannels)
            }

        }
    }

    override fun showAllChannels(allGovChannels: List<GovChannel>?) {
        allGovChannels.run {
            if (isNullOrEmpty()) {

                layout_depart.visibility = View.GONE
            } else {
                layout_depart.visibility = View.VISIBLE
                departAdapter.setNewData(allGovChannels)
            }
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerViews()
        // Each refresh event reloads all lists. The observer is bound to this fragment's
        // view lifecycle.
        LiveEventBus.get("home_channel_refresh", Boolean::class.javaObjectType).observe(viewLifecycleOwner, Observer<Boolean> {
            lazyLoad()
        })
    }

    override fun createPresenter() = GovernmentSubscribePresenter(this)
}
