/*
 * Shows one feed post's detail screen: a header with an image banner and liker avatars, a paged
 * comment list, and a bottom bar for comment, like and share. The feed id arrives as the "feed_id"
 * intent extra. initView gives it to the view model and wires the bar and the comment list,
 * initData requests the detail, and observe turns view-model LiveData and bus events into UI
 * changes. The feed observer reaches the header through the nullable headerBinding that initView
 * creates, so if a feed were delivered before initView ran, the banner update would be skipped.
 */
package com.torvenia.zjs.ugc.ui.detail

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.ImageView
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.common.base.BaseVmActivity
import com.torvenia.common.base.State
import com.torvenia.common.component.dialog.DefaultConfirmDialog
import com.torvenia.common.component.dialog.ProgressDialog
import com.torvenia.common.extentions.permission.withPermission
import com.torvenia.common.utils.CommonUtil
import com.torvenia.common.utils.core.bus.Bus
import com.torvenia.common.utils.dp
import com.torvenia.zjs.R
import com.torvenia.zjs.databinding.UgcFeedDetailActivityBinding
import com.torvenia.zjs.databinding.UgcFeedDetailHeaderInfoBinding
import com.torvenia.zjs.ugc.model.bean.SaveShareDTO
import com.torvenia.zjs.ugc.model.data.entity.LikeInfo
import com.torvenia.zjs.ugc.ui.detail.banner.BannerAdapter
import com.torvenia.zjs.ugc.ui.detail.banner.DotIndicatorDecoration
import com.torvenia.zjs.ugc.ui.detail.banner.config
import com.torvenia.zjs.ugc.ui.detail.dalog.ShareFeedDialog
import com.torvenia.zjs.ugc.ui.homepage.PersonalPageActivity
import com.torvenia.zjs.utils.ToastUtils
import com.torvenia.zjs.utils.Utils
import com.umeng.socialize.UMShareAPI
import org.jetbrains.anko.topPadding

@Route(path = "/ugc/FeedDetail")
class FeedDetailActivity : BaseVmActivity<UgcFeedDetailActivityBinding, FeedDetailViewModel>() {

    /**
     * Adapter for the liker avatars in the header, loading each user's image into circle_header
     * with the shared header options.
     */
    class LikeHeaderAdapter : BaseQuickAdapter<LikeInfo, BaseViewHolder>(R.layout.ugc_feed_detail_like_header_item) {
        override fun convert(helper: BaseViewHolder?, item: LikeInfo) {
            helper?.run {
                val headerImage = getView<ImageView>(R.id.circle_header)
                Glide.with(mContext).load(item.userImage).apply(Utils.userHeaderOptions).into(headerImage)
            }
        }

        /**
         * Keeps at most the first three likes, so five likes show three avatars; a null list skips
         * super, leaving the shown data unchanged.
         */
        override fun setNewData(data: MutableList<LikeInfo>?) {
            data?.run {
                if (this.size > 3)
                    super.setNewData(this.take(3))
                else
                    super.setNewData(this)
            }
        }
    }

    companion object {


        /**
         * Only the feed id is passed; the screen loads everything else itself.
         */
        fun startFeedDetailActivity(context: Context, feedId: String) {
            val intent = Intent(context, FeedDetailActivity::class.java)
            intent.putExtra("feed_id", feedId)
            context.startActivity(intent)
        }
    }

    /**
     * Read once on first access; getStringExtra gives null when the extra is missing, and that
     * null reaches the view model and the comment list unchanged.
     */
    private val feedId by lazy {
        intent.getStringExtra("feed_id")
    }

    override fun getLayoutId() = R.layout.ugc_feed_detail_activity
    private var shareDialog: ShareFeedDialog? = null
    private var headerBinding: UgcFeedDetailHeaderInfoBinding? = null
    private var commentRecyclerView: FeedCommentRecyclerView? = null

    /**
     * Has a single confirm button that only dismisses; it is shown when a "user_report_success"
     * event arrives.
     */
    private val reportDialog by lazy {
        DefaultConfirmDialog(this@FeedDetailActivity).apply {
            setPositiveButton(R.string.btn_confirm) { d, _ ->
                d.dismiss()
            }
            setTitleText(R.string.report)
            setMessageText(R.string.report_success)
        }
    }

    /**
     * Confirming calls block(). When blocked turns true, the observer posts
     * feed_refresh_all and closes this screen.
     */
    private val blockDialog by lazy {
        DefaultConfirmDialog(this@FeedDetailActivity).apply {
            setPositiveButton(R.string.btn_confirm) { d, _ ->
                d.dismiss()
                mViewModel.block()
            }
            setNegativeButton(R.string.btn_cancel) { d, _ ->
                d.dismiss()
            }
            setTitleText(R.string.blacklist_block)
            setMessageText(R.string.blacklist_block_confirm)
        }
    }

    /**
     * Only a flag of exactly 1 denies; null (feed not loaded yet) or any other value allows, so
     * commentFlag null still lets writeComment run.
     */
    private inline fun runByFlag(flag: Int?, allow: () -> Unit, deny: () -> Unit) {
        if (flag == 1) {
            deny()
        } else {
            allow()
        }
    }

    /**
     * The comment dialog opens only from inside the block passed to checkLogin.
     */
    private fun writeComment() {
        mViewModel.checkLogin {
            commentRecyclerView?.showCommentDialog()
        }
    }

    /**
     * Returns early without a loaded feed because the dialog is built from it; each call creates a
     * new dialog and replaces shareDialog.
     */
    private fun share() {
        if (mViewModel.feed.value == null) return
        shareDialog = ShareFeedDialog().apply {
            setFeed(mViewModel.feed.value!!)
            setShareCallback(object : ShareFeedDialog.OnShareCallback {
                override fun onShareResult(feedId: String?, result: Int) {
                    // A null feed id from the callback is sent as an empty string, with the share
                    // result code passed through.
                    mViewModel.saveShare(SaveShareDTO(feedId ?: "", result))
                }
            })
            show(supportFragmentManager, "SharePosterDialog")
        }
    }

    override fun initData() {
        mViewModel.getFeedDetailInfo(feedId)
    }

    override fun initView() {
        // Set before the bindings get the view model, so data-bound views read the id from it.
        mViewModel.feedId.value = feedId
        mBinding.run {
            setViewModel(mViewModel)
            lifecycleOwner = this@FeedDetailActivity
            userHeader.root.findViewById<View>(R.id.back_view).setOnClickListener { finish() }

            userHeader.avatarView.setOnClickListener {
                mViewModel.feed.value?.run {
                    PersonalPageActivity.startPersonalPageActivity(this@FeedDetailActivity, userId)
                }
            }

            // The three lambdas handle the comment, like and share buttons in that order, each
            // gated by its own flag from the current feed.
            bottomComment.setItemClickListeners(
                    {
                        runByFlag(mViewModel.feed.value?.commentFlag, {
                            writeComment()
                        }, {
                            ToastUtils.showToast(getString(R.string.comment_closed))
                        })

                    }, {
                runByFlag(mViewModel.feed.value?.likeFlag, {
                    mViewModel.saveOrCancelLike(feedId)
                }, {
                    ToastUtils.showToast(getString(R.string.vote_closed))
                })
            }, {
                runByFlag(mViewModel.feed.value?.shareFlag, {
                    // share runs only inside withPermission's block.
                    withPermission {
                        share()
                    }
                }, {
                    ToastUtils.showToast(getString(R.string.share_closed))
                })
            })
            commentList.apply {
                // The list keeps its own copy of the id; loadMore force-unwraps it, so a missing
                // extra throws when a page is requested.
                feedId = this@FeedDetailActivity.feedId
                loadMore = { page, _ ->
                    mViewModel.getCommentList(this@apply.feedId!!, page)
                }
                // Repeated taps inside the fast-click window are dropped, so one tap sends one
                // comment.
                sendComment = {
                    if (!CommonUtil.isFastClick()) {
                        mViewModel.saveComment(it)
                    }

                }
            }
            commentRecyclerView = commentList
            // Inflated with the list as parent only for layout params (attach false), then added
            // as the adapter header so it scrolls with the comments.
            headerBinding = UgcFeedDetailHeaderInfoBinding.inflate(LayoutInflater.from(this@FeedDetailActivity), commentRecyclerView, false).apply {
                setViewModel(mViewModel)
                lifecycleOwner = this@FeedDetailActivity
            }
            commentRecyclerView!!.addHeader(headerBinding!!.root)
        }
    }

    override fun observe() {
        super.observe()
        mViewModel.commentList.observe(this) {
            // The bar's count is replaced with the server total on every page, not added to.
            commentRecyclerView?.bindCommentResp(it)
            mBinding.bottomComment.setCommentCount(it.total)
        }
        // The count is bumped locally before the list handles the response, and the completion
        // block scrolls to the first row after the headers; with one header that is position 1,
        // the top of the comments.
        mViewModel.commentResult.observe(this) {
            mBinding.bottomComment.incrementCommentCount()
            commentRecyclerView?.onSendCommentResp(it) {
                (commentRecyclerView?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(commentRecyclerView?.adapter?.headerLayoutCount
                        ?: 0, 0)
            }
        }



        mViewModel.feed.observe(this) { feed ->

            //更新顶部信息
            headerBinding?.run {
                banner.config {
                    // The banner is set up only for a non-null, non-empty image list; a single
                    // image gets a non-sliding adapter, hidden dots and a 20dp top padding on
                    // ll_content.
                    feed.dynamicImageList?.also { images ->
                        if (images.isNotEmpty()) {
                            val isSingle = images.size <= 1
                            adapter = BannerAdapter(images, isSingle)
                            itemDecoration =
                                    DotIndicatorDecoration(
                                            (30).dp(),
                                            (5).dp(),
                                            (5).dp(),
                                            resources.getColor(R.color.zjs_green),
                                            Color.parseColor("#CCCCCC"),
                                            hidden = isSingle
                                    )
                            if (isSingle) {
                                this@FeedDetailActivity.findViewById<LinearLayout>(R.id.ll_content).topPadding = (20).dp()
                            }
                        }

                    }

                }

            }

            // Each argument is true only when its value is exactly 0, so 1 or any other value
            // disables comment or like.
            mBinding.bottomComment.setEnabledState(feed.commentFlag == 0, feed.likeFlag == 0)
            // A missing like summary shows a count of 0.
            mBinding.bottomComment.setVoteState(feed.dynamicLikeVOS?.likeTotalCount ?: 0, feed.likeStatus == 0)

        }

        // The progress dialog shows only while RUNNING; every other state closes it.
        mViewModel.netState.observe(this) {
            when (it.state) {
                State.RUNNING -> {
                    showProgressDialog()
                }
                else -> {
                    closeProgressDialog()
                }
            }
        }

        mViewModel.blocked.observe(this) {
            if (it) {
                // Other screens are told to refresh before this one closes, because the blocked
                // user's feed should drop out of their lists.
                Bus.observe<String>("feed_refresh_all").post("")
                finish()
            }
        }

        Bus.observe<LikeInfo>("user_like_updated").observe(this, Observer {
            // Reassigning the same view model makes the header's bindings re-evaluate, refreshing
            // its like display.
            headerBinding?.viewModel = mViewModel
            // The bar is recomputed from the current feed value, so it matches whatever the header
            // now shows.
            mBinding.bottomComment.setVoteState(mViewModel.feed.value?.dynamicLikeVOS?.likeTotalCount ?: 0, mViewModel.feed.value?.likeStatus == 0)

        })
        Bus.observe<Boolean>("user_login_state_changed").observe(this, Observer { isLogin ->
            if (isLogin) {
                // Reloads the detail after login so the per-user like status and flags are fetched
                // again; a logout does nothing here.
                initData()
            }

        })

        Bus.observe<String>("ugc_user_block").observe(this, Observer {
            // The isShowing check keeps repeated events from showing the same lazy dialog twice.
            if (!blockDialog.isShowing) {
                blockDialog.show()
            }
        })

        Bus.observe<String>("user_report_success").observe(this, Observer {
            if (!reportDialog.isShowing) {
                reportDialog.show()
            }
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are passed on to the share API so it can complete share flows that returned to
        // this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()

        // A progress dialog fragment left under this tag is dismissed on return; the cast assumes
        // that tag always holds a ProgressDialog.
        val dialog = supportFragmentManager.findFragmentByTag("transparent_progress_dialog")
        if (dialog != null) {
            (dialog as ProgressDialog).dialog?.dismiss()
        }
    }
}
