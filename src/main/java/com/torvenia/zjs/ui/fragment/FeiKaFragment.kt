/*
 * Shows a swipeable stack of news cards and keeps the action bar (collect, like, comment, play,
 * share) in step with the card on top. It also sends the collect and like requests. The presenter
 * fills the adapter through showFeikaList or reports an empty result through showFeikaEmpty. Each
 * swipe sets cardIndex, redraws the buttons, moves playback to the new card and asks for more
 * cards when few remain. cardIndex is the shared cursor that getCurrentFeiKa, and through it the
 * button handlers, read. Becoming visible clears the stack and calls presenter.refresh, and
 * becoming invisible stops playback and clears it.
 */
package com.torvenia.zjs.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity

import com.alibaba.android.arouter.launcher.ARouter
import com.torvenia.common.component.viewGroup.mvp.BaseFragment
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.WebHelper
import com.torvenia.common.utils.core.bus.Bus
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.FeiKa
import com.torvenia.zjs.model.FeiKaList
import com.torvenia.zjs.model.NewsInteractiveInfo
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.Share
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.model.updateFeikaInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.presenter.FeikaPresenter
import com.torvenia.zjs.ui.activity.LoginActivity
import com.torvenia.zjs.ui.activity.MainActivity
import com.torvenia.zjs.ui.adapter.FeiKaAdapter
import com.torvenia.zjs.ui.view.Sneaker
import com.torvenia.zjs.ui.view.feika.SwipeCardsView
import com.torvenia.zjs.utils.MusicPlayer
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.showShareDialog
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IFeikaView

import io.reactivex.observers.DisposableObserver

import kotlinx.android.synthetic.main.fragment_feika.*

import org.jetbrains.anko.internals.AnkoInternals

class FeiKaFragment : BaseFragment<IFeikaView, FeikaPresenter>(), IFeikaView {
    companion object {
        fun newInstance(): FeiKaFragment {
            return FeiKaFragment()
        }
    }

    /**
     * Bound in bindViews. It is shown only while the adapter holds no cards, and tapping it
     * reloads the stack.
     */
    private var emptyView: FrameLayout? = null

    /**
     * Created once by createAdapter from onViewCreated. Many methods dereference it with !!, so
     * they must run after onViewCreated.
     */
    private var adapter: FeiKaAdapter<FeiKa>? = null

    /**
     * Index of the card on top. It stays -1 until the first onCardVanish callback sets it.
     */
    private var cardIndex = -1

    /**
     * Shared player instance, fetched on first use.
     */
    private val musicPlayer: MusicPlayer by lazy { MusicPlayer.instance }
    //记录当前view
    private var currentCardView: View? = null

    override fun getLayoutId() = R.layout.fragment_feika

    /**
     * Video and audio are stopped before the cards and views are removed, so nothing keeps playing
     * for a card that is gone.
     */
    override fun onInvisible() {
        adapter?.apply {
            stopVideo(feika_view.topView)
            musicPlayer.closePlayer()
        }
        adapter!!.data.clear()
        feika_view.removeAllViews()

        super.onInvisible()
    }

    /**
     * Each return to visibility rebuilds the stack from a fresh load rather than keeping the old
     * cards.
     */
    override fun onVisible() {
        skipCurrentCard()
    }

    /**
     * Repeated calls return the same adapter. The video state listener changes the play icon only
     * when the reporting index equals cardIndex, so events from cards that are not on top leave
     * the button alone.
     */
    fun createAdapter(): FeiKaAdapter<*> {
        if (adapter == null) {
            val adap: FeiKaAdapter<FeiKa>
            adap = FeiKaAdapter(requireContext(), arrayListOf())
            adap.videoStateListener = { isPlaying, index ->
                if (index == cardIndex) {
                    this@FeiKaFragment.feika_play.apply {
                        isEnabled = true
                        if (isPlaying) {
                            feika_play.setImageResource(R.mipmap.ic_feika_pause)
                        } else {
                            feika_play.setImageResource(R.mipmap.ic_feika_video_player)
                        }
                    }
                }
            }
            adapter = adap
        }
        return adapter!!
    }

    //获取当前新闻飞卡
    private fun getCurrentFeiKa(): FeiKa? {
        // Returns null when there are no cards or cardIndex is past the end, e.g. cardIndex 3 with
        // 3 cards.
        if (adapter!!.data.isNotEmpty()) {
            if (adapter!!.data.size > cardIndex) {
                return adapter!!.data[cardIndex]
            }
        }
        return null
    }

    fun getAdapter(): FeiKaAdapter<FeiKa>? = adapter
    //收藏新闻
    fun onCollectionNews() {
        // Requires both a non-empty session token and a user id. Otherwise it prompts to log in
        // and starts LoginActivity for a result with LOGIN_REQUEST_CODE.
        if (!ZJSApplication.instance.sessionToken.isNullOrEmpty()) {
            if (ZJSApplication.instance.userInfo.user_id != null) {
                getCurrentFeiKa()?.also {
                    val newsId = it.newsId
                    val token = ZJSApplication.instance.sessionToken
                    val userId = ZJSApplication.instance.userInfo.user_id
                    val currentTimeMillis = System.currentTimeMillis()
                    // The signature is the MD5 of newsId, userId, token, signKey and the timestamp
                    // joined in that order. The same timestamp string is also sent as its own
                    // parameter, so both must come from the single currentTimeMillis value.
                    val obs = Api.services.sendCollectNews(
                        newsId,
                        userId,
                        token,
                        ConstanceValue.signKey,
                        currentTimeMillis.toString(),
                        WebHelper.md5("$newsId$userId$token${ConstanceValue.signKey}$currentTimeMillis")
                    )
                    val observer = CollectObserver().apply {
                        // A reply type of 0 sets opFav to 1 and shows the success toast, and any
                        // other type sets it to 0. The card captured when the request was sent is
                        // the one updated, even if the user has swiped on, while updateButtons
                        // redraws for whatever card is now on top.
                        callback = { type ->
                            it.also {
                                it.opFav = if (type == 0) 1 else 0
                                when (it.opFav) {
                                    1 -> showToast(R.string.collect_succeed)
                                    else -> Unit
                                }
                            }
                            updateButtons()
                        }
                    }
                    obs.subscribeIoObserveMain().subscribe(observer)
                    // Hands the observer to presenter.addDisposable so the presenter holds the
                    // subscription alongside its others.
                    presenter.addDisposable(observer)
                }
            } else {
                showToast(R.string.login_first)
                startActivityForResult(
                    AnkoInternals.createIntent(requireActivity(), LoginActivity::class.java, arrayOf<Pair<String, Any?>>()),
                    ConstanceValue.LOGIN_REQUEST_CODE
                )
            }
        } else {
            showToast(R.string.login_first)
            startActivityForResult(
                AnkoInternals.createIntent(requireActivity(), LoginActivity::class.java, arrayOf<Pair<String, Any?>>()),
                ConstanceValue.LOGIN_REQUEST_CODE
            )
        }
    }

    //更新评论数量
    fun updateCommentCount() {
        getCurrentFeiKa()?.also {
            if (it.commentCount > 0) {
                feika_comment_count.visibility = View.VISIBLE
                // Counts above 999 show as "999+", e.g. 1500 gives "999+". A zero count hides the
                // badge.
                feika_comment_count.text = if (it.commentCount > 999) "999+" else
                    "${it.commentCount}"
            } else {
                feika_comment_count.visibility = View.GONE
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bindViews must run before setListener, because setListener dereferences emptyView with
        // !! and emptyView is only assigned in bindViews.
        bindViews(view)
        setListener()
        createAdapter()
    }

    override fun createPresenter() = FeikaPresenter(this)

    private fun bindViews(containerView: View) {
        emptyView = containerView.findViewById(R.id.emptyView)
        feika_view.run {
            enableHeadSwipe = true
            enableHeadClickEvent = true
            setCardsSlideListener(object : SwipeCardsView.CardsSlideListener {
                override fun onCardVanish(index: Int, type: SwipeCardsView.SlideType, cardView: View) {
                    // cardIndex is updated first so that updateButtons and getCurrentFeiKa read
                    // the new top card.
                    cardIndex = index
                    var s = " onCardVanish ${index}  ${getCurrentFeiKa()}"
                    println(s)
                    updateButtons()
                    // Playback is switched only when a different view is on top, which avoids
                    // restarting the same card's media.
                    if (currentCardView != cardView) {
                        // The previous card's video and the audio player are stopped before the
                        // new card starts.
                        getAdapter()!!.stopVideo(currentCardView)
                        musicPlayer.closePlayer()
                        currentCardView = cardView

                        //播放
                        getAdapter()?.playVideoAt(cardIndex, cardView)

                        //没有数据加载
                        if (index + 5 > getAdapter()!!.data.size) {
                            // Prefetches the next page when the top index is within five of the
                            // loaded count, e.g. index 16 with 20 cards gives 21 > 20.
                            presenter.loadFeiKaList()
                        }
                    }
                }

                override fun onCardSlide(index: Int, cardView: View) {
                }

                override fun onItemClick(cardImageView: View, index: Int) {
                    val feiKaList: FeiKaAdapter<FeiKa> = getAdapter()!!
                    // Uses the tapped index reported by the view, not cardIndex, to pick the news
                    // to open.
                    feiKaList.data.get(index)?.apply {
                        NewsUtils.startNewsForResult(this@run.context, newsType, newsId, linkUrl, -1L)
                    }
                }

            })
        }
    }

    override fun showFeikaList(newsList: FeiKaList) {
        if (emptyView!!.visibility == View.VISIBLE) {
            emptyView!!.visibility = View.GONE
        }

        val content: List<FeiKa> = newsList.content
        // The first page replaces the data and attaches the adapter to the view, but only if it is
        // non-empty. Later pages are appended, and notifyDatasetChanged(cardIndex) keeps the
        // current position.
        if (adapter!!.data.isEmpty()) {
            if (content.isNotEmpty()) {
                adapter!!.setNewData(content)
                feika_view.adapter = adapter
            }
        } else {
            adapter!!.addData(content)
            feika_view.notifyDatasetChanged(cardIndex)
        }
    }

    override fun showFeikaEmpty() {
        updateEmptyView()
    }

    override fun showInteractiveInfo(newsInteractiveInfo: NewsInteractiveInfo) {
        // The interaction info is merged into whichever card is on top when the reply arrives.
        getCurrentFeiKa()?.let {
            it.updateFeikaInfo(newsInteractiveInfo)
            updateButtons()
        }
    }

    override fun showMessage(typeStr: String, number: Int) {
        Sneaker.with(this).show(typeStr, number)
    }

    /**
     * A flag of 0 enables a button: favFlag for collect, commentFlag for comment and likeFlag for
     * like. opFav and opLike equal to 1 mark the button as selected.
     */
    private fun updateButtons() {
        getCurrentFeiKa()?.also { item ->
            // 更新收藏
            feika_collection.isEnabled = item.favFlag == 0
            feika_collection.isSelected = item.opFav == 1
            feika_comment.isEnabled = item.commentFlag == 0
            updateCommentCount()
            when {
                // For audio cards the icon follows musicPlayer.isPlaying, pause while playing and
                // play otherwise.
                item.isAudio() -> {
                    feika_play.apply {
                        isEnabled = true
                        if (musicPlayer.isPlaying()) {
                            feika_play.setImageResource(R.mipmap.ic_feika_pause)
                        } else {
                            feika_play.setImageResource(R.mipmap.ic_feika_audio_player)
                        }
                    }
                }
                // Video cards leave the play button as it is, because its icon is driven by the
                // adapter's videoStateListener.
                item.isVideo() -> {
                }
                else -> {
                    feika_play.apply {
                        isEnabled = false
                        feika_play.setImageResource(R.mipmap.ic_feika_audio_player_disable)
                    }
                }
            }
            // 赞功能
            feika_zan.isEnabled = item.likeFlag == 0
            feika_zan.isSelected = item.opLike == 1
            // 更新赞数量
            updateLikeCount()
        }
    }

    private fun updateLikeCount() {
        getCurrentFeiKa()?.also {
            if (it.likeCount > 0) {
                feika_zan_count.visibility = View.VISIBLE
                feika_zan_count.text = if (it.likeCount > 999) "999+" else
                    "${it.likeCount}"
            } else {
                feika_zan_count.visibility = View.GONE
            }
        }
    }

    private fun setListener() {
        emptyView!!.setOnClickListener {
            skipCurrentCard()
        }
        // Assumes the host activity is MainActivity and calls selectTab(false) on it.
        return_ico.setOnClickListener {
            (activity as MainActivity).selectTab(false)
        }
        feika_comment.setOnClickListener {
            getCurrentFeiKa()?.let { card ->
                if (card.commentFlag == 0) {
                    // 评论
                    CommentSheetDialogFragment.newsInstance(card.newsId).apply {
                        // The reported count is written into whichever card is on top when the
                        // dialog calls back.
                        setCommentCountListener { count ->
                            getCurrentFeiKa()?.also {
                                // 更新评论数量
                                it.commentCount = count
                                updateCommentCount()
                            }
                        }
                    }.show(childFragmentManager, "CommentSheetDialogFragment")
                } else {
                    showToast(R.string.comment_closed)
                }
            }
        }
        feika_play.setOnClickListener {
            getCurrentFeiKa()?.also {
                when {
                    it.isAudio() -> {
                        // A new playback starts when the player is released or holds a different
                        // newsId. Otherwise the current track is paused or resumed.
                        if (musicPlayer.isReleased() == true || musicPlayer.newsId != it.newsId) {
                            musicPlayer.playAudio(it.newsId, it.voiceUrl!!, it.cardNewsTitle)
                            // The listener is tied to the fragment's lifecycle and redraws the
                            // buttons on each play state change.
                            musicPlayer.addListener(this@FeiKaFragment.lifecycle) { playing, _ ->
                                this@FeiKaFragment.updateButtons()
                            }
                        } else {
                            musicPlayer.togglePlayPause()
                            this@FeiKaFragment.updateButtons()
                        }
                    }
                    it.isVideo() -> {
                        // Video playback is toggled on the top card view, using cardIndex for the
                        // item.
                        getAdapter()!!.toggleVideoPlayback(cardIndex, feika_view.topView)
                    }
                    else -> {

                    }
                }

            }
        }
        feika_collection.setOnClickListener {
            onCollectionNews()
        }
        feika_zan.setOnClickListener {
            // Uses the same login gate as onCollectionNews.
            if (!ZJSApplication.instance.sessionToken.isNullOrEmpty()) {
                if (ZJSApplication.instance.userInfo.user_id != null) {
                    getCurrentFeiKa()?.also {
                        val feikaPresenter = presenter
                        val feikaCard = it
                        val newsId = it.newsId
                        val token = ZJSApplication.instance.sessionToken
                        val userId = ZJSApplication.instance.userInfo.user_id
                        val currentTimeMillis = System.currentTimeMillis()
                        // This signature starts with approveType, followed by newsId, userId,
                        // token, signKey and the timestamp, in the same order as the arguments.
                        val obs = Api.services.sendApproveNews(
                            ConstanceValue.approveType,
                            newsId,
                            userId,
                            token,
                            ConstanceValue.signKey,
                            currentTimeMillis.toString(),
                            WebHelper.md5("${ConstanceValue.approveType}$newsId$userId$token${ConstanceValue.signKey}$currentTimeMillis")
                        )
                        val observer = object : DisposableObserver<ResultResponse<BaseNewsResp>>() {
                            override fun onNext(t: ResultResponse<BaseNewsResp>) {
                                when (t.code) {
                                    ConstanceValue.typeOne -> {
                                        t.data?.also {
                                            feikaCard.let { feikaItem ->
                                                feikaItem.opLike = if (it.type == 0) 1 else 0
                                                if (feikaItem.opLike == 1) {
                                                    feikaItem.likeCount += 1
                                                } else {
                                                    feikaItem.likeCount -= 1
                                                }
                                            }
                                            updateButtons()
                                            // 增加积分
                                            if (it.type == 0) {
                                                // Only a new like calls addRewardPoint with 3 and
                                                // the newsId, then shows the returned value through
                                                // the presenter's view with the "点赞" label.
                                                UserUtils.addRewardPoint(3, newsId) {
                                                    feikaPresenter.view?.showMessage("点赞", it)
                                                }
                                            }
                                        }
                                    }
                                    ConstanceValue.typeTwo -> showToast(t.msg)
                                    // On the login-error code the session and user are cleared,
                                    // false is posted on the login-state bus and the login route
                                    // is opened.
                                    ConstanceValue.errorCodeLogin -> {
                                        ZJSApplication.instance.clearSession()
                                        ZJSApplication.instance.userInfo = UserInfo()
                                        Bus.instance.bus<Boolean>("user_login_state_changed").post(false)
                                        ARouter.getInstance().build("/login/Login").navigation()
                                    }
                                    ConstanceValue.errorCodeToken -> {

                                    }
                                    else -> {
                                        t.msg?.let { showToast(it) }
                                    }
                                }
                            }

                            override fun onError(e: Throwable) {
                                Log.e("NewsObserver", e.message.toString())
                                // Posted to the main looper so showError runs on the UI thread.
                                Handler(Looper.getMainLooper()).post {
                                    showError(e)
                                }
                            }

                            override fun onComplete() {

                            }
                        }
                        obs.subscribeIoObserveMain().subscribe(observer)
                        feikaPresenter.addDisposable(observer)
                    }
                } else {
                    showToast(R.string.login_first)
                    startActivityForResult(
                        AnkoInternals.createIntent(requireActivity(), LoginActivity::class.java, arrayOf<Pair<String, Any?>>()),
                        ConstanceValue.LOGIN_REQUEST_CODE
                    )
                }
            } else {
                showToast(R.string.login_first)
                startActivityForResult(
                    AnkoInternals.createIntent(requireActivity(), LoginActivity::class.java, arrayOf<Pair<String, Any?>>()),
                    ConstanceValue.LOGIN_REQUEST_CODE
                )
            }
        }
        feika_share.setOnClickListener {
            shareNews()
        }
    }

    /**
     * 分享
     */
    private fun shareNews() {
        val item = getCurrentFeiKa()
        if (item != null) {
            // Built from the top card. newsId is converted to Long, and the last argument is true
            // when shareFlag is 0.
            var share =
                Share(
                    item.newsId.toLong(),
                    item.cardNewsTitle,
                    item.shareImg,
                    item.newsDigest,
                    item.shareUrl,
                    item.shareFlag == 0
                )
            (activity as FragmentActivity).showShareDialog(share)
        }
    }

    private fun updateEmptyView() {
        emptyView?.also {
            // Shows the empty view only when the adapter holds no cards.
            if (adapter!!.data.size == 0) {
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }
    }

    fun skipCurrentCard() {
        getAdapter()!!.apply {
            stopVideo(feika_view.topView)
            musicPlayer.closePlayer()
            // The data is cleared here so that the refreshed list reaches the setNewData branch of
            // showFeikaList and the adapter is reattached.
            data.clear()
            feika_view.removeAllViews()
        }

        presenter.refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // The safe cast gives null for a context that is not an AppCompatActivity.
        NewsUtils.dismissProgressDialog(context as? AppCompatActivity)
    }

    override fun onStart() {
        super.onStart()

        // Reloads the interaction counts for the top card, and the result arrives in
        // showInteractiveInfo.
        getCurrentFeiKa()?.also {
            presenter.loadInteractiveInfo(it.newsId)
        }
    }
}
