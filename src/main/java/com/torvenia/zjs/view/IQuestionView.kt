/*
 * Extends the news page contract for a question page: shows the question, answer vote results by
 * position, and failures.
 */
package com.torvenia.zjs.view

import com.torvenia.zjs.model.Question

interface IQuestionView : INewsView {
    fun showQuestion(question: Question)
    fun onCommentDeleted(position: Int)
    fun showAnswerVoteResult(type:Int,position:Int)
    fun onAnswerVoteFailed(index: Int)
    fun showQuestionError()
}
