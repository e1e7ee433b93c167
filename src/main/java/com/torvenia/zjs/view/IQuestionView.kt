package com.torvenia.zjs.view

import com.torvenia.zjs.model.Question

/**
 * Extends INewsView, so implementers also carry every comment and count callback.
 */
interface IQuestionView : INewsView {
    fun showQuestion(question: Question)
    fun showScore(score: Int)
    fun showProgressResult(score:Int,totalScore:Int)
    fun showQuestionIndex(index: Int)
    fun showNextQuestion()
}
