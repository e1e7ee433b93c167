/*
 * Shows the description panel for a text-live item. newsInstance stores the TextLiveNews in the
 * arguments, and onCreateView binds it to the layout, fills the host and guest lines, sets the
 * status colour, and wires the follow button and the account area. A follow tap checks the
 * application's token and user id. If either is missing, it resets the button and opens
 * LoginActivity; otherwise doFollow sends a signed request and updates the button from the
 * response code. The follow observer is kept in disposable and disposed in onDestroy.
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
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.WebHelper
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.databinding.FrgTextLiveDescBinding
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.TextLiveNews
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.ui.activity.LoginActivity
import com.torvenia.zjs.ui.activity.NewsAccountHomeActivity
import com.torvenia.zjs.utils.showToast
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import org.jetbrains.anko.internals.AnkoInternals

class TextLiveDescFragment : Fragment() {


    /**
     * Assigned in onCreateView, so bindNews and the follow callbacks throw if they run before the
     * view exists.
     */
    lateinit var binding: FrgTextLiveDescBinding

    /**
     * Each doFollow call replaces this with its new observer, and onDestroy disposes whichever is
     * current.
     */
    private var disposable: Disposable? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.frg_text_live_desc, container, false)

        //获取关注新闻
        arguments?.getSerializable("mpInfo")?.run {
            // Throws ClassCastException if the stored value is not a TextLiveNews.
            val news = this as TextLiveNews
            binding.setLiveNews(news)

            news.compereList?.run {
                if (isNotEmpty()) {
                    // For example ["A", "B"] gives "主持人：A, B"; a null or empty list leaves the
                    // layout's own text.
                    binding.tvCompereList.text = "主持人：" + joinToString(separator = ", ")
                }
            }

            news.guestList?.run {
                if (isNotEmpty()) {
                    binding.guestsText.findViewById<TextView>(R.id.tv_guest_list).text = "嘉宾：" + joinToString(separator = ", ")
                }
            }


            binding.followButton.setOnClickListener {
                activity?.run {
                    // Needs both a non-empty token and a non-null user_id; failing either shows
                    // the toast, resets the button and starts LoginActivity on the activity with
                    // LOGIN_REQUEST_CODE.
                    if (!ZJSApplication.getInstance().token.isNullOrEmpty()) {
                        ZJSApplication.getInstance().userInfo.user_id?.let {
                            // Without mp_id the button is reset and nothing is sent; the Unit
                            // keeps the let result non-null so the login branch below does not
                            // also run.
                            if (news.mp_id != null) doFollow(news.mp_id.toString()) else binding.followButton.reset()
                            Unit
                        } ?: kotlin.run {
                            showToast(R.string.login_first)
                            binding.followButton.reset()
                            AnkoInternals.internalStartActivityForResult(
                                this,
                                LoginActivity::class.java,
                                ConstanceValue.LOGIN_REQUEST_CODE,
                                arrayOf()
                            )

                        }
                    } else {
                        showToast(R.string.login_first)
                        binding.followButton.reset()
                        AnkoInternals.internalStartActivityForResult(
                            this,
                            LoginActivity::class.java,
                            ConstanceValue.LOGIN_REQUEST_CODE,
                            arrayOf()
                        )

                    }

                }
            }

            binding.accountLayout.setOnClickListener {
                news.mp_id?.run {
                    val mpId = this
                    activity?.run {
                        // Started on the activity, so the result goes to the activity's
                        // onActivityResult, not this fragment's.
                        startActivityForResult(
                            NewsAccountHomeActivity.newIntent(activity!!, mpId),
                            ConstanceValue.NEWS_HOME_REQUEST_CODE
                        )
                    }
                }
            }

            // The same status check is in bindNews; the two must stay in step.
            if (news.live_status == 0 || news.live_status == 1) {
                binding.statusView.setBackColor(Color.parseColor("#6CC21D"))
            } else {
                binding.statusView.setBackColor(Color.parseColor("#D0D2D9"))
            }

        }

        return binding.root

    }

    /**
     * Rebinds and applies the bindings at once, but the host and guest lines and the click
     * listeners keep the news from onCreateView.
     */
    fun bindNews(mpInfo: TextLiveNews) {
        binding.setLiveNews(mpInfo)
        binding.executePendingBindings()
        if (mpInfo.live_status == 0 || mpInfo.live_status == 1) {
            binding.statusView.setBackColor(Color.parseColor("#6CC21D"))
        } else {
            binding.statusView.setBackColor(Color.parseColor("#D0D2D9"))
        }
    }




    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 关注
     */
    private fun doFollow(mpId: String) {
        //获取用户token
        val token = ZJSApplication.getInstance().token
        //获取用户id
        val userId = ZJSApplication.getInstance().userInfo.user_id
        val timestamp = System.currentTimeMillis().toString()
        // The signature is the MD5 of mpId, userId, token, APP_ID and timestamp joined in that
        // order, and the same timestamp is sent with it.
        val signMd5 = WebHelper.md5(mpId + userId + token + ConstanceValue.APP_ID + timestamp)
        val source = Api.services.sendFocusMP(
            mpId,
            userId,
            token,
            ConstanceValue.APP_ID,
            timestamp,
            signMd5
        )
            .subscribeIoObserveMain()
        val object_ = object : DisposableObserver<ResultResponse<BaseNewsResp>>() {
            override fun onNext(response: ResultResponse<BaseNewsResp>) {
                // typeOne with data marks the button followed, and typeTwo only shows the message.
                // errorCodeLogin clears login, posts false on the bus, routes to login and resets.
                // errorCodeToken resets silently, and any other code resets after a toast of msg.
                if (response.code == ConstanceValue.typeOne) {
                    response?.data?.run {
                        binding.followButton.applySelected(true)
                    }

                } else if (response.code == ConstanceValue.typeTwo) {
                    //是失败的话，提示
                    showToast(response.msg)
                } else if (response.code == ConstanceValue.errorCodeLogin) {
                    //登录错误，退出登录，跳转至登录界面
                    ZJSApplication.getInstance().clearLoginState()
                    ZJSApplication.getInstance().userInfo = UserInfo()
                    LiveEventBus.get("user_login_state_changed", Boolean::class.java).post(false)

                    ARouter.getInstance().build("/login/Login").navigation()
                    binding.followButton.reset()
                } else if (response.code == ConstanceValue.errorCodeToken) {
                    binding.followButton.reset()
                } else {
                    response?.msg?.run {

                        //是失败的话，提示
                        showToast(this)
                    }
                    binding.followButton.reset()
                }
            }

            override fun onComplete() {
            }

            // Logs, posts showError to the main looper and resets the button so it can be tapped
            // again.
            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                Handler(Looper.getMainLooper()).post {
                    showError(e)
                }
                binding.followButton.reset()
            }
        }
        source.subscribe(object_)
        // Kept so onDestroy can cancel the request and its callbacks.
        disposable = object_
    }


    companion object {

        /**
         * Stores the news under the "mpInfo" key that onCreateView reads back.
         */
        fun newsInstance(mpInfo: TextLiveNews): TextLiveDescFragment {
            val fragment = TextLiveDescFragment()
            val args = Bundle()
            args.putSerializable("mpInfo", mpInfo)
            fragment.arguments = args
            return fragment
        }

    }

}
