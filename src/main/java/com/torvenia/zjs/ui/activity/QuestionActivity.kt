/*
 * Shows a question's detail screen: a header with the question, its author block and up to three
 * images, followed by a paged list of answers. The activity is the view for QuestionPresenter.
 * loadAnswers asks the presenter for the question, showQuestion fills the header, resets paging
 * and requests the first answer page, and showCommentList appends each later page as the list
 * scrolls. Collect, follow, like, delete, report and write-answer actions check for a non-empty
 * token and a user_id, and otherwise toast and open LoginActivity. The presenter holds the shared
 * state (isConcern, isFavorite, mpConcernCount, commentList) that the header widgets and the share
 * dialog read back.
 */
package com.torvenia.zjs.ui.activity

import android.Manifest
import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.torvenia.common.component.dialog.DefaultConfirmDialog
import com.torvenia.common.component.view.FollowButton
import com.torvenia.common.component.view.IOSLoadingView
import com.torvenia.common.component.view.RatioImageView
import com.torvenia.common.component.view.skincompat.widget.SkinCompatRecyclerView
import com.torvenia.common.extentions.otherwise
import com.torvenia.common.extentions.yes
import com.torvenia.common.utils.BaseApp
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.SharedPreferencesMgr
import com.torvenia.common.utils.createScrimDrawable
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.basemvp.BaseNewsActivity
import com.torvenia.zjs.model.Comment
import com.torvenia.zjs.model.CommentList
import com.torvenia.zjs.model.CommentResp
import com.torvenia.zjs.model.Question
import com.torvenia.zjs.model.ReplyResp
import com.torvenia.zjs.model.Share
import com.torvenia.zjs.model.UserAction
import com.torvenia.zjs.presenter.QuestionPresenter
import com.torvenia.zjs.ui.adapter.AnswerAdapter
import com.torvenia.zjs.ui.view.CircleImageView
import com.torvenia.zjs.ui.view.commentview.MenuInfo
import com.torvenia.zjs.ui.view.commentview.MenuType
import com.torvenia.zjs.ui.view.customDialog.SendMsgDialog
import com.torvenia.zjs.ui.view.customDialog.UniversalMenuBottomDialog
import com.torvenia.zjs.utils.DensityUtils
import com.torvenia.zjs.utils.ToastUtils
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.copyToClipBoard
import com.torvenia.zjs.utils.getScreenWidth
import com.torvenia.zjs.utils.getStatusBarHeight
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IQuestionView
import com.tendcloud.tenddata.TalkingDataSDK
import com.umeng.socialize.UMShareAPI
import org.jetbrains.anko.alert
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.topPadding

/**
 * 问答详情
 */
class QuestionActivity : BaseNewsActivity<QuestionPresenter>(),IQuestionView,
        UniversalMenuBottomDialog.CallBack {

    /**
     * The presenter gets this activity as its IQuestionView, so its results come back through the
     * show and on callbacks below.
     */
    override fun createPresenter(): QuestionPresenter {
        return QuestionPresenter(this);
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_question
    }

    /**
     * 回答适配器
     */
    lateinit var adapter: AnswerAdapter

    /**
     * Inflated once in initView and added as the adapter's header. Every header lookup in
     * showQuestion, bindHeaderListeners and the follow and collect callbacks goes through it, so
     * it has to be set before any presenter result arrives.
     */
    private lateinit var headerView: View

    /**
     * 回复发送框
     */
    private lateinit var sendCommentDialog: SendMsgDialog

    /**
     * 分享的dialog对象（注意，只更新不新建）
     */
    private var shareDialog: UniversalMenuBottomDialog? = null

    /**
     * One-based answer page index. showQuestion resets it to 1, the load-more listener raises it
     * before each request, and showCommentsFailed lowers it again when it is above 1.
     */
    var page = 1

    /**
     * Parsed from the news_id string extra and null when that extra is missing. The request calls
     * in loadAnswers, showQuestion and the load-more listener fall back to -1 for null.
     */
    var newsId: Long? = null

    var channelId: Long = 0

    /**
     * Sent with every obtainComments call and also compared against in showCommentList, where a
     * shorter page marks the end of the list.
     */
    var pageSize = ConstanceValue.pageSize

    /**
     * Set by showCommentList once a short page arrives, and cleared by showQuestion. While it is
     * true, the load-more listener calls loadMoreEnd instead of requesting another page.
     */
    var loadEnd = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val id = intent.getStringExtra("news_id")
        // toLong throws NumberFormatException if the extra is not a number.
        newsId = id?.toLong()
        // The presenter gets its own string copy of the id before initView starts the first load.
        presenter.newsId = newsId.toString()
        channelId = intent.getLongExtra(ConstanceValue.channelIdKey, 0)
        // Created before initView because the write-answer click set up in bindHeaderListeners
        // configures this dialog.
        sendCommentDialog = SendMsgDialog(this, R.style.dialogStyle_SoftInput)
        //状态栏透明
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // On API 21 and up the status bar is made fully transparent and content is laid out behind
        // it. The toolbar's top padding, set in initView, keeps the toolbar clear of the bar. API
        // 19 and 20 fall back to a translucent bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            //5.0 全透明实现
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else if (android.os.Build.VERSION.SDK_INT >= 19) {
            //19 半透明
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        // Dark status and navigation icons only in day mode. On API 23 and up the light flags are
        // ORed in or masked out of the current visibility, so the layout flags set above stay in
        // place.
        var lightStatusBar = !BaseApp.INSTANCE.isNightMode()
        if (Build.VERSION.SDK_INT >= 23) {
            val decorView = window.decorView
            var vis = decorView.systemUiVisibility
            if (lightStatusBar) {
                vis = vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                vis = vis or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                vis = vis and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                vis = vis and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
            decorView.systemUiVisibility = vis
        }
        // Runs last so that the window setup and sendCommentDialog already exist. initView also
        // starts the first load.
        initView()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The menu resource is chosen from the stored night-mode value. When nothing is stored the
        // default 1 applies, which selects menu_black.
        if (SharedPreferencesMgr.getInt(ConstanceValue.nightModeKey,1) == 1){
            menuInflater.inflate(R.menu.menu_black,menu);
        }else{
            menuInflater.inflate(R.menu.menu_black_night,menu);
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            // Share goes through the storage permission check. showShareDialog runs at once if the
            // permission is held, or later from onRequestPermissionsResult.
            R.id.menu_share -> checkPermission()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE with request code 123. If the user has refused before, an
     * alert is shown first and its OK button repeats the request. When the permission is already
     * held, the share dialog opens directly.
     */
    fun checkPermission() {
        val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                alert {
                    message = getString(R.string.please_re_authorize)
                    positiveButton("OK") { ActivityCompat.requestPermissions(this@QuestionActivity, permissions, 123) }
                }.show()
            } else {
                ActivityCompat.requestPermissions(this, permissions, 123)
            }
        } else {
            showShareDialog()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            // Only the first result is read, since only one permission is requested. An empty
            // array, as from a cancelled request, is treated as refused.
            123 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showShareDialog()
            } else {
                Toast.makeText(
                        this,
                        R.string.authorization_be_refuse_cannot_use_functions,
                        Toast.LENGTH_SHORT
                ).show()
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Callback from the share dialog's collect item. It uses the same login check as the header's
     * follow-question button and ends in presenter.collect, whose result arrives in
     * showCollectResult.
     */
    override fun onCollectClicked() {
        var token =  ZJSApplication.getInstance().getToken();
        if (token != null && !token.equals("")) {
            if (ZJSApplication.getInstance().userInfo.user_id != null) {
                presenter.collect(newsId.toString())
            } else {
                showToast(R.string.login_first)
                startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
            }
        } else {
            showToast(R.string.login_first)
            startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
        }



    }

    /**
     * Reporting the question itself uses report type 0 and is first gated by
     * presenter.isAllowReport. Only then are the token and user_id checked. newsId!! throws if the
     * activity was opened without an id.
     */
    override fun onReportClicked() {
        if (presenter.isAllowReport) {
            var token =  ZJSApplication.getInstance().getToken();
            if (token != null && !token.equals("")){
                if (ZJSApplication.getInstance().userInfo.user_id != null) {
                    ReportBottomActivity.startActivity(this, 0, newsId!!)
                } else {
                    showToast(R.string.login_first)
                    startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                }
            }else{
                showToast(R.string.login_first)
                startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
            }

        } else {
            Toast.makeText(
                    this,
                    R.string.report_closed,
                    Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * A result of 0 means the question is now collected. The header button, presenter.isFavorite
     * and the share dialog's collect state all come from the same flag, so they stay in step. A
     * nonzero result shows no toast and sets all three to not collected.
     */
    override fun showCollectResult(result: Int) {
        val isFollowed = result == 0
        val btn: Button = headerView.findViewById(R.id.btn_follow_question)
        btn.let {
           updateFollowButton(btn, isFollowed);
        }

        if (isFollowed) {
            Toast.makeText(this, R.string.question_followed, Toast.LENGTH_SHORT).show()
        }
        presenter.isFavorite = isFollowed
        shareDialog?.setCollectSelected(isFollowed)
    }

    @SuppressLint("SetTextI18n")
    override fun showFollowResult(result: Int) {
        // A result of 0 means followed. The header follow button is toggled, not set from
        // isFollowed. The local follower count moves by one in either direction and is written
        // back, so 41 becomes 42 on follow and returns to 41 on unfollow.
        val isFollowed = result == 0
        presenter.isConcern = isFollowed
        headerView.findViewById<FollowButton>(R.id.tv_follow).toggleSelected()

        if (isFollowed) {
            Toast.makeText(this, R.string.follow_succeed, Toast.LENGTH_SHORT).show()
            presenter.mpConcernCount = presenter.mpConcernCount + 1
        } else {
            presenter.mpConcernCount = presenter.mpConcernCount - 1
        }
        val tvFollowCount = headerView.findViewById<TextView>(R.id.tv_follow_count)
        tvFollowCount.text = String.format(getString(R.string.followers), presenter.mpConcernCount)
    }

    @SuppressLint("SetTextI18n")
    override fun showQuestion(question: Question) {
        // Each question load clears the list and restarts at page 1 before asking for the first
        // answer page. Because of this, a reload after posting an answer or logging in does not
        // append onto the old answers.
        adapter.setNewData(ArrayList())
        page = 1
        loadEnd = false
        presenter.obtainComments(newsId ?: -1, page, pageSize)
        // The avatar URL gets a width parameter equal to 30dp converted to pixels by DensityUtils.
        // The original_flag 0 branch repeats the same load.
        Glide.with(this).load(question.portrait_url + "?imageView2/1/w/" + DensityUtils.dpToPx(30f))
                .into(headerView.findViewById<CircleImageView>(R.id.img_header_view))
        val tvTitle = headerView.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "\u3000  " + question.title
        val tvDetails = headerView.findViewById<TextView>(R.id.tv_details)
        tvDetails.text = question.question_desc
        // original_flag 1 hides the avatar, account block and follow button, and puts the original
        // author description in the brief line. original_flag 0 shows the account name, an
        // optional follower count and the follow state. Any other value leaves those views as the
        // layout defines them.
        if (question.original_flag == 1) {
            headerView.findViewById<View>(R.id.img_header_view).visibility = View.GONE
            headerView.findViewById<View>(R.id.layout_account).visibility = View.GONE
            headerView.findViewById<View>(R.id.tv_follow).visibility = View.GONE
            val tvBrief = headerView.findViewById<TextView>(R.id.tv_brief)
            tvBrief.text = question.original_author_desc + "\u3000" + question.published_at + "\u3000" +
                    String.format(getString(R.string.answer_count), question.comment_count)
        } else if (question.original_flag == 0) {
            Glide.with(this).load(question.portrait_url + "?imageView2/1/w/" + DensityUtils.dpToPx(30f))
                    .into(headerView.findViewById<CircleImageView>(R.id.img_header_view))
            val tvAccountName = headerView.findViewById<TextView>(R.id.tv_account_name)
            tvAccountName.text = question.mp_name
            val tvBrief = headerView.findViewById<TextView>(R.id.tv_brief)
            tvBrief.text = question.mp_name + "\u3000" + question.published_at + "\u3000" +
                    String.format(getString(R.string.answer_count), question.comment_count)

            // The follower count is revealed only when is_show_person is 1. Otherwise the view
            // keeps its layout visibility.
            if (question.is_show_person == 1) {
                val tvFollowCount = headerView.findViewById<TextView>(R.id.tv_follow_count)
                tvFollowCount.visibility = View.VISIBLE
                tvFollowCount.text = String.format(getString(R.string.followers), question.mp_concern_count)
            }

            val followButton = headerView.findViewById<FollowButton>(R.id.tv_follow)
            // Uses presenter.isConcern, the same flag that showFollowResult and onActivityResult
            // update.
            followButton.applySelected(presenter.isConcern)
        }

        val btnFollowQuestion = headerView.findViewById<Button>(R.id.btn_follow_question)
        updateFollowButton(btnFollowQuestion, presenter.isFavorite)

        // All three image slots get the same fixed width-to-height ratio before any image loads
        // into them.
        val imgViews = arrayOf(
                headerView.findViewById<RatioImageView>(R.id.img_left),
                headerView.findViewById<RatioImageView>(R.id.img_middle),
                headerView.findViewById<RatioImageView>(R.id.img_right))

        for (iv in imgViews) {
            iv.ratio = 1.5115207f
        }
        // A null or empty image list hides the whole image row.
        if (question.question_img_list != null && !question.question_img_list.isEmpty()) {

            val imageList = question.question_img_list
            // imgViews has exactly three slots, so only the first three images are shown.
            // With fewer, the unused slots get no image and no click listener, but stay visible.
            for (i in 0 until minOf(imageList.size, imgViews.size)) {
                val image = imageList.get(i)
                // Each image is requested with a width parameter equal to the screen width.
                Glide.with(this).load(image.image_url + "?imageView2/2/w/" + getScreenWidth())
                        .into(imgViews[i]);
                imgViews[i].setOnClickListener {
                    startActivity(ImageActivity.newIntent(this, image.image_url))
                }
            }
        } else {
            headerView.findViewById<LinearLayout>(R.id.layout_img_list).visibility = View.GONE
        }

        // Runs on every showQuestion. setOnClickListener replaces any earlier listener, so
        // repeated loads do not stack click handlers.
        bindHeaderListeners()

        // comment_count!! throws if the count is null. When the count is positive, comment_map and
        // its pageData must be non-null, and presenter.commentList becomes a copy of that embedded
        // page.
        if (question.comment_count!! > 0) {
            presenter.commentList = ArrayList(question.comment_map?.pageData!!)
        }

        // After 300 ms the loading overlay fades out: the container over 200 ms and the spinner
        // over 100 ms, both accelerating. Only the end of the longer container animation hides
        // both views, so neither disappears before the container's fade finishes.
        findViewById<RelativeLayout>(R.id.layout_loading).postDelayed({
            val loadingView = findViewById<RelativeLayout>(R.id.layout_loading)
            val loading = findViewById<IOSLoadingView>(R.id.loading)

            val anim1 = ObjectAnimator.ofFloat(loadingView, View.ALPHA, 1f, 0f)
            val anim2 = ObjectAnimator.ofFloat(loading, View.ALPHA, 1f, 0f)
            anim1.interpolator = AccelerateInterpolator()
            anim2.interpolator = AccelerateInterpolator()
            anim1.duration = 200
            anim2.duration = 100
            anim1.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(p0: Animator?) {
                }

                override fun onAnimationEnd(p0: Animator?) {
                    loadingView.visibility = View.GONE
                    loading.visibility = View.GONE
                }

                override fun onAnimationCancel(p0: Animator?) {
                }

                override fun onAnimationStart(p0: Animator?) {
                }

            })
            anim1.start()
            anim2.start()
        }, 300)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // top is read once, as the toolbar's height in pixels. The scroll listener below compares
        // the answers header's screen y against it.
        val top = toolbar.height
        val ryc = findViewById<SkinCompatRecyclerView>(R.id.ryc_question_list)
        ryc.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // One array is reused across scroll events instead of being allocated per call.
            val location = IntArray(2)

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                headerView.findViewById<View>(R.id.layout_answers_top)
                        .getLocationOnScreen(location)
                // When the answers header's top reaches screen y at or above top, the shade row
                // appears with createScrimDrawable(Gravity.TOP, 42). Scrolling back below hides
                // the row and resets the scrim to 0. The visibility checks make each switch happen
                // once per crossing.
                if (location[1] <= top && findViewById<LinearLayout>(R.id.layout_shade).visibility == View.GONE) {
                    findViewById<LinearLayout>(R.id.layout_shade).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.img_shade).background =
                            createScrimDrawable(
                                    Gravity.TOP,
                                    42
                            )
                }
                if (location[1] > top && findViewById<LinearLayout>(R.id.layout_shade).visibility
                        == View.VISIBLE) {
                    findViewById<LinearLayout>(R.id.layout_shade).visibility = View.GONE
                    findViewById<ImageView>(R.id.img_shade).background =
                            createScrimDrawable(
                                    Gravity.TOP,
                                    0
                            )

                }
            }
        })
    }

    override fun showQuestionError() {
        // The retry handler in initView hides this layout again and reloads.
        findViewById<LinearLayout>(R.id.layout_error).visibility = View.VISIBLE
    }

    override fun showCommentList(comments: CommentList) {
        // Elvis binds tighter than <, so a null pageData counts as size 0. Any page shorter than
        // pageSize ends paging. For example, with pageSize 10, a page of 7 sets loadEnd, and the
        // next load-more call ends loading instead of requesting another page.
        if (comments.pageData?.size ?: 0 < pageSize) {
            loadEnd = true
        }
        adapter.addData(comments.pageData ?: ArrayList())
        adapter.loadMoreComplete()
    }

    override fun showCommentPosted(resp: CommentResp, content: String) {
        // The dialog's text is cleared and the dialog closed before the reload. The reload goes
        // through loadAnswers and then showQuestion, which resets the list to page 1.
        sendCommentDialog.setContent("")
        sendCommentDialog.dismiss()
        //重新加载回答列表，不手动插入评论
        loadAnswers()
        //跳到第一条回答
        val layoutManager =
                (findViewById<SkinCompatRecyclerView>(R.id.ryc_question_list).layoutManager as LinearLayoutManager)
        // Position 1 is the first answer because position 0 is the header view. The item is placed
        // dip(36.7f) + 2 pixels below the list's top.
        layoutManager.scrollToPositionWithOffset(
                1,
                dip(36.7f) + 2
        )
    }

    override fun showAnswerVoteResult(result: Int, position: Int) {
        // A result of 0 means liked. The presenter stores the new like state by data index. The
        // adapter row is offset by headerLayoutCount because adapter positions count the header.
        // This call passes payload 1, while refreshAnswerItem passes 0.
        presenter.updateLike(result == 0, position)
        adapter.notifyItemChanged(position + adapter.headerLayoutCount, 1)
    }

    override fun onAnswerVoteFailed(index: Int) = refreshAnswerItem(index)

    /**
     * Redraws an answer row without changing any data. It is used after a failed vote and when a
     * like is refused for missing login, so the row shows the presenter's unchanged state. The
     * data index is converted by adding headerLayoutCount.
     */
    private fun refreshAnswerItem(position: Int) {
        adapter.notifyItemChanged(position + adapter.headerLayoutCount, 0)
    }

    override fun onCommentDeleted(position: Int) {
        adapter.remove(position)
    }

    /**
     * Marks the load-more footer as failed and undoes the increment made by the load-more
     * listener, so the next attempt asks for the same page. Page 1 is never lowered. For example,
     * a failed request for page 3 leaves page at 2, and the next load-more asks for 3 again.
     */
    override fun showCommentsFailed() {
        adapter.loadMoreFail()
        if (page > 1) {
            page -= 1
        }
        Snackbar.make(findViewById<ConstraintLayout>(R.id.layout_action_bar), getString(R.string.get_answers_fail),
                Snackbar.LENGTH_SHORT).show()
    }

    override fun showFollowFailed() {
        // Restores the follow button after a failed request. The click handler also calls reset
        // when the user is not logged in.
        headerView.findViewById<FollowButton>(R.id.tv_follow).reset()
    }

    override fun showReplyResult(
            replyResp: ReplyResp,
            content: String,
            replyName: String,
            position: Int
    ) {
    }

    override fun showVoteResult(result: Int) {

    }

    /**
     * Every full reload goes through here: the first load, retry, after posting an answer and
     * after login. newsId falls back to -1. The user id is null when user_id is null, and toLong
     * throws if user_id is not numeric.
     */
    private fun loadAnswers() {
        presenter.loadQuestion(
                newsId ?: -1,
                channelId,
                questionId = 1,
                userType = pageSize,
                userId = (application as ZJSApplication).userInfo.user_id?.toLong()
        )
    }

    /**
     * The order of steps matters. The adapter is built around presenter.commentList, the header is
     * added before any data, and loadAnswers is called after the listeners are in place, so
     * results arrive into a ready list.
     */
    fun initView() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // Padding equal to the status bar height keeps the toolbar below the transparent status
        // bar that onCreate lets content draw under.
        toolbar.topPadding = getStatusBarHeight()
        toolbar.title = ""
        setSupportActionBar(toolbar)
        // The scrim starts at 0, which matches the hidden shade row the scroll listener expects at
        // first.
        findViewById<ImageView>(R.id.img_shade).background = createScrimDrawable(Gravity.TOP, 0)
        adapter = AnswerAdapter(this, presenter.commentList)
        val rycQuestionList = findViewById<SkinCompatRecyclerView>(R.id.ryc_question_list)
        rycQuestionList.layoutManager = LinearLayoutManager(this)
        rycQuestionList.adapter = adapter

        // Inflated with the list as parent and attachToRoot false, so it gets layout params from
        // the list but is attached only through addHeaderView.
        headerView =
                this.layoutInflater.inflate(R.layout.layout_question_header, rycQuestionList, false)
        adapter.addHeaderView(headerView)
        // Like taps on an answer row. The index is treated as a data index: refreshAnswerItem and
        // showAnswerVoteResult both add headerLayoutCount to it. Without login, the row is redrawn
        // before LoginActivity opens.
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.layout_like) {
                var token =  ZJSApplication.getInstance().getToken();

                if (token != null && !token.equals("")){
                    if (ZJSApplication.getInstance().userInfo.user_id != null) {
                        likeAnswer(position)
                    }else {
                        showToast(R.string.login_first)
                        refreshAnswerItem(position)
                        startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                    }
                }else {
                    showToast(R.string.login_first)
                    refreshAnswerItem(position)
                    startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                }




            }
        }
        adapter.setOnLoadMoreListener({
            if (loadEnd) {
                adapter.loadMoreEnd()
            } else {
                // page goes up before the request. showCommentsFailed rolls it back if the request
                // fails.
                page += 1
                presenter.obtainComments(newsId ?: -1, page, pageSize)
            }
        }, rycQuestionList)

        // Popup menu actions on an answer pass report type 1, unlike the type 0 that
        // onReportClicked uses for the question itself.
        adapter.setPopupMenuClickListener(object : AnswerAdapter.PopupMenuClickListener {
            override fun onMenuClick(menuInfo: MenuInfo, comment: Comment, position: Int) {
                handleMenuAction(
                        menuInfo.type,
                        1,
                        comment.comment_id,
                        position,
                        comment.content
                )
            }
        })

        loadAnswers()

        // Hides the error layout, shows the spinner again and repeats the full load.
        findViewById<TextView>(R.id.tv_retry).setOnClickListener {
            findViewById<LinearLayout>(R.id.layout_error).visibility = View.GONE
            findViewById<IOSLoadingView>(R.id.loading).visibility = View.VISIBLE
            loadAnswers()
        }

    }

    /**
     * Looks up the answer's id in the presenter by data index and votes on it. The result comes
     * back through showAnswerVoteResult or onAnswerVoteFailed with the same index.
     */
    private fun likeAnswer(position: Int) {
        val id = presenter.getCommentId(position)
        presenter.voteComment(id, position)
    }

    /**
     * Binds the header's buttons and the bottom write-answer button. Called from showQuestion
     * after the header views have been filled.
     */
    fun bindHeaderListeners() {
        headerView.findViewById<Button>(R.id.btn_follow_question).setOnClickListener {
            var token =  ZJSApplication.getInstance().getToken();
            if (token != null && !token.equals("")) {
                if (ZJSApplication.getInstance().userInfo.user_id != null) {
                    presenter.collect(newsId.toString())
                } else {
                    showToast(R.string.login_first)
                    startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                }
            } else {
                showToast(R.string.login_first)
                startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
            }

        }
        // The toggle is keyed on tv_details's current visibility. Collapsing rotates the arrow
        // from 0 to 180 and hides the details, all three image slots and the divider. Expanding
        // plays the same animation in reverse, from 180 back to 0, and sets all three slots
        // visible. If the image row was hidden for a question without images, that row stays gone.
        headerView.findViewById<View>(R.id.layout_cut).setOnClickListener {
            val expand = headerView.findViewById<ImageView>(R.id.img_expand_details)
            val animator = ObjectAnimator.ofFloat(expand, View.ROTATION, 0f, 180f)

            val tvDetails = headerView.findViewById<TextView>(R.id.tv_details)

            if (tvDetails.visibility == View.VISIBLE) {
                animator.start()
                headerView.findViewById<TextView>(R.id.tv_details).visibility = View.GONE
                headerView.findViewById<RatioImageView>(R.id.img_left).visibility = View.GONE
                headerView.findViewById<RatioImageView>(R.id.img_middle).visibility = View.GONE
                headerView.findViewById<RatioImageView>(R.id.img_right).visibility = View.GONE
                headerView.findViewById<View>(R.id.line).visibility = View.GONE
            } else {
                animator.reverse()
                headerView.findViewById<TextView>(R.id.tv_details).visibility = View.VISIBLE
                headerView.findViewById<RatioImageView>(R.id.img_left).visibility = View.VISIBLE
                headerView.findViewById<RatioImageView>(R.id.img_middle).visibility = View.VISIBLE
                headerView.findViewById<RatioImageView>(R.id.img_right).visibility = View.VISIBLE
                headerView.findViewById<View>(R.id.line).visibility = View.VISIBLE
            }
        }

        headerView.findViewById<FollowButton>(R.id.tv_follow).setOnClickListener {
            var token =  ZJSApplication.getInstance().getToken();
            if (token != null && !token.equals("")){
                if (ZJSApplication.getInstance().userInfo.user_id != null) {
                    presenter.follow()
                } else {
                    showToast(R.string.login_first)
                    headerView.findViewById<FollowButton>(R.id.tv_follow).reset()
                    startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                }
            }else {
                showToast(R.string.login_first)
                headerView.findViewById<FollowButton>(R.id.tv_follow).reset()
                startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
            }
            

        }
        // Opens the account home for a result. onActivityResult then reads the returned follow
        // state and count.
        headerView.findViewById<CircleImageView>(R.id.img_header_view).setOnClickListener {
            val intent = NewsAccountHomeActivity.newIntent(this, presenter.mpId)
            startActivityForResult(intent, ConstanceValue.NEWS_HOME_REQUEST_CODE)
        }
        // Writing an answer needs a token, a user_id and a bound mobile number. Without a mobile
        // number, a confirm dialog offers MobileChangeActivity instead.
        findViewById<TextView>(R.id.tv_write_answer).setOnClickListener {
            var token =  ZJSApplication.getInstance().getToken();
            if (token != null && !token.equals("")){
                if (ZJSApplication.getInstance().userInfo.user_id != null) {
                    if (UserUtils.hasMobile()) {
                        // The send dialog is set up on every open: 500-character limit, answer
                        // hint, anonymous option and cursor at the end. Empty content is ignored
                        // on send, and a successful post arrives at showCommentPosted.
                        with(sendCommentDialog) {
                            setMaxLength(500)
                            setHint(this@QuestionActivity.getString(R.string.write_answer))
                            show()
                            enableAnonymous()
                            moveCursorToEnd()
                            setOnClickSendListener(object : SendMsgDialog.OnClickSendListener {
                                override fun onSendClick() {
                                    val content = sendCommentDialog.getContent()
                                    if (!TextUtils.isEmpty(content)) {
                                        presenter.sendCommentContent(newsId.toString(), content)
                                    }
                                }
                            })
                        }
                    } else {
                        with(DefaultConfirmDialog(this)) {
                            setMessageText(R.string.bind_phone_and_chat)
                            setPositiveButton(R.string.to_bind) { dialog, _ ->
                                dialog.dismiss()
                                startActivityForResult<MobileChangeActivity>(ConstanceValue.CHANGE_MOBILE_REQUEST_CODE)
                            }
                            setNegativeButton(R.string.talk_later) { dialog, _ -> dialog.dismiss() }
                            show()
                        }
                    }
                }else {
                    showToast(R.string.login_first)
                    startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                }

            }else {
                showToast(R.string.login_first)
                startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
            }
            

        }
    }

    /**
     * Dispatches a popup action on an answer. COPY needs no login. THUMB, DELETE and REPORT use
     * the same token-then-user_id check. Any other MenuType does nothing. In REPORT,
     * targetId.toLong() throws if the comment id is not numeric.
     */
    private fun handleMenuAction(
            action: MenuType,
            type: Int,
            targetId: String,
            position: Int,
            content: String
    ) {

        when (action) {

            MenuType.COPY -> {
                copyToClipBoard(content)
                ToastUtils.showToast(getString(R.string.copy_tips))
            }

            MenuType.THUMB -> {//点赞或取消点赞
                var token =  ZJSApplication.getInstance().getToken();
                if (token != null && !token.equals("")){
                    if (ZJSApplication.getInstance().userInfo.user_id != null) {
                        likeAnswer(position)
                    } else {
                        showToast(R.string.login_first)
                        refreshAnswerItem(position)
                        startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                    }
                }else {
                    showToast(R.string.login_first)
                    refreshAnswerItem(position)
                    startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                }

            }

            MenuType.DELETE -> {

                var token =  ZJSApplication.getInstance().getToken();
                if (token != null && !token.equals("")){
                    if (ZJSApplication.getInstance().userInfo.user_id != null) {
                        presenter.deleteComment(targetId, position)
                    } else {
                        showToast(R.string.login_first)
                        startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                    }
                }else {
                    showToast(R.string.login_first)
                    startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                }

            }
            MenuType.REPORT -> {//举报

                var token =  ZJSApplication.getInstance().getToken();
                if (token != null && !token.equals("")){
                    if (ZJSApplication.getInstance().userInfo.user_id != null) {
                        ReportBottomActivity.startActivity(this, type, targetId.toLong())
                    } else {
                        showToast(R.string.login_first)
                        startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                    }
                }else {
                    showToast(R.string.login_first)
                    startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                }

            }

            else -> {
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result goes to UMShareAPI first so share callbacks can finish. Request code 123
        // reloads the page when a user_id is now present. For other codes only results that carry
        // data are read.
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)//返回分享
        if (requestCode == 123) {
            if ((application as ZJSApplication).userInfo.user_id != null) {//登录
                //重新加载回答列表，不手动插入评论
                loadAnswers()
            }

        }
        else if (data != null) {
            if (requestCode == ConstanceValue.NEWS_HOME_REQUEST_CODE) {

                // The defaults are the current presenter values, so a missing extra changes
                // nothing. The count is applied only when the follow state differs. For example,
                // returning with is_followed true and follow_count 42 while isConcern is false
                // selects the button and shows 42.
                val isFollowed = data.getBooleanExtra("is_followed", presenter.isConcern)
                val count = data.getIntExtra("follow_count", presenter.mpConcernCount)
                if (isFollowed != presenter.isConcern) {
                    presenter.mpConcernCount = count
                    headerView.findViewById<FollowButton>(R.id.tv_follow).applySelected(isFollowed)
                    headerView.findViewById<TextView>(R.id.tv_follow_count).text =
                            String.format(getString(R.string.followers), count)
                }
            }
        }
    }


    /**
     * Sets the follow-question button only from isFollowed, switching its selected state, label
     * and text color together. showQuestion uses it with presenter.isFavorite, and
     * showCollectResult uses it with each collect result.
     */
    fun updateFollowButton(btn: Button, isFollowed: Boolean) {
        (!isFollowed).yes {
            btn.isSelected = false
            btn.text = getString(R.string.follow_question)
            btn.textColorResource = R.color.white
        }.otherwise {
            btn.isSelected = true
            btn.text = getString(R.string.followed)
            btn.textColorResource = R.color.text_secondary
        }
    }


    override fun onResume() {
        super.onResume()
        // Paired with onPageEnd in onPause under the same page name.
        TalkingDataSDK.onPageBegin(this,"问答")

    }

    /**
     * Records a type 7 user action for this question, with the inherited pageStartTime and
     * pageEndTime.
     */
    override fun onPageEnd() {
        super.onPageEnd()
        presenter.recordAction(
                UserAction(
                        newsId = newsId.toString(),
                        type = 7,
                        startPageTime = pageStartTime,
                        endPageTime = pageEndTime
                )
        )
    }

    override fun onPause() {
        super.onPause()
        TalkingDataSDK.onPageEnd(this,"问答")
    }

    /**
     * Does nothing until presenter.dataIsInit() is true. The dialog is created once, from the
     * first share data and ad, and later opens reuse that instance. Removing and re-adding it in
     * one transaction shows it again whether or not it is already attached.
     * commitAllowingStateLoss lets this run after state is saved, but the transaction is then lost
     * if state is restored.
     */
    fun showShareDialog(){
        if (presenter.dataIsInit()) {

            val shareData:Share
            // newsId!! throws if the activity was opened without an id.
            shareData = presenter.buildShare(newsId!!,getStatusBarHeight())

            if (shareDialog == null) {
                shareDialog = UniversalMenuBottomDialog.newInstance(
                        share = shareData,
                        shareAd = presenter.shareAd
                )
            }

            shareDialog?.setCallBack(this)

            supportFragmentManager.beginTransaction().apply {
                remove(shareDialog!!)
                add(shareDialog!!, QuestionActivity::class.java.simpleName)
            }.commitAllowingStateLoss()
        }
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context?, newsId: String, channelId: Long): Intent {
            val intent = Intent(context, QuestionActivity::class.java)
            intent.putExtra("news_id", newsId)
            intent.putExtra(ConstanceValue.channelIdKey, channelId)
            return intent
        }
    }
}
