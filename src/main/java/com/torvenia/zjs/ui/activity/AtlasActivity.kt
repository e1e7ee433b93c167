/*
 * Shows a news photo gallery as a swipeable pager of image fragments, with an optional ad page
 * after the last image. Each page has a title, description and page counter, and a bottom bar
 * offers comment, like, collect and share. onCreate calls initView, which reads the news id and
 * channel id from the launching intent, styles the window and toolbar, and then calls initData,
 * which asks the presenter to load the gallery. The presenter answers through showAtlas, which
 * fills the views and wires the click listeners. The presenter holds the shared state that the UI
 * methods read: permission flags, counts, like, favorite and follow state, and ad data.
 * currentPage tracks the selected pager position for saving, sharing and menu visibility, and
 * actions that need a login open LoginActivity for a result, after which the gallery is reloaded.
 */
package com.torvenia.zjs.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.component.dialog.ProgressDialog
import com.torvenia.common.component.viewGroup.mvp.BaseActivity
import com.torvenia.common.extentions.formatStringSize
import com.torvenia.common.extentions.permission.runWithPermission
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.WebHelper
import com.torvenia.common.utils.toCappedString
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.model.Atlas
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.Img
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserAction
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.presenter.AtlasPresenter
import com.torvenia.zjs.ui.fragment.AtlasAdFragment
import com.torvenia.zjs.ui.fragment.AtlasItemFragment
import com.torvenia.zjs.ui.fragment.CommentSheetDialogFragment
import com.torvenia.zjs.ui.view.Sneaker
import com.torvenia.zjs.ui.view.customDialog.UniversalMenuBottomDialog
import com.torvenia.zjs.utils.DensityUtils
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.utils.getScreenWidth
import com.torvenia.zjs.utils.getStatusBarHeight
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IAtlasView
import com.orhanobut.logger.Logger
import com.tendcloud.tenddata.TalkingDataSDK
import com.umeng.socialize.UMShareAPI
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.observers.DisposableObserver
import io.reactivex.rxkotlin.subscribeBy
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_atlas.*
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.topPadding

/**
 * 图集页
 */
class AtlasActivity : BaseActivity<IAtlasView, AtlasPresenter>(), IAtlasView, AtlasItemFragment.Callback, UniversalMenuBottomDialog.StoreImgCallBack, UniversalMenuBottomDialog.CallBack {
    /**
     * Duration in milliseconds of the fade animations started by onPhotoClick.
     */
    private val animDuration = 300L // 动画时长
    /**
     * Set from the "news_id" extra in initView and converted with toLong for every request, so a
     * non-numeric id throws NumberFormatException at that point. Several handlers use !! on it, so
     * they assume initView has already run.
     */
    var newsId: String? = null
    /**
     * Channel id read from ConstanceValue.channelIdKey, defaulting to 0 when the extra is absent.
     * It is passed to every getAtlas call.
     */
    private var extraId: Long = 0
    /**
     * Zero-based pager position, updated only in onPageSelected, so it stays 0 until the user
     * swipes. It equals the image count while the trailing ad page is selected.
     */
    private var currentPage = 0//当前页数
    /**
     * Flipped by onPhotoClick to choose between fading the overlays out or back in.
     */
    private var toolbarHidden: Boolean = false
    /**
     * Created on the first showShareDialog call and reused afterwards. Collect responses push
     * their new state into it so its collect item stays in sync.
     */
    private var shareDialog: UniversalMenuBottomDialog? = null

    companion object {
        /**
         * Builds the launch intent. The two extra keys here must match the ones initView reads, or
         * newsId ends up null and extraId ends up 0.
         */
        @JvmStatic
        fun newIntent(context: Context?, newsId: String, extraId: Long): Intent {
            return Intent(context, AtlasActivity::class.java).apply {
                putExtra("news_id", newsId)
                putExtra(ConstanceValue.channelIdKey, extraId)
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_atlas

    override fun createPresenter() = AtlasPresenter(this)

    /**
     * Shown by initData before loading; the presenter closes it through closeProgressDialog.
     */
    private val progressDialog = ProgressDialog()

    /**
     * Shows the points popup through Sneaker, using the label and the point value the presenter
     * supplies.
     */
    override fun showMessage(typeStr: String, points: Int) {
        Sneaker.with(this).show(typeStr, points)
    }

    /**
     * Runs when the pager reaches the page after the last image. It hides every gallery text, the
     * account header and the bottom bar, leaving only the ad tag. invalidateOptionsMenu makes
     * onPrepareOptionsMenu re-evaluate whether the share item should be visible.
     */
    private fun showAdLayout() {
        invalidateOptionsMenu()
        tv_tag_ad.visibility = View.VISIBLE
        tv_title.visibility = View.GONE
        tv_content.visibility = View.GONE
        tv_page.visibility = View.GONE
        bottom_layout.visibility = View.GONE
        layout_text.visibility = View.GONE
        img_head.visibility = View.GONE
        tv_account_name.visibility = View.GONE
        tv_follow_count.visibility = View.GONE
        btn_follow.visibility = View.GONE
    }

    /**
     * Applies the dark-theme drawables and the black and white colors to the bottom bar. initView
     * calls it once, before any data arrives.
     */
    private fun initBottomBar() {
        send_text.background = resources.getDrawable(R.mipmap.bg_news_bottom_send_atlas)
        img_comment.setImageResource(R.drawable.selector_news_bottom_comment_comment_atlas)
        img_vote.setImageResource(R.drawable.selector_news_bottom_comment_vote_atlas)
        img_share.setImageResource(R.mipmap.ic_news_bottom_share_atlas)
        bottom_layout.background = resources.getDrawable(R.color.black)
        comment_count.setTextColor(resources.getColor(R.color.white))
        comment_count.setBackgroundColor(resources.getColor(R.color.black))
        vote_count.setTextColor(resources.getColor(R.color.white))
        vote_count.setBackgroundColor(resources.getColor(R.color.black))
    }

    /**
     * Shows the formatted comment count only when it is positive. A count of zero or less leaves
     * the label's visibility and text unchanged.
     */
    private fun updateCommentCount() {
        if (presenter.commentCount > 0) {
            comment_count.visibility = View.VISIBLE
            comment_count.text = presenter.commentCount.toCappedString()
        }
    }

    /**
     * Only applies the closed states: the grey collect icon, the "comment closed" text, and
     * disabled comment and vote buttons. When a flag allows the action, the views keep their
     * layout defaults.
     */
    private fun updateBottomButtons() {
        if (!presenter.isAllowCollect) {
            img_collect.setImageResource(R.drawable.ic_news_collect_close)
        }
        if (!presenter.isAllowComment) {
            send_text.text = getString(R.string.comment_closed)
            img_comment.isEnabled = false
        }
        if (!presenter.isAllowVote) {
            img_vote.isEnabled = false
        }
    }

    /**
     * Re-reads likeCount and like from the presenter. The count label is shown only when the count
     * is positive and hidden otherwise, and the vote button's selected state mirrors like.
     */
    fun updateVoteCount() {
        if (presenter.likeCount > 0) {
            vote_count.visibility = View.VISIBLE
            vote_count.text = presenter.likeCount.toCappedString()
        } else {
            vote_count.visibility = View.GONE
        }

        img_vote.isSelected = presenter.like
    }

    /**
     * When the presenter refuses the gallery, the screen is left through the normal back path.
     */
    override fun onAtlasRefused() {
        onBackPressed()
    }

    override fun showFollowFailed() {

    }

    /**
     * Dismisses only when the dialog exists and is showing, so calling this before showProgress or
     * after a dismiss does nothing.
     */
    override fun closeProgressDialog() {
        if (progressDialog.dialog != null && progressDialog.dialog!!.isShowing) progressDialog.dismiss()
    }

    /**
     * When data has loaded and the item is not a favorite, RESULT_OK is set before finishing.
     * Otherwise the caller gets Android's default RESULT_CANCELED. For example, if the user
     * un-collects here, favorite becomes false and the caller receives RESULT_OK.
     */
    override fun finish() {
        if (presenter.hasData()) {
            if (!presenter.favorite) {
                setResult(Activity.RESULT_OK)
            }
        }
        super.finish()

    }

    /**
     * user_id becomes null when no user is stored, so the gallery can also load for a logged-out
     * user. The load is skipped entirely when newsId is null.
     */
    fun initData() {
        progressDialog.showProgress(supportFragmentManager)
        val userInfo = (application as ZJSApplication).getUserInfo()
        val user_id = userInfo.user_id?.toLong()
        newsId?.let {
            presenter.getAtlas(it.toLong(), user_id, extraId)

        }

    }

    /**
     * The extras must be read first, because initData, called last, uses newsId and extraId.
     */
    fun initView() {
        newsId = intent?.getStringExtra("news_id")
        extraId = intent.getLongExtra(ConstanceValue.channelIdKey, 0)

        val decorView = window.decorView
        // Lets content draw under the status bar. Padding the toolbar by the status bar height
        // below keeps its items clear of that bar.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        // The status and navigation bar colors can only be set from API 21 up.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.BLACK
            window.navigationBarColor = Color.BLACK
        }
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.topPadding = getStatusBarHeight()
        toolbar.title = ""
        toolbar.isClickable = true
        toolbar.isFocusable = true
        setSupportActionBar(toolbar)
        initBottomBar()
        initData()
    }

    /**
     * Reporting needs three things: the report flag, a non-empty token and a stored user id.
     * Without a login, the login screen opens for LOGIN_REQUEST_CODE, and onActivityResult then
     * reloads the gallery.
     */
    override fun onReportClicked() {
        if (presenter.isAllowReport) {
            val mToken = ZJSApplication.instance.getToken()
            if (!mToken.isNullOrEmpty()) {
                val userInfo = ZJSApplication.instance.getUserInfo()
                if (userInfo.user_id != null) {
                    ReportBottomActivity.startActivity(this, 0, newsId!!.toLong())
                } else {
                    showToast(R.string.login_first)
                    startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                }
            } else {
                showToast(R.string.login_first)
                startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
            }
        } else {
            Toast.makeText(this, R.string.report_closed, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Collect action triggered from the share dialog. It follows the same steps as the img_collect
     * listener in showAtlas, so any change to the request or its result handling applies to both.
     */
    override fun onCollectClicked() {
        //收藏
        if (presenter.isAllowCollect) {
            val mToken = ZJSApplication.instance.getToken()
            if (!mToken.isNullOrEmpty()) {
                val userInfo = ZJSApplication.instance.getUserInfo()
                if (userInfo.user_id != null) {
                    val id = newsId!!
                    val token = ZJSApplication.instance.getToken()
                    val userId = ZJSApplication.instance.getUserInfo().user_id
                    val time = System.currentTimeMillis()
                    // 请求签名
                    val sign = WebHelper.sign(id + userId + token + ConstanceValue.APP_ID + time)
                    val observer = object : DisposableObserver<ResultResponse<BaseNewsResp>>() {
                        override fun onNext(t: ResultResponse<BaseNewsResp>) {
                            when (t.code) {
                                ConstanceValue.SUCCESS_CODE -> {
                                    val data = t.data
                                    if (data != null) {
                                        // A response type of 0 marks the item as collected. Any
                                        // other type marks it as not collected and clears the icon
                                        // and the favorite flag.
                                        val b = data.type == 0
                                        img_collect.isSelected = b
                                        presenter.favorite = b
                                        if (b) {
                                            Toast.makeText(
                                                this@AtlasActivity,
                                                R.string.collect_succeed,
                                                Toast.LENGTH_SHORT
                                            ).show()
                                        }
                                        // Keeps the collect item in the reused share dialog
                                        // consistent with the bottom-bar icon.
                                        shareDialog?.setCollectSelected(b)
                                    }
                                }
                                ConstanceValue.ERROR_CODE -> showToast(t.msg)
                                // An invalid token logs the user out locally. It clears the token
                                // and user info, posts false on "user_login_state_changed" and
                                // routes to the login page.
                                ConstanceValue.TOKEN_INVALID_CODE -> {
                                    ZJSApplication.instance.clearToken()
                                    ZJSApplication.instance.setUserInfo(UserInfo())
                                    LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                                    ARouter.getInstance().build("/login/Login").navigation()
                                }
                                // Silent responses get no UI feedback.
                                ConstanceValue.SILENT_CODE -> {
                                }
                                else -> t.msg?.let { showToast(it) }
                            }
                        }

                        // Network or parsing errors are only logged; the user sees no toast.
                        override fun onError(e: Throwable) {
                            Log.e("NewsObserver", e.message.toString())
                            Handler(Looper.getMainLooper()).post {
                                e.printStackTrace()
                            }
                        }

                        override fun onComplete() {
                        }
                    }
                    Api.services.sendCollectNews(id, userId, token, ConstanceValue.APP_ID, time.toString(), sign)
                        .subscribeIoObserveMain()
                        .subscribe(observer)
                    // The observer is handed to presenter.addDisposable, so its lifetime follows
                    // the presenter's disposables rather than this block.
                    presenter.addDisposable(observer)
                } else {
                    showToast(R.string.login_first)
                    startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                }
            } else {
                showToast(R.string.login_first)
                startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
            }
        } else {
            Toast.makeText(this, R.string.collect_closed, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Every result is first forwarded to UMShareAPI for share callbacks. Results without an intent
     * are ignored after that, which includes a login that returns no data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            if (requestCode == ConstanceValue.NEWS_HOME_REQUEST_CODE) {
                val mIs_followed = data.getBooleanExtra("is_followed", presenter.concern)
                // The defaults are the current values, and !! assumes the presenter already has a
                // follower count. The views change only when the follow state actually differs.
                // For example, if concern is false and the account page returns is_followed true
                // with follow_count 11, the button becomes selected and 11 followers are shown.
                val mFollow_count = data.getIntExtra("follow_count", presenter.getMpConcernCount()!!)
                if (mIs_followed != presenter.concern) {
                    btn_follow.isSelected = mIs_followed
                    presenter.setMpConcernCount(mFollow_count)
                    presenter.concern = mIs_followed
                    tv_follow_count.text = String.format(getString(R.string.followers), mFollow_count)
                }

            } else if (requestCode == ConstanceValue.LOGIN_REQUEST_CODE) {
                // After a login, the gallery is requested again with the new user id so that state
                // tied to the user is refreshed.
                val user_id = (application as ZJSApplication).getUserInfo().user_id?.toLong()
                newsId?.let {
                    presenter.getAtlas(it.toLong(), user_id, extraId)
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()


    }

    /**
     * The share item's visibility is decided later, in onPrepareOptionsMenu.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_black_night, menu)
        return true
    }

    /**
     * Releases the share SDK's hold on this activity before the base class tears down.
     */
    override fun onDestroy() {
        UMShareAPI.get(this).release()
        super.onDestroy()
    }

    /**
     * Sharing is wrapped in runWithPermission, so the dialog opens only through that extension's
     * block. Every item still falls through to the base implementation's return value.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.menu_share -> {
                runWithPermission(this) {
                    showShareDialog()
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Records a view with type 1 for this news, using the start and end times the base class
     * tracks for the page.
     */
    override fun onPageEnd() {
        super.onPageEnd()
        val userAction = UserAction(newsId = newsId, type = 1, startPageTime = pageStartTime, endPageTime = pageEndTime)
        presenter.recordAction(userAction)
    }

    /**
     * Pairs with the TalkingData page-begin call in onResume, using the same page name.
     */
    override fun onPause() {
        super.onPause()
        TalkingDataSDK.onPageEnd(this, "图集")
    }

    /**
     * The share item is hidden only on the ad page. For example, with 5 images and an ad,
     * positions 0 to 4 show share and position 5 hides it. Before data loads, the menu is left as
     * inflated.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        if (presenter.hasData()) {
            menu?.findItem(R.id.menu_share)?.apply {
                isVisible = !(presenter.haveAd && currentPage == presenter.getImageCount())
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        TalkingDataSDK.onPageBegin(this, "图集")
    }

    /**
     * Asks UserUtils to add reward points for this news, then shows the returned value in the
     * points popup.
     */
    override fun rewardPoint() {
        UserUtils.addRewardPoint(4, newsId) {
            Sneaker.with(this).show("看新闻", it)
        }
    }

    /**
     * Does nothing until data has loaded. The dialog is built once from presenter.buildShare and
     * the share ad, and both callbacks are re-attached on every call. Removing and re-adding the
     * same instance under one tag re-shows it on repeated taps. commitAllowingStateLoss avoids the
     * IllegalStateException that a plain commit throws after the state has been saved.
     */
    fun showShareDialog() {
        if (presenter.hasData()) {
            if (shareDialog == null) {
                shareDialog = UniversalMenuBottomDialog.newInstance(presenter.buildShare(newsId!!.toLong()), presenter.getShareAd())
            }
            shareDialog?.apply {
                setCallBack(this@AtlasActivity)
                setStoreImgCallBack(this@AtlasActivity)
            }
            supportFragmentManager.beginTransaction().apply {
                shareDialog?.apply {
                    remove(this).add(this, AtlasActivity::class.java.simpleName)
                }
                commitAllowingStateLoss()
            }
        }
    }

    /**
     * Toggles the button instead of reading presenter.concern, so it assumes exactly one call per
     * successful follow change. The follower count must already be updated in the presenter.
     */
    override fun showFollowResult() {
        // Follow succeeded: flip the button and show the updated follower count.
        btn_follow.isSelected = !btn_follow.isSelected
        tv_follow_count.text = String.format(getString(R.string.followers), presenter.getMpConcernCount())
    }


    /**
     * Saves the image at the current pager position; the URL comes from the presenter's list.
     */
    override fun onSaveImageClicked() {
        downloadImage(presenter.getImageUrl(currentPage))
    }

    fun downloadImage(b: String) {
        // Runs the download inside an Observable because futureTarget.get blocks until the bitmap
        // is decoded. That blocking call must not run on the main thread. Glide errors surface as
        // exceptions from get and end in the store_failed toast.
        val observable = Observable.create(ObservableOnSubscribe<Uri> { e ->
            //使用glide获取Bitmap
            val futureTarget =
                Glide.with(this)
                    .asBitmap()
                    .load(b + "?imageView2/2/w/" + getScreenWidth())
                    .submit()
            val bitmap = futureTarget.get()

            val cal = Calendar.getInstance()
            val timeStamp = cal.timeInMillis
            // The target is the external storage root plus ConstanceValue.SAVE_IMAGE_DIR, and the
            // directory is created when missing. The file name is "zjsNews" followed by the
            // current millisecond time, for example zjsNews12345.jpg.
            var file = File(Environment.getExternalStorageDirectory().toString())
            file = File(file, ConstanceValue.SAVE_IMAGE_DIR)
            if (!file.exists()) {
                file.mkdirs();
            }
            file = File(file, "zjsNews" + timeStamp + ".jpg")
            var fileOutputStream: FileOutputStream? = null
            try {

                fileOutputStream = FileOutputStream(file)
                // Writes at maximum JPEG quality (100).
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();

            } catch (e: IOException) {
                e.printStackTrace();
                // Rethrown so that the subscriber's onError shows the failure toast. The finally
                // block closes the stream on both paths.
                throw e
            } finally {
                fileOutputStream?.close()
            }
            // The file Uri is emitted once. onNext then broadcasts a media-scanner scan so gallery
            // apps pick up the new file, and shows the success toast.
            val path = Uri.fromFile(file)
            e.onNext(path)
            e.onComplete()
        })
        // Both callbacks run after subscribeIoObserveMain, and both show a toast from this
        // activity.
        observable.subscribeIoObserveMain().subscribeBy(onError =  {
            Toast.makeText(this, R.string.store_failed, Toast.LENGTH_SHORT).show()

        }, onNext = {
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, it)
            this.sendBroadcast(intent)
            Toast.makeText(this, R.string.store_succeed, Toast.LENGTH_SHORT).show()

        })
    }

    /**
     * Each tap on a photo alternates between fading the toolbar, bottom bar and text block to
     * transparent and back to opaque. Only alpha is animated; visibility stays unchanged.
     */
    override fun onPhotoClick() {
        if (!toolbarHidden) {
            toolbarHidden = true
            toolbar.animate().alpha(0f).setDuration(animDuration)
            bottom_layout.animate().alpha(0f).setDuration(animDuration)
            layout_text.animate().alpha(0f).setDuration(animDuration)
        } else {
            toolbarHidden = false
            toolbar.animate().alpha(1f).setDuration(animDuration)
            bottom_layout.animate().alpha(1f).setDuration(animDuration)
            layout_text.animate().alpha(1f).setDuration(animDuration)
        }
    }

    /**
     * Undoes showAdLayout when an image page is selected. Header views are made visible only when
     * isShowHeader is true. When it is false they are left as they are, which is GONE after
     * showAdLayout or for a gallery without an account header.
     */
    fun updateContentVisibility(isShowHeader: Boolean) {
        invalidateOptionsMenu()
        tv_tag_ad.visibility = View.GONE
        if (isShowHeader) {
            btn_follow.visibility = View.VISIBLE
            img_head.visibility = View.VISIBLE
            tv_account_name.visibility = View.VISIBLE
            if (presenter.isShowFollowCount) tv_follow_count.visibility = View.VISIBLE
        }
        bottom_layout.visibility = View.VISIBLE
        layout_text.visibility = View.VISIBLE
        tv_title.visibility = View.VISIBLE
        tv_content.visibility = View.VISIBLE
        tv_page.visibility = View.VISIBLE
    }

    /**
     * Applies formatStringSize over the whole text, from 0 to its length, with a size of 12sp
     * converted to pixels.
     */
    fun applyTextSize(view: TextView) {
        view.text = view.text.toString().formatStringSize(DensityUtils.spToPx(12F).toInt(), 0, view.text.length)
    }

    /**
     * Presenter callback with the loaded gallery. It sets up the account header, the bottom-bar
     * flags, the first page's text, the pager and every bottom-bar click listener.
     */
    @SuppressLint("SetTextI18n")
    override fun showAtlas(mAtlas: Atlas) {
        // The account header appears only when original_flag is 0. Any other value, including
        // null, hides the avatar, name, follower count and follow button.
        if (mAtlas.original_flag == 0) {
            // The avatar URL gets a 30dp width, converted to pixels, appended as a query before
            // loading with the user-header options.
            Glide.with(this).load(mAtlas.portrait_url + "?imageView2/1/w/" + DensityUtils.dpToPx(30F))
                .apply(Utils.userHeaderOptions).into(img_head)
            tv_account_name.text = mAtlas.mp_name
            if (presenter.isShowFollowCount) {
                tv_follow_count.visibility = View.VISIBLE
                tv_follow_count.text = String.format(getString(R.string.followers), mAtlas.mp_concern_count)
            }
            btn_follow.visibility = View.VISIBLE
            img_head.setOnClickListener {
                // Opens the account home page for NEWS_HOME_REQUEST_CODE. The follow state it
                // returns is applied in onActivityResult, and !! assumes mp_id is present.
                NewsAccountHomeActivity.newIntent(this, mAtlas.mp_id!!).also {
                    startActivityForResult(it, ConstanceValue.NEWS_HOME_REQUEST_CODE)
                }
            }
        } else {
            img_head.visibility = View.GONE
            tv_account_name.visibility = View.GONE
            tv_follow_count.visibility = View.GONE
            btn_follow.visibility = View.GONE
        }
        updateBottomButtons()

        val images = mAtlas.img_list
        // An empty image list returns here, before the pager and every click listener below are
        // set up.
        if (images.isEmpty()) {
            return
        }
        // The first page's text is filled in directly, because the page listener added below runs
        // only when a page is selected.
        tv_title.text = images[0].title
        tv_content.text = Html.fromHtml(images[0].image_desc ?: "")
        // With 8 images this reads "1 / 8".
        tv_page.text = "1 / " + images.size
        applyTextSize(tv_page)

        // The adapter adds one extra page for the ad when presenter.haveAd is true.
        view_pager_atlas.adapter = AtlasPageAdapter(supportFragmentManager, images)
        view_pager_atlas.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // With 3 images and an ad, positions 0 to 2 show image text and position 3
                // switches to the ad layout. currentPage is stored in both cases.
                if (position < images.size) {

                    showPage(position)

                } else if (position == images.size) {
                    showAdLayout()
                }
                currentPage = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            private fun showPage(position: Int) {
                // Uses the same header rule as showAtlas: the header is shown only for
                // original_flag 0.
                updateContentVisibility(mAtlas.original_flag != null && mAtlas.original_flag == 0)
                tv_title.text = images[position].title
                tv_content.text = Html.fromHtml(images[position].image_desc ?: "")
                // Position 2 of 8 images displays "3 / 8".
                tv_page.text = (position + 1).toString() + " / " + images.size
                applyTextSize(tv_page)
            }

        })
        // The initial follow state comes from the presenter. Following needs a non-empty token and
        // a user id; otherwise the login screen opens for a result.
        btn_follow.isSelected = presenter.concern
        btn_follow.setOnClickListener {

            val mToken = ZJSApplication.instance.getToken()
            if (!mToken.isNullOrEmpty()) {
                val userInfo = ZJSApplication.instance.getUserInfo()
                if (userInfo.user_id != null) {
                    presenter.follow(mAtlas.mp_id.toString())
                } else {
                    showToast(R.string.login_first)
                    startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                }
            } else {
                showToast(R.string.login_first)
                startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
            }
        }
        // Shows the loaded comment count before the comment sheet can change it.
        updateCommentCount()
        // When comments are allowed, opens the comment sheet, whose count listener writes the new
        // count to the presenter and refreshes the label. Otherwise a "comment closed" toast
        // appears, although this button is also disabled in that case.
        img_comment.setOnClickListener {
            if (presenter.isAllowComment) {
                CommentSheetDialogFragment.newsInstance(newsId!!).also {
                    it.setCommentCountListener { it ->
                        presenter.commentCount = it
                        updateCommentCount()
                    }
                }.show(supportFragmentManager, "CommentSheetDialogFragment")
            } else {
                Toast.makeText(this, R.string.comment_closed, Toast.LENGTH_SHORT).show()
            }
        }
        // Tapping the count label or the send text goes through img_comment, so the allow-comment
        // check lives only in that listener.
        comment_count.setOnClickListener {
            img_comment.callOnClick()
        }
        send_text.setOnClickListener {
            img_comment.callOnClick()
        }
        // The like count is shown only when voting is allowed. When it is not, img_vote is
        // disabled and its listener never receives taps.
        if (presenter.isAllowVote) {
            updateVoteCount()
        }
        img_vote.setOnClickListener {
            // presenter.setLike runs first, so updateVoteCount reads the count and like state
            // after that call.
            presenter.setLike()
            updateVoteCount()
        }
        // The collect icon starts from the presenter's favorite flag. The listener repeats
        // onCollectClicked's signed request and response handling.
        img_collect.isSelected = presenter.favorite
        img_collect.setOnClickListener {
            if (presenter.isAllowCollect) {
                val mToken = ZJSApplication.instance.getToken()
                if (!mToken.isNullOrEmpty()) {
                    val userInfo = ZJSApplication.instance.getUserInfo()
                    if (userInfo.user_id != null) {
                        val id = newsId!!
                        val token = ZJSApplication.instance.getToken()
                        val userId = ZJSApplication.instance.getUserInfo().user_id
                        val time = System.currentTimeMillis()
                        // 请求签名
                        val sign = WebHelper.sign(id + userId + token + ConstanceValue.APP_ID + time)
                        val observer = object : DisposableObserver<ResultResponse<BaseNewsResp>>() {
                            override fun onNext(t: ResultResponse<BaseNewsResp>) {
                                when (t.code) {
                                    ConstanceValue.SUCCESS_CODE -> {
                                        val data = t.data
                                        if (data != null) {
                                            val b = data.type == 0
                                            img_collect.isSelected = b
                                            presenter.favorite = b
                                            if (b) {
                                                Toast.makeText(
                                                    this@AtlasActivity,
                                                    R.string.collect_succeed,
                                                    Toast.LENGTH_SHORT
                                                ).show()
                                            }
                                            shareDialog?.setCollectSelected(b)
                                        }
                                    }
                                    ConstanceValue.ERROR_CODE -> showToast(t.msg)
                                    ConstanceValue.TOKEN_INVALID_CODE -> {
                                        ZJSApplication.instance.clearToken()
                                        ZJSApplication.instance.setUserInfo(UserInfo())
                                        LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                                        ARouter.getInstance().build("/login/Login").navigation()
                                    }
                                    ConstanceValue.SILENT_CODE -> {
                                    }
                                    else -> t.msg?.let { showToast(it) }
                                }
                            }

                            override fun onError(e: Throwable) {
                                Log.e("NewsObserver", e.message.toString())
                                Handler(Looper.getMainLooper()).post {
                                    e.printStackTrace()
                                }
                            }

                            override fun onComplete() {
                            }
                        }
                        Api.services.sendCollectNews(id, userId, token, ConstanceValue.APP_ID, time.toString(), sign)
                            .subscribeIoObserveMain()
                            .subscribe(observer)
                        presenter.addDisposable(observer)
                    } else {
                        showToast(R.string.login_first)
                        startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                    }
                } else {
                    showToast(R.string.login_first)
                    startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                }
            } else {
                Toast.makeText(this@AtlasActivity, R.string.collect_closed, Toast.LENGTH_SHORT).show()
            }
        }

        // The bottom-bar share button goes through the same permission-gated showShareDialog as
        // the toolbar menu item.
        img_share.setOnClickListener {
            runWithPermission(this) {
                showShareDialog()
            }
        }
    }



    /**
     * 图集Adapter
     */
    private inner class AtlasPageAdapter(fm: FragmentManager,
                                         private val images: List<Img>) : FragmentPagerAdapter(fm) {

        /**
         * getCount adds one page when presenter.haveAd is true, so positions run from 0 to
         * images.size inclusive. As an inner class, the adapter reads the activity's presenter
         * directly.
         */
        override fun getCount(): Int {
            return if (presenter.haveAd) images.size + 1 else images.size
        }

        /**
         * Any position other than images.size gets an image fragment; images.size gets the ad
         * fragment. getAdvMap()!! assumes ad data exists whenever haveAd is true.
         */
        override fun getItem(position: Int): Fragment {
            return if (position != images.size) {
                Logger.d(position)
                AtlasItemFragment.newInstance(images[position].image_url)
            } else {
                AtlasAdFragment.newInstance(presenter.getAdvMap()!!)
            }
        }
    }


}
