/*
 * Shows a web page for one channel in a WebView, with pull-to-refresh and a retry button. The
 * channel id comes from the fragment arguments set by newInstance. The retry click, loadData and
 * pull-to-refresh all ask SysParamViewModel to resolve that id into a URL. The observer on
 * channelIdUrl then stops any running refresh and passes the URL to showUrl, which sets the error
 * and loading views and loads the page. The setup methods call requireView, so they need the
 * inflated view to exist.
 */
package com.torvenia.zjs.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.torvenia.common.utils.NetworkUtil
import com.torvenia.zjs.R
import com.torvenia.zjs.base.BaseMainFragment
import com.torvenia.zjs.ui.view.XRefreshView.XRefreshView
import com.torvenia.zjs.ui.view.customDialog.DoImageDialog
import com.torvenia.zjs.utils.JsWebChromeClient
import com.torvenia.zjs.utils.initWebSettings
import com.torvenia.zjs.utils.setDefaultRefreshViewStyle
import com.torvenia.zjs.utils.setupWebViewClient
import com.torvenia.zjs.viewmodel.SysParamViewModel

class ChannelH5Fragment : BaseMainFragment() {

    /**
     * Read lazily on first access. It is null when the fragment was made without newInstance, and
     * then every load and refresh skips the view model call.
     */
    private val channelId by lazy { arguments?.getString("channelId") }

    /**
     * Passing this scopes the view model to the fragment rather than to its activity.
     */
    private val viewModel by lazy { ViewModelProvider(this)[SysParamViewModel::class.java] }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup) =
            inflater.inflate(R.layout.fragment_channel_h5, container, false)

    override fun initData() {}

    override fun initEvent() {
        view?.findViewById<TextView>(R.id.click_retry)?.setOnClickListener {
           loadData()
        }
        // The observer is bound to viewLifecycleOwner, so it stops when the view is destroyed and
        // is not active on a detached view.
        viewModel.channelIdUrl.observe(viewLifecycleOwner, {
            // Posting defers stopRefresh to the view's message queue, after any layout already
            // queued.
            view?.findViewById<XRefreshView>(R.id.xrefreshview)?.post {
                view?.findViewById<XRefreshView>(R.id.xrefreshview)?.stopRefresh()
            }
            showUrl(it)
        })
    }

    override fun loadData() {
        super.loadData()
        channelId?.let { viewModel.loadChannelIdUrl(it) }
    }

    override fun initView(view: View?) {
        setupWebView()
        initRefresh()
    }

    @SuppressLint("JavascriptInterface")
    private fun setupWebView() {
        initWebSettings(requireView().findViewById(R.id.web_view), requireContext())
        setupWebViewClient(requireView().findViewById(R.id.web_view), requireContext(),
                requireView().findViewById(R.id.layout_loading), requireView().findViewById(R.id.error_tips))

        // When an image is long-pressed, hitTestResult.extra carries its URL into DoImageDialog.
        // Returning false leaves the event unconsumed, so the WebView's own long-press handling
        // still runs.
        requireView().findViewById<WebView>(R.id.web_view).setOnLongClickListener(View.OnLongClickListener {
            val hitTestResult = (it as WebView).hitTestResult
            if (hitTestResult != null && hitTestResult.type == WebView.HitTestResult.IMAGE_TYPE) {
                DoImageDialog.create(context, hitTestResult.extra).show()
            }
            false
        })

        requireView().findViewById<WebView>(R.id.web_view)
                .setWebChromeClient(JsWebChromeClient(requireContext()))
    }

    private fun initRefresh() {
        requireView().findViewById<XRefreshView>(R.id.xrefreshview).apply {
            setDefaultRefreshViewStyle(requireContext())
            // Only pull-down refresh stays active; pull-to-load-more and auto load-more are
            // switched off.
            setPullLoadEnable(false)
            autoLoadMore = false

            //刷新、加载监听
            setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
                override fun onRefresh(isRefresh: Boolean) {
                    channelId?.let { viewModel.loadChannelIdUrl(it) }
                }
            })
        }
    }


    private fun showUrl(url: String?) {
        url?.let {
            // If the URL is null, nothing happens. If it is empty or the network is down, the
            // error tips are shown, the loading layout is left as it was, and loadUrl is still
            // called below.
            if (NetworkUtil.isNetworkAvailable(activity) && !TextUtils.isEmpty(url)) {
                requireView().findViewById<View>(R.id.error_tips).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.layout_loading)?.visibility = View.VISIBLE
            } else {
                requireView().findViewById<View>(R.id.error_tips).visibility = View.VISIBLE
            }
            requireView().findViewById<WebView>(R.id.web_view).apply {
                // Passing false clears only the in-memory cache and keeps disk cache files.
                clearCache(false)
                loadUrl(url)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The id is stored in the arguments Bundle, so it is restored when the fragment is
         * recreated.
         */
        fun newInstance(channelId: String): ChannelH5Fragment {
            val args = Bundle()
            args.putString("channelId", channelId)
            val fragment = ChannelH5Fragment()
            fragment.arguments = args
            return fragment
        }
    }
}
