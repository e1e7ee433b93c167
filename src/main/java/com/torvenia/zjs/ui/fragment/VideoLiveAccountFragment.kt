/*
 * Shows one news account's header (portrait, name, follower count, description) and lets the user
 * follow it. newInstance packs the account fields into the argument bundle, initView reads them
 * back into the data binding and the follow button, and loadData wires the two click handlers. A
 * follow click checks the application's token and user id, sends the user to login if either is
 * absent, and otherwise calls follow(). follow() signs and sends the request, then sets the button
 * state from the response code. The latest request is kept in disposable so onStop can cancel it.
 */
package com.torvenia.zjs.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.WebHelper
import com.torvenia.common.utils.core.bus.Bus
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.LazyFragment
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.databinding.FragmentVideoLiveNewsAccountBinding
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.ui.activity.LoginActivity
import com.torvenia.zjs.ui.activity.NewsAccountHomeActivity
import com.torvenia.zjs.utils.showToast
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import org.jetbrains.anko.startActivityForResult

class VideoLiveAccountFragment : LazyFragment() {

    /**
     * Assigned in onCreateView; every other method reads it, so none of them may run before the
     * view is inflated.
     */
    lateinit var binding : FragmentVideoLiveNewsAccountBinding
    /**
     * Holds only the most recent follow request; each call to follow() replaces it.
     */
    private var disposable: Disposable? = null

    /**
    // 新建一个用于返回的Fragment
     */
    companion object {
        fun newInstance(
                accountName: String,    // 头条名称
                followCount: Int?,      // 关注的人数
                isAllowFollow: Boolean, // 是否允许关注
                headUrl: String,         // 头条图片
                followState: Boolean,    // 关注状态
                desc: String,            // 介绍
                mpId: Long                // id
        ): VideoLiveAccountFragment = VideoLiveAccountFragment().apply {
            arguments = Bundle().apply {
                putString("account_name", accountName)
                // When followCount is null the key is left out, so initView's
                // getInt("follow_count") gets Bundle's default of 0.
                if (followCount != null) {
                    putInt("follow_count", followCount)
                }
                putBoolean("is_allow_follow", isAllowFollow)
                putString("image_url", headUrl)
                putBoolean("follow_state", followState)
                putString("account_desc", desc)
                putLong("mp_id", mpId)
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_video_live_news_account, container, false)
        return binding.root
    }

    /**
     * Cancelling here drops any response that arrives after the fragment stops, so onNext and
     * onError never touch the binding of a stopped fragment.
     */
    override fun onStop() {
        disposable?.dispose()
        super.onStop()
    }

    override fun loadData() {
        // 关注按钮
        binding.followButton.setOnClickListener {
            activity?.apply {
                "follow".apply {
                    System.out.println(this)
                    // A null or empty token counts as logged out and falls to the outer run block.
                    ZJSApplication.instance.token?.takeIf { it != "" }?.apply{
                        ZJSApplication.instance.userInfo.user_id?.
                        apply {
                            arguments?.apply {
                                val mpId = getLong("mp_id")
                                // 请求关注
                                follow(mpId)
                            }
                        } ?: kotlin.run{
                            showToast(R.string.login_first)
                            binding.followButton.reset()
                            startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                        }
                    } ?: run {
                        showToast(R.string.login_first)
                        binding.followButton.reset()
                        startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                    }

                }
            }
        }

        // 点击头像进入账号主页
        binding.imgPortrait.setOnClickListener {
            // A missing mp_id reads as 0 from getLong and is still passed to the account home
            // screen.
            arguments?.apply {
                val mpId = getLong("mp_id")
                activity?.apply {
                    startActivityForResult(NewsAccountHomeActivity.newIntent(activity!!, mpId), ConstanceValue.NEWS_HOME_REQUEST_CODE)
                }
            }
        }
    }

    override fun initView() {
        // A missing image URL becomes an empty string, so Glide shows the divider-colour
        // placeholder instead of an image.
        val headIamgeUrl = Glide.with(this).load(arguments?.getString("image_url")?:"")

        headIamgeUrl.apply(RequestOptions().placeholder(R.color.divide_line)).into(binding.imgPortrait)

        arguments?.apply {
            binding.setNickname(getString("account_name"))
            binding.setFollowerCount(getInt("follow_count"))
            // The followed flag on the binding comes from is_allow_follow, while the button's
            // selected state comes from follow_state.
            binding.setFollowed(getBoolean("is_allow_follow"))
            binding.setSignature(getString("account_desc"))
            binding.followButton.applySelected(getBoolean("follow_state"))
        }
    }

    // ------------------------网络请求----------------------
    //  关注头条账号
    private fun follow(
            mpId: Long
    ) {
        // 从application 获取用户的token
        val token = ZJSApplication.instance.token
        val userId = ZJSApplication.instance.userInfo.user_id
        val timeStamp = System.currentTimeMillis().toString()
        // The signed string is the plain concatenation of the parts in this order. For example,
        // mpId 12, userId "7", token "t" and timestamp "1000" give "127t" + APP_ID + "1000". Both
        // the timestamp and the sign are passed with the request.
        val sign = WebHelper.md5("$mpId$userId$token${ConstanceValue.APP_ID}$timeStamp")
        val observable: Observable<ResultResponse<BaseNewsResp>> = Api.services.sendFocusMP(
                mpId.toString(), userId, token,
                ConstanceValue.APP_ID, timeStamp, sign
        )
        observable
                .subscribeIoObserveMain()
                .subscribeWith(object : DisposableObserver<ResultResponse<BaseNewsResp>>() {
                    override fun onComplete() {

                    }

                    override fun onNext(t: ResultResponse<BaseNewsResp>) {
                        when (t.code) {
                            // 关注成功
                            ConstanceValue.typeOne -> {
                                t.data?.apply {
                                    binding.followButton.toggleSelected()
                                    // The button was toggled just before, so being selected now
                                    // means the account was followed. The toast appears only then,
                                    // not on an unfollow.
                                    if(binding.followButton.isSelected){
                                        showToast(R.string.follow_succeed)
                                    }
                                }
                            }
                            // 关注失败
                            ConstanceValue.typeTwo -> {
                                // Unlike the other failure branches, this one leaves the button in
                                // its current state.
                                showToast(t.msg)
                            }
                            // 登录失败
                            ConstanceValue.typeLoginInvalid -> {
                                // An invalid login clears the session and replaces userInfo with
                                // an empty UserInfo. It also posts false on the bus and opens the
                                // login route.
                                ZJSApplication.instance.logout()
                                ZJSApplication.instance.userInfo = UserInfo()
                                Bus.post("user_login_state_changed", false)
                                ARouter.getInstance().build("/login/Login")
                                        .navigation()
                                binding.followButton.reset()
                            }
                            // This code shows no toast; the button is only returned to its reset
                            // state.
                            ConstanceValue.typeFollowIgnored -> {
                                binding.followButton.reset()
                            }
                            else -> {
                                // When msg is null no toast is shown, but the button is still
                                // reset.
                                t.msg?.apply { showToast(this) }
                                binding.followButton.reset()
                            }

                        }
                    }

                    override fun onError(e: Throwable) {
                        Log.e("NewsObserver", e.message.toString())
                        // Posting to the main looper puts showError on the UI thread, whichever
                        // thread the error was delivered on.
                        val handler = Handler(Looper.getMainLooper())
                        handler.post {
                            showError(e)
                        }
                        // This reset runs at once, without waiting for the posted error display.
                        binding.followButton.reset()
                    }

                }).apply { disposable = this }
    }

    /**
     * No view references are released here. Pending requests are already disposed in onStop, which
     * runs before this.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
