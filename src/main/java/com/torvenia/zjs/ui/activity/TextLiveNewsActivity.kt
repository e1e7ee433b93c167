/*
 * Loads one text live with a signed request and, once it arrives, binds it to the header and the
 * bottom bar, wires the bar's taps and builds the tab pager; a null result, a failure or an error
 * closes the screen instead. The presenter holds what the bar shows (liked, favourite, like and
 * comment counts, and the allow switches). The result callbacks change that state and then rebind
 * the bottom bar so its views follow. Each bar action first checks that the news allows it, then
 * that the user is logged in or, for comments, has a bound phone.
 */
package com.torvenia.zjs.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.WebHelper
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.basemvp.BaseLiveNewsActivity
import com.torvenia.zjs.databinding.ActivityTextLiveNewsBinding
import com.torvenia.zjs.databinding.LayoutTextLiveBottomBinding
import com.torvenia.zjs.model.CommentResp
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.presenter.TextLiveNewsSubscriber1
import com.torvenia.zjs.presenter.TextLivePresenter
import com.torvenia.zjs.ui.fragment.TextLiveCommentFragment
import com.torvenia.zjs.ui.fragment.TextLivePagersAdapter
import com.torvenia.zjs.ui.view.commentview.createComment
import com.torvenia.zjs.ui.view.customDialog.SendMsgDialog
import com.torvenia.zjs.ui.view.customDialog.UniversalMenuBottomDialog
import com.torvenia.zjs.utils.ContextExt
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.utils.showToast

/**
 * A text live (news type 17): its title and live status over the intro, live feed and comment
 * tabs, loaded from news/getHomeNewsInfo, and its bottom bar (comment, vote, favourite, share).
 */
class TextLiveNewsActivity : BaseLiveNewsActivity(), UniversalMenuBottomDialog.CallBack {
    /**
     * Read once from the intent; an absent extra becomes an empty string, and the request,
     * comment, vote and favourite calls all use this id.
     */
    private val newsId by lazy(LazyThreadSafetyMode.NONE) { intent.getStringExtra("text_live_news_id") ?: "" }
    /**
     * An absent extra gives 0, which is still sent and signed with the request.
     */
    private val channelId by lazy(LazyThreadSafetyMode.NONE) { intent.getLongExtra(ConstanceValue.CHANNEL_ID, 0) }
    private lateinit var binding: ActivityTextLiveNewsBinding
    private lateinit var bottomBinding: LayoutTextLiveBottomBinding
    private lateinit var pagerAdapter: TextLivePagersAdapter
    /**
     * Created on the first share tap and then reused, so showCollectResult can keep its favourite
     * state in step.
     */
    private var menuDialog: UniversalMenuBottomDialog? = null
    /**
     * Built on first use and kept, so unsent text stays in it between openings; showCommentPosted
     * clears and dismisses it once a comment is accepted.
     */
    private val sendCommentDialog by lazy(LazyThreadSafetyMode.NONE) {
        SendMsgDialog(this, R.style.dialogStyle_SoftInput).apply {
            setOnClickSendListener(object : SendMsgDialog.OnClickSendListener {
                // Empty text sends nothing and leaves the dialog open.
                override fun onSendClick() {
                    content.takeIf { !it.isNullOrEmpty() }?.let { presenter.sendCommentContent(newsId, it) }
                }
            })
        }
    }

    override fun createPresenter() = TextLivePresenter(this)

    override fun getLayoutId() = R.layout.activity_text_live_news

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout from getLayoutId is already set by super.onCreate, so the binding attaches to
        // the content view's first child instead of inflating a second copy.
        binding = DataBindingUtil.bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!
        // attachToRoot is true, so the bar is added to layout_bottom at once.
        bottomBinding = DataBindingUtil.inflate(layoutInflater, R.layout.layout_text_live_bottom, findViewById(R.id.layout_bottom), true)
        loadNews()
    }

    /** The bar's taps, once the news (and with it the presenter's flags) is in. */
    private fun initBottomBar() {
        // The bar starts from the presenter's flags as they are when the news arrives.
        bottomBinding.voteImage.isSelected = presenter.isLiked
        bottomBinding.collectImage.isSelected = presenter.isFavorite
        bottomBinding.commentLayout.setOnClickListener {
            // Closed comments only show a toast; otherwise the user needs a bound phone, and the
            // dialog opens with the cursor after any text left from before.
            if (!presenter.isAllowComment) showToast(R.string.comment_closed)
            else if (Utils.checkBindPhone(this)) sendCommentDialog.apply { show(); moveCursorToEnd() }
        }
        bottomBinding.layoutVote.setOnClickListener {
            if (!presenter.isAllowVote) showToast(R.string.vote_closed) else if (Utils.checkLogin(this)) presenter.vote(newsId)
        }
        bottomBinding.collectImage.setOnClickListener { onCollectClicked() }
        bottomBinding.viewShare.setOnClickListener {
            // Built once from the presenter's share data and ad; newsId must be numeric here.
            if (menuDialog == null) menuDialog = UniversalMenuBottomDialog.newInstance((presenter as TextLivePresenter).buildShare(newsId.toLong()), presenter.shareAd)
            menuDialog?.setCallBack(this)
            // Removing the instance before adding it lets the same dialog be shown again after a
            // dismiss; commitAllowingStateLoss does not throw if the state was already saved.
            supportFragmentManager.beginTransaction().remove(menuDialog!!)
                .add(menuDialog!!, TextLiveNewsActivity::class.java.simpleName).commitAllowingStateLoss()
        }
    }

    /**
     * The bar's favourite icon calls this too, so both paths run the same allow and login checks.
     */
    override fun onCollectClicked() {
        if (!presenter.isAllowCollect) showToast(R.string.collect_closed) else if (Utils.checkLogin(this)) presenter.collect(newsId)
    }

    /**
     * Passes 0 and the news id as a number to the report screen.
     */
    override fun onReportClicked() {
        if (!presenter.isAllowReport) showToast(R.string.report_closed)
        else if (Utils.checkLogin(this)) ReportBottomActivity.startActivity(this, 0, newsId.toLong())
    }

    private fun loadNews() {
        val app = ZJSApplication.instance
        // Milliseconds as a string, both sent and signed.
        val time = System.currentTimeMillis().toString()
        val userId = app.userInfo.user_id
        val deviceId = UserUtils.getDeviceId()
        // Width times height in pixels, e.g. "1080*1920".
        val screen = ContextExt.getScreenWidth(this).toString() + "*" + ContextExt.getScreenHeight(this)
        // The signature joins the request's values in the order they are sent, as for the other live news.
        val sign = WebHelper.md5(ConstanceValue.protocolVersion + newsId + channelId + (userId ?: "") + app.equipmentType + deviceId + app.version + screen + ConstanceValue.signKey + time)
        // Carries the presenter so the response can fill its flags before onData runs.
        val subscriber = TextLiveNewsSubscriber1().apply {
            presenter = this@TextLiveNewsActivity.presenter as TextLivePresenter
            hasCallback = true
            // Binds header and bar, wires the taps, then builds the tabs from the same news.
            onData = { news ->
                binding.setLiveNews(news)
                bottomBinding.setTextLive(news)
                initBottomBar()
                pagerAdapter = TextLivePagersAdapter(supportFragmentManager, news, newsId)
                binding.viewPager.adapter = pagerAdapter
                // the comment page is kept, so that a comment posted from any page is added to it
                binding.viewPager.offscreenPageLimit = 2
                binding.tabLayout.setupWithViewPager(binding.viewPager)
            }
            // An empty result is shown the same way as data.
            onEmpty = onData
            // With nothing to show, each of these outcomes closes the screen.
            onNull = { finish() }
            onFailure = { finish() }
            onErrorAction = { finish() }
        }
        // The arguments go in the same order as the signed string, with the sign last.
        Api.services.getTextLiveNews(ConstanceValue.protocolVersion, newsId, channelId, userId, app.equipmentType, deviceId, app.version, screen, ConstanceValue.signKey, time, sign)
            .subscribeIoObserveMain()
            .subscribe(subscriber)
        // Kept with the presenter's other requests so it is disposed of along with them.
        presenter.addDisposable(subscriber)
    }

    /** The vote went through (type 0: voted, 1: taken back): the bar's vote and its count follow. */
    override fun showVoteResult(type: Int) {
        // Type 0 sets liked and adds one (12 becomes 13); type 1 clears it and takes one away (13
        // becomes 12).
        presenter.isLiked = type == 0
        presenter.likeCount += if (presenter.isLiked) 1 else -1
        bottomBinding.voteImage.isSelected = presenter.isLiked
        // Rebinding makes the bar read the new count from the presenter.
        bottomBinding.invalidateAll()
    }

    /** The favourite went through (type 0: added, 1: taken back). */
    override fun showCollectResult(type: Int) {
        presenter.isFavorite = type == 0
        // Only adding shows a toast; taking it back is silent.
        if (presenter.isFavorite) showToast(R.string.collect_succeed)
        bottomBinding.collectImage.isSelected = presenter.isFavorite
        // The share dialog's favourite button follows if the dialog has been created.
        menuDialog?.setCollectSelected(presenter.isFavorite)
    }

    override fun showCommentPosted(resp: CommentResp, msg: String) {
        // Cleared so the next opening starts empty.
        sendCommentDialog.setContent("")
        sendCommentDialog.dismiss()
        // Every comment fragment the manager holds gets the new comment, labelled with the "just"
        // time text.
        supportFragmentManager.fragments.filterIsInstance<TextLiveCommentFragment>().forEach { it.addComment(createComment(resp, msg, getString(R.string.just))) }
        updateCommentCount(true)
    }

    /** A comment was added (true) or deleted (false): the count the bar shows follows. */
    fun updateCommentCount(added: Boolean) {
        // A deletion takes one away, e.g. 5 becomes 4.
        presenter.commentCount += if (added) 1 else -1
        bottomBinding.invalidateAll()
    }

    /**
     * Only rebinds the bar, which re-reads the presenter's state.
     */
    override fun showFollowResult(type: Int) = bottomBinding.invalidateAll()

    companion object {
        // The extras' keys must match the ones read into newsId and channelId.
        @JvmStatic
        fun newIntent(context: Context?, newsId: String, channelId: Long): Intent =
            Intent(context, TextLiveNewsActivity::class.java)
                .putExtra("text_live_news_id", newsId)
                .putExtra(ConstanceValue.CHANNEL_ID, channelId)
    }
}
