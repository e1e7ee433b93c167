/*
 * Shows one feed item's comments in a bottom sheet that opens expanded at 60% of the screen
 * height. onViewCreated connects the comment list's paging and send callbacks to a
 * FeedDetailViewModel and watches its results. lazyLoad asks for the current page. A local count
 * is set from each list response's total and goes up by one for each send result. The count is
 * shown in the header and passed to the dismiss listener when the sheet closes.
 */
package com.torvenia.zjs.ui.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torvenia.common.component.viewGroup.mvp.BaseBottomDialog
import com.torvenia.common.utils.CommonUtil
import com.torvenia.zjs.R
import com.torvenia.zjs.ugc.ui.detail.FeedCommentRecyclerView
import com.torvenia.zjs.ugc.ui.detail.FeedDetailViewModel

class VideoCommentSheetDialogFragment : BaseBottomDialog() {
    /**
     * Scoped to this fragment through ViewModelProvider(this), so each sheet instance gets its own
     * FeedDetailViewModel.
     */
    private val viewModelDelegate = lazy { ViewModelProvider(this).get(FeedDetailViewModel::class.java) }

    val mViewModel: FeedDetailViewModel by viewModelDelegate
    /**
     * Resolved on first read of feedId; missing arguments or a missing key give an empty string.
     */
    private val feedIdDelegate = lazy { arguments?.getString("feed_id") ?: "" }

    lateinit var bottomSheetBehavior: BottomSheetBehavior<View>

    companion object {
        // Stores the id under "feed_id", the same key that feedIdDelegate reads back.
        fun newsInstance(news_id: String) =
            VideoCommentSheetDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("feed_id", news_id)
                }
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.bottom_fragment_ugc_ai_video_comment
    }

    private fun initView() {
        val view = requireView()
        val rv = view.findViewById<FeedCommentRecyclerView>(R.id.ryc_comment_list)
        rv.feedId = feedId
        // The second callback argument is ignored, and the page is requested for the feedId
        // assigned just above.
        rv.loadMore = { page, _ ->
            mViewModel.getCommentList(rv.feedId!!, page)
        }
        // When isFastClick reports true, the tap is dropped and nothing is saved.
        rv.sendComment = {
            if (!CommonUtil.isFastClick()) {
                mViewModel.saveComment(it)
            }
        }

        view.findViewById<ImageView>(R.id.tv_comment).setOnClickListener { onWriteComment() }
        // Passes true, so the sheet is hidden through its behavior state rather than dismissed
        // directly.
        view.findViewById<ImageView>(R.id.close_dialog).setOnClickListener { hideSheet(true) }
    }

    private fun observeData() {
        mViewModel.commentList.observe(viewLifecycleOwner, {
            val rv = view?.findViewById<FeedCommentRecyclerView>(R.id.ryc_comment_list)
            rv?.bindCommentResp(it)
            // The response total replaces any count built up locally, for example resetting 13
            // back to 12.
            commentCountLiveData.value = it.total
        })


        mViewModel.commentResult.observe(viewLifecycleOwner, {
            // Each send result adds one; a count of 12 becomes 13.
            commentCountLiveData.value = commentCountLiveData.value?.plus(1)
            val rv = view?.findViewById<FeedCommentRecyclerView>(R.id.ryc_comment_list)
            rv?.onSendCommentResp(it) {
                val scrollView = view?.findViewById<FeedCommentRecyclerView>(R.id.ryc_comment_list)
                val layoutManager =
                    scrollView?.layoutManager as LinearLayoutManager
                // Scrolls to the first row after the adapter's header views at offset 0; with one
                // header, that is position 1.
                layoutManager.scrollToPositionWithOffset(
                    scrollView?.adapter?.headerLayoutCount ?: 0, 0
                )
            }
        })

        commentCountLiveData.observe(viewLifecycleOwner, {
            requireView().findViewById<TextView>(R.id.comment_tips).text = getString(com.torvenia.zjs.R.string.comment_count, commentCountLiveData.value!!.toString())
        })

    }

    fun onWriteComment() {
        // The comment input is shown only if checkLogin invokes this callback.
        mViewModel.checkLogin {
            requireView().findViewById<FeedCommentRecyclerView>(R.id.ryc_comment_list).showCommentDialog()
        }
    }

    fun hideSheet(isDismiss: Boolean) {
        // true moves the sheet to STATE_HIDDEN; false calls dismiss() directly.
        if (isDismiss) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        } else {
            dismiss()
        }
    }

    fun setDismissListener(callback: ((Int) -> Unit)?) {
        dismissListener = callback
    }

    val feedId: String by feedIdDelegate
    private val commentCountLiveData = MutableLiveData<Int>(0)
    private var dismissListener: ((Int) -> Unit)? = null
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Hands the latest count to the listener, for example 13 after 12 were loaded and one was
        // sent.
        dismissListener?.invoke(commentCountLiveData.value!!)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog as BottomSheetDialog
        val mBottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet) //获取根部View
        if (mBottomSheet != null) {
            bottomSheetBehavior = BottomSheetBehavior.from(mBottomSheet)
        }
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED // 初始为展开状态
        with(view) {
            this?.apply {
                val lp = layoutParams // 高度为屏幕高度的60%
                // For a screen 2400 px tall, the height becomes 1440 px.
                lp.height = (resources.displayMetrics.heightPixels * 0.6).toInt()
                layoutParams = lp
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both windows use ADJUST_NOTHING, so the soft keyboard neither resizes nor pans the
        // sheet.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        initView()
        observeData()
    }


    override fun lazyLoad() {
        super.lazyLoad()
        // Uses the list's own pageNum, so this request follows the list's paging position.
        mViewModel.getCommentList(
            feedId,
            requireView().findViewById<FeedCommentRecyclerView>(R.id.ryc_comment_list).pageNum
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
