/*
 * Shows the description panel of a live video and lets the user follow the publishing account. The
 * factory in the companion object packs every value into the fragment's arguments, and initView
 * reads them back into the data binding and wires the follow button and account-header clicks. A
 * follow click first checks the stored token and user id, then calls follow, which signs and sends
 * the request and updates the follow button from the response code. The resulting subscription is
 * kept in disposable and disposed in onDestroy, and updateFollowStatus lets the host set the
 * button state from outside.
 */
package com.torvenia.zjs.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.alibaba.android.arouter.launcher.ARouter
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.WebHelper
import com.torvenia.common.utils.core.bus.Bus
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.LazyFragment
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.databinding.FragmentVideoLiveDescBinding
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.ui.activity.LoginActivity
import com.torvenia.zjs.ui.activity.NewsAccountHomeActivity
import com.torvenia.zjs.utils.showToast
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import org.jetbrains.anko.startActivityForResult

class VideoLiveDescFragment : LazyFragment() {

    companion object {
        /**
         * Values travel through the arguments bundle rather than constructor fields, so the
         * platform can restore them when it recreates the fragment; initView reads them back with
         * the same keys.
         */
        fun newInstance(
            desc: String,
            publishAt: String,
            title: String,
            liveStatus: Int,
            startTime: String?,
            mpName: String,
            mpId: Long, followFlag: Boolean, followStatus: Boolean, compere: String
        ): VideoLiveDescFragment {
            val fragment = VideoLiveDescFragment()
            val bundle = Bundle()
            bundle.putString("desc", desc)
            bundle.putString("publish_at", publishAt)
            bundle.putString("news_title", title)
            bundle.putInt("live_status", liveStatus)
            bundle.putString("start_time", startTime)
            bundle.putString("mp_name", mpName)
            bundle.putLong("mp_id", mpId)
            bundle.putBoolean("follow_flag", followFlag)
            bundle.putBoolean("follow_status", followStatus)
            bundle.putString("compere", compere)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var binding: FragmentVideoLiveDescBinding
    /**
     * Holds only the latest follow subscription; setDisposable replaces any earlier one and
     * onDestroy disposes whatever is held.
     */
    private var disposable: Disposable? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_video_live_desc,
            container,
            false
        )
        return binding.root
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }

    override fun initView() {
        // Stays -1 when there are no arguments, and becomes 0 if the bundle lacks "mp_id", because
        // getLong falls back to 0.
        var mpId = -1L
        arguments?.let {
            mpId = it.getLong("mp_id")
            binding.setStartTime(it.getString("desc"))
            binding.setDescription(it.getString("news_title"))
            binding.status = it.getInt("live_status")
            binding.setLiveTime(it.getString("mp_name"))
            binding.setLiveEnded(it.getBoolean("follow_flag"))
            binding.setFollowed(it.getBoolean("follow_status"))
            binding.setCompereName(it.getString("compere"))
            // Drops the last three characters before calling setAnchorName, so a value 8
            // characters long keeps its first 5; a null start_time skips the call.
            it.getString("start_time")?.let { startTime ->
                binding.setAnchorName(startTime.substring(0, startTime.length - 3))
            }
            // Flushes the bindings now so that binding.status holds the new value before the
            // colour check below reads it.
            binding.executePendingBindings()

            // Status 0 and status 1 both get the green background, and every other status gets
            // grey.
            when (binding.status) {
                0 -> {
                    binding.statusText.setBackColor(Color.parseColor("#6CC21D"))
                }
                1 -> {
                    binding.statusText.setBackColor(Color.parseColor("#6CC21D"))
                }
                else -> {
                    binding.statusText.setBackColor(Color.parseColor("#D0D2D9"))
                }
            }
        }

        binding.followButton.setOnClickListener {
            activity?.let { activity ->
                when {
                    // The request is sent only when the token is neither null nor empty and the
                    // user id is non-null; in every other case the user sees the login prompt, the
                    // button is reset, and LoginActivity opens for a result with
                    // LOGIN_REQUEST_CODE.
                    ZJSApplication.instance.getToken()!=null && ZJSApplication.instance.getToken()!=""-> {
                        if (ZJSApplication.instance.getUserInfo().user_id != null){
                            follow( mpId.toString())
                        }else{
                            showToast(R.string.login_first)
                            binding.followButton.reset()
                            activity.startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                        }
                    }
                    else -> {
                        showToast(R.string.login_first)
                        binding.followButton.reset()
                        activity.startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                    }
                }
            }
        }

        // 进入号主页
        binding.rightLayout.setOnClickListener {
          // Opens the account home page for mpId and waits for a result under
          // NEWS_HOME_REQUEST_CODE.
          activity?.let {
              it.startActivityForResult(NewsAccountHomeActivity.newIntent(activity!!,mpId), ConstanceValue.NEWS_HOME_REQUEST_CODE)
          }
        }
    }



    /**
     * Builds the signature as the MD5 of id, user id, token, app id and the millisecond timestamp
     * joined in that order, so the server can check it against the same fields sent beside it. The
     * call runs on an IO thread and its result arrives on the main thread.
     */
    private fun follow(id: String) {
        val token = ZJSApplication.instance.getToken()
        val userId = ZJSApplication.instance.getUserInfo().user_id
        val timeStamp = System.currentTimeMillis().toString()
        val sign = WebHelper.md5(id + userId + token + ConstanceValue.APP_ID + timeStamp)
        val io = Api.services.sendFocusMP(id, userId, token, ConstanceValue.APP_ID,timeStamp, sign).subscribeIoObserveMain()
        val observerIo = object : DisposableObserver<ResultResponse<BaseNewsResp>>() {
            override fun onComplete() {
            }

            override fun onNext(t: ResultResponse<BaseNewsResp>) {
                when (t.code) {
                    // The button toggles only when the success code comes with non-null data;
                    // success without data leaves it as it is.
                    ConstanceValue.typeOne -> {
                        t.data?.let {
                           binding.followButton.toggleSelected()
                        }
                    }
                    // Only shows the message, with no button reset, unlike the other non-success
                    // branches.
                    ConstanceValue.typeTwo -> {
                        showToast(t.msg)
                    }
                    // Treats the session as expired: it clears the token and user info, broadcasts
                    // the logged-out state, routes to the login screen and resets the button.
                    ConstanceValue.errorCodeLogin -> {
                        ZJSApplication.instance.clearToken()
                        ZJSApplication.instance.setUserInfo(UserInfo())
                        Bus.post("user_login_state_changed", false)
                        ARouter.getInstance().build("/login/Login").navigation()
                        binding.followButton.reset()
                    }
                    ConstanceValue.errorCodeToken -> {
                        binding.followButton.reset()
                    }
                    else -> {
                        t.msg?.let {
                            showToast(it)
                        }
                        binding.followButton.reset()
                    }
                }
            }

            // showError is posted to the main looper, while the reset below runs on whichever
            // thread delivers the error.
            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                Handler(Looper.getMainLooper()).post {
                    showError(e)
                }
                binding.followButton.reset()
            }
        }
        io.subscribe(observerIo)
        // Storing the observer lets onDestroy cancel a request that is still in flight.
        setDisposable(observerIo)
    }

    /**
     * Can be called before onCreateView has run, so the isInitialized check avoids touching an
     * unset binding; followCount is not read.
     */
    fun updateFollowStatus(followed: Boolean,followCount:Int?) {
        if (::binding.isInitialized) {
            binding.followButton.applySelected(followed)
            binding.executePendingBindings()
        }
    }

    fun setDisposable(disposable: Disposable) {
        this.disposable = disposable
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Loads nothing, because all content comes from the arguments in initView.
     */
    override fun loadData() {
    }

}
