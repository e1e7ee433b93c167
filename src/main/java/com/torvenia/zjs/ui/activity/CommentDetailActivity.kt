/*
 * onCreate wires the like, delete and send controls to the presenter and asks for page 1 of the
 * replies. Results come back through the ICommentDetailView methods below. The loaded CommentReply
 * is kept in reply. Sending and the comment-level like display depend on it and do nothing before
 * showCommentReply has run. Reply rows live in the adapter's data and are addressed by data
 * position.
 */
package com.torvenia.zjs.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvenia.common.component.viewGroup.mvp.BaseActivity
import com.torvenia.zjs.R
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.Comment
import com.torvenia.zjs.model.CommentReply
import com.torvenia.zjs.model.ReplyResp
import com.torvenia.zjs.presenter.CommentDetailPresenter
import com.torvenia.zjs.ui.adapter.CommentDetailAdapter
import com.torvenia.zjs.ui.view.Sneaker
import com.torvenia.zjs.utils.DateUtils
import com.torvenia.zjs.view.ICommentDetailView

/**
 * 评论详情：一条评论和它的回复，可点赞、回复、删除。
 * 返回时带回 comment_is_like（点赞状态）和 delete_comment（是否已删除）。
 */
class CommentDetailActivity : BaseActivity<ICommentDetailView, CommentDetailPresenter>(), ICommentDetailView {
    /**
     * This is lazy because the intent is not yet available while fields are initialised. A missing
     * extra becomes an empty string.
     */
    private val commentId by lazy { intent.getStringExtra("comment_id").orEmpty() }
    /**
     * The adapter is built around this same comment object, which starts with an empty reply list.
     */
    private val comment = Comment().apply { reply_list_new = ArrayList() }
    private val adapter by lazy { CommentDetailAdapter(comment) }
    private var reply: CommentReply? = null

    override fun getLayoutId() = R.layout.activity_comment_detail

    override fun createPresenter() = CommentDetailPresenter(this).apply { sourceId = intent.getStringExtra("news_id") }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        comment.comment_id = commentId
        findViewById<RecyclerView>(R.id.rv_replies).apply { layoutManager = LinearLayoutManager(context) }.adapter = adapter
        // Position -1 and false mark a like of the comment itself, which showVoteResult handles
        // apart from reply rows.
        findViewById<TextView>(R.id.tv_like_count).setOnClickListener { presenter.onThumbUp(commentId, -1, false) }
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.comment_like_layout) presenter.onThumbUp(adapter.data[position].reply_id, position, true)
        }
        findViewById<TextView>(R.id.tv_delete).setOnClickListener { presenter.deleteComment(commentId, -1, false) }
        findViewById<TextView>(R.id.tv_send).setOnClickListener {
            val input = findViewById<EditText>(R.id.et_reply)
            // The reply is addressed to the loaded comment's user_id and nickname. The input is
            // cleared even when reply is still null and nothing is sent.
            reply?.let { presenter.sendReplyContent(commentId, it.user_id, input.text.toString(), it.nickname, false, "") }
            input.setText("")
        }
        presenter.getCommentReply(commentId, 1, "")
    }

    override fun showCommentReply(reply: CommentReply) {
        this.reply = reply
        findViewById<TextView>(R.id.tv_name).text = reply.nickname
        findViewById<TextView>(R.id.tv_content).text = reply.content
        showLike(reply.comment_is_like, reply.comment_like_count)
        // A null pageData gives an empty mutable list, which clears the rows.
        adapter.setNewData(reply.pageData.orEmpty().toMutableList())
    }

    private fun showLike(isLike: Int, count: Int) {
        reply?.comment_is_like = isLike
        reply?.comment_like_count = count
        findViewById<TextView>(R.id.tv_like_count).apply { isSelected = isLike == 1 }.text = count.toString()
        // Each change replaces the result, so the caller gets the latest like state.
        setResult(Activity.RESULT_OK, Intent().putExtra("comment_is_like", isLike))
    }

    /** A like of the comment (position -1) or of the reply at the position; type 1: the like was taken back. */
    override fun showVoteResult(news: BaseNewsResp, position: Int) {
        if (position >= 0) {
            // Type 1 undoes a like: a liked reply at 5 becomes unliked at 4. Any other type likes
            // it, taking it from 5 to 6.
            adapter.data[position].apply { reply_is_like = if (news.type == 1) 0 else 1; reply_like_count += if (news.type == 1) -1 else 1 }
            // The header count is added to reach the adapter position, and the new like flag is
            // passed as the payload.
            adapter.notifyItemChanged(position + adapter.headerLayoutCount, adapter.data[position].reply_is_like)
            return
        }
        val current = reply ?: return
        // The comment follows the same arithmetic: 10 likes with type 1 become 9 and unliked,
        // otherwise 11 and liked.
        if (news.type == 1) showLike(0, current.comment_like_count - 1) else showLike(1, current.comment_like_count + 1)
    }

    override fun onCommentDeleted(position: Int) {
        // This result replaces any like result set before it, so only delete_comment is returned.
        setResult(Activity.RESULT_OK, Intent().putExtra("delete_comment", true))
        finish()
    }

    override fun showReplies(reply: ReplyResp, content: String, userName: String, isEditorReply: Boolean, mpName: String) {
        // The new reply goes to the top of the list.
        adapter.addData(0, presenter.buildReplyList(reply, content, userName, DateUtils.format("yyyy-MM-dd HH:mm"), isEditorReply, mpName))
    }

    override fun onVoteFailed(position: Int) = adapter.notifyDataSetChanged()

    override fun showMessage(msg: String, points: Int) = Sneaker.with(this).show(msg, points)

    override fun showCommentEmpty() {
        findViewById<TextView>(R.id.tv_content).setText(R.string.error_data)
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context, commentId: String?, fromMessage: Boolean, newsType: Int?, newsId: String?): Intent =
            Intent(context, CommentDetailActivity::class.java).putExtra("comment_id", commentId)
                .putExtra("from_message", fromMessage).putExtra("news_type", newsType).putExtra("news_id", newsId)
    }
}
