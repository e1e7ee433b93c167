/*
 * Shows a screen of leaders and their news. On create it lays the window out under the status bar,
 * pads the top bar by that bar's height, wires the back button, the share button and the list
 * adapter, and then asks the presenter to load. The presenter answers through the view interface:
 * showBackground loads the poster image, showLeaders fades out the loading overlay and fills the
 * list, and showLoadError shows a retry panel. Sharing reads the presenter's situationList, so it
 * does nothing until that is set. Results from the share flow come back through onActivityResult.
 */
package com.torvenia.zjs.ui.activity

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.common.component.viewGroup.mvp.BaseActivity
import com.torvenia.zjs.R
import com.torvenia.zjs.model.LeaderVoList
import com.torvenia.zjs.model.PoliticalSituationNews
import com.torvenia.zjs.model.Share
import com.torvenia.zjs.presenter.PoliticalSituationPresenter
import com.torvenia.zjs.ui.adapter.NewsHandler
import com.torvenia.zjs.ui.adapter.PoliticalSituationAdapter
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.getStatusBarHeight
import com.torvenia.zjs.utils.showShareDialog
import com.torvenia.zjs.view.IPoliticalSituationView
import com.umeng.socialize.UMShareAPI

import kotlinx.android.synthetic.main.activity_political_situation.*

import org.jetbrains.anko.topPadding

class PoliticalSituationActivity : BaseActivity<IPoliticalSituationView, PoliticalSituationPresenter>(), IPoliticalSituationView {


    /**
     * Built on first use. A tap on a news item opens it through NewsUtils by its type and id. The
     * two "more" buttons in a leader row open that leader's column screen; the last argument is
     * false for btn_more and true for btn_more_2.
     */
    private val adapter by lazy {
        PoliticalSituationAdapter(arrayListOf(), object : NewsHandler {
            override fun handleNews(news: PoliticalSituationNews) {
                NewsUtils.openNews(this@PoliticalSituationActivity, news.newsType, news.newsId)

            }
        }).apply {
            setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                    // The cast assumes that any row holding these child buttons is a LeaderVoList;
                    // a row of another type would throw ClassCastException.
                    val leader = data[position] as LeaderVoList
                    when (view.id) {
                        R.id.btn_more -> {
                            startActivity(PoliticalSituationColumnActivity.newIntent(this@PoliticalSituationActivity, leader.politicalSituationLeaderId, false))
                        }
                        R.id.btn_more_2 -> {
                            startActivity(PoliticalSituationColumnActivity.newIntent(this@PoliticalSituationActivity, leader.politicalSituationLeaderId, true))
                        }
                    }
                }
            })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_political_situation
    }

    override fun createPresenter(): PoliticalSituationPresenter {
        return PoliticalSituationPresenter(this)
    }

    override fun showBackground(posterUrl: String?) {

        // If the image fails to load, the placeholder drawable is shown as the background instead.
        val requestOptions = RequestOptions()
                .error(R.drawable.bg_political_placeholder)
        Glide.with(this)
                .load(posterUrl)
                .apply(requestOptions)
                .into(findViewById<ImageView>(R.id.iv_bg))

    }

    override fun showLeaders(list: List<LeaderVoList>?) {
        dismissLoading()
        // setNewData replaces every row at once; a null list is passed to the adapter as it is.
        adapter.setNewData(list)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarding the result lets the share library finish the share flow it started from this
        // activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // From Lollipop the content is drawn behind a transparent status bar; on KitKat a
        // translucent status bar is used instead. Either way the content starts under the status
        // bar, which is why top_layout is padded by the bar's height below.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        val topHeight = getStatusBarHeight()
        top_layout.topPadding = topHeight
        initView()
        initData()
    }

    private fun share() {
        val list = presenter.situationList
        // A null situationList skips the dialog. A shareFlag of 0 gives true for the sixth
        // argument of Share, and any other value gives false; the three arguments after it are
        // always false.
        list?.let {
            showShareDialog(
                    Share(null,
                            it.title,
                            it.shareThumbnailsUrl,
                            it.summary,
                            it.shareUrl,
                            it.shareFlag == 0,
                            false,
                            false,
                            false
                    ))
        }
    }


    override fun showLoadError() {
        layout_error.visibility = View.VISIBLE
        // Retry hides the error panel, shows the loading overlay again and repeats the load. The
        // listener is set anew each time an error is shown.
        tv_retry.setOnClickListener {
            layout_error.visibility = View.GONE
            showLoading()
            initData()
        }
    }

    private  fun initData() {
        presenter.getList()
    }

    private fun showLoading() {
        layout_loading.visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        // Closes any progress dialog that NewsUtils may still show, for example when returning
        // from an opened news item.
        NewsUtils. dismissProgressDialog(this)
    }

    private fun initView() {
        return_ico.setOnClickListener {
            finish()
        }
        val imageView = findViewById<ImageView>(R.id.btn_share)
        imageView.setOnClickListener {
            share()
        }

        recycler_view.adapter = adapter
    }

    private fun dismissLoading() {
        // After 300 ms the overlay fades out over 200 ms and the indicator over 100 ms, both
        // speeding up as they go. Only the end of the overlay's animation sets both views to GONE,
        // so the indicator sits at zero alpha for about 100 ms before it is hidden.
        layout_loading.postDelayed({
            val animator1 = ObjectAnimator.ofFloat(layout_loading, View.ALPHA, 1f, 0f)
            val animator2 = ObjectAnimator.ofFloat(loading, View.ALPHA, 1f, 0f)
            animator1.interpolator = AccelerateInterpolator()
            animator2.interpolator = AccelerateInterpolator()
            animator1.duration = 200
            animator2.duration = 100
            animator1.addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    layout_loading.visibility = View.GONE
                    loading.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {

                }


            })
            animator1.start()
            animator2.start()
        }, 300)
    }
}
