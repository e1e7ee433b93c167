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
import com.torvenia.zjs.model.CommentResp
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.presenter.TextLiveNewsSubscriber1
import com.torvenia.zjs.presenter.TextLivePresenter
import com.torvenia.zjs.ui.fragment.TextLivePagersAdapter
import com.torvenia.zjs.utils.ContextExt
import com.torvenia.zjs.utils.UserUtils

/**
 * A text live (news type 17): its title and live status over the intro, live feed and comment
 * tabs, loaded from news/getHomeNewsInfo.
 */
class TextLiveNewsActivity : BaseLiveNewsActivity() {
    private val newsId by lazy(LazyThreadSafetyMode.NONE) { intent.getStringExtra("text_live_news_id") ?: "" }
    private val channelId by lazy(LazyThreadSafetyMode.NONE) { intent.getLongExtra(ConstanceValue.CHANNEL_ID, 0) }
    private lateinit var binding: ActivityTextLiveNewsBinding
    private var commentCount = 0

    override fun createPresenter() = TextLivePresenter(this)

    override fun getLayoutId() = R.layout.activity_text_live_news

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!
        loadNews()
    }

    private fun loadNews() {
        val app = ZJSApplication.instance
        val time = System.currentTimeMillis().toString()
        val userId = app.userInfo.user_id
        val deviceId = UserUtils.getDeviceId()
        val screen = ContextExt.getScreenWidth(this).toString() + "*" + ContextExt.getScreenHeight(this)
        // The signature joins the request's values in the order they are sent, as for the other live news.
        val sign = WebHelper.md5(ConstanceValue.protocolVersion + newsId + channelId + (userId ?: "") + app.equipmentType + deviceId + app.version + screen + ConstanceValue.signKey + time)
        val subscriber = TextLiveNewsSubscriber1().apply {
            presenter = this@TextLiveNewsActivity.presenter as TextLivePresenter
            hasCallback = true
            onData = { news ->
                binding.setLiveNews(news)
                binding.viewPager.adapter = TextLivePagersAdapter(supportFragmentManager, news, newsId)
                binding.tabLayout.setupWithViewPager(binding.viewPager)
            }
            onEmpty = onData
            onNull = { finish() }
            onFailure = { finish() }
            onErrorAction = { finish() }
        }
        Api.services.getTextLiveNews(ConstanceValue.protocolVersion, newsId, channelId, userId, app.equipmentType, deviceId, app.version, screen, ConstanceValue.signKey, time, sign)
            .subscribeIoObserveMain()
            .subscribe(subscriber)
        presenter.addDisposable(subscriber)
    }

    // The text live shows neither a read nor a praise count.
    override fun showReadCount(readCount: Int) {}

    override fun showPraiseCount(praiseCount: Int) {}

    override fun showCommentPosted(resp: CommentResp, msg: String) = updateCommentCount(true)

    /** A comment was added (true) or deleted (false): the count the screen shows follows. */
    fun updateCommentCount(added: Boolean) {
        commentCount += if (added) 1 else -1
        showCommentCount(commentCount)
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context?, newsId: String, channelId: Long): Intent =
            Intent(context, TextLiveNewsActivity::class.java)
                .putExtra("text_live_news_id", newsId)
                .putExtra(ConstanceValue.CHANNEL_ID, channelId)
    }
}
