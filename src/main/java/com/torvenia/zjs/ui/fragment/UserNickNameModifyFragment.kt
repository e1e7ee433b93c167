/*
 * A screen for editing the user's nickname, opened with the current name, which it places in the
 * input field. Two input filters and a clear button manage the field. The done button checks the
 * entry before it shows a progress dialog and passes the new name to the presenter. The presenter
 * answers through showNickNameSaved or showNickNameFailed, which close the dialog and then either
 * post a success event on EventBus or show a toast. The back icon only posts a return event.
 */
package com.torvenia.zjs.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.torvenia.common.component.dialog.ProgressDialog
import com.torvenia.common.component.viewGroup.mvp.BaseFragment
import com.torvenia.common.extentions.Otherwise
import com.torvenia.common.extentions.WithData
import com.torvenia.common.utils.StatusBarUtil
import com.torvenia.zjs.R
import com.torvenia.zjs.event.UserInfoModifyMessage
import com.torvenia.zjs.presenter.UserNickNameModifyPresenter
import com.torvenia.zjs.utils.ToastUtils
import com.torvenia.zjs.utils.createPunctuationFilter
import com.torvenia.zjs.utils.createValidCharFilter
import com.torvenia.zjs.view.IUserNickNameModifyView
import kotlinx.android.synthetic.main.fragment_nick_name_modify.*
import org.greenrobot.eventbus.EventBus

class UserNickNameModifyFragment : BaseFragment<IUserNickNameModifyView, UserNickNameModifyPresenter>(), IUserNickNameModifyView {

    companion object {

        /**
         * Stores the name under the "nickName" key, which the nickName getter reads back, so both
         * must use the same key.
         */
        fun newInstance(nickName: String): UserNickNameModifyFragment {
            val fragment = UserNickNameModifyFragment()
            val bundle = Bundle()
            bundle.putString("nickName", nickName)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The nickname newInstance was given, kept in the arguments, so a fragment the system
     * recreates still has it.
     */
    private val nickName: String
        get() = arguments?.getString("nickName").orEmpty()

    /**
     * One dialog instance is reused for every submit.
     */
    private var progressDialog = ProgressDialog()

    override fun getLayoutId(): Int = R.layout.fragment_nick_name_modify

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pushes the header down by the status bar height so it sits below the status bar.
        top_layout?.setPadding(0, StatusBarUtil.getStatusBarHeight(), 0, 0)
        initView()
    }

    override fun createPresenter(): UserNickNameModifyPresenter = UserNickNameModifyPresenter(this)

    private fun initView() {

        return_ico.setOnClickListener {
            EventBus.getDefault().post(UserInfoModifyMessage.ReturnToFirstFragment())
        }

        // Android applies input filters in array order, so the valid-char filter handles input
        // before the punctuation filter.
        et_user_nickname_modify.filters = arrayOf<InputFilter>(createValidCharFilter(getString(R.string.toast_nickname_no_emoji)), createPunctuationFilter(getString(R.string.toast_nickname_no_special_char)))
        et_user_nickname_modify.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Hide the clear button while the input is empty, show it otherwise
                val ext = if (s.isNullOrEmpty()) {
                    btn_user_nickname_clear.visibility = View.GONE
                    WithData(Unit)
                } else {
                    Otherwise
                }
                when (ext) {
                    is Otherwise -> btn_user_nickname_clear.visibility = View.VISIBLE
                    is WithData<*> -> ext.data
                }
            }
        })
        // Runs after the watcher is attached, so the watcher sets the clear button for the initial
        // name, and an empty name hides it.
        et_user_nickname_modify.setText(nickName)

        btn_user_nickname_clear.setOnClickListener {
            // Clearing the field fires afterTextChanged, which hides this button.
            et_user_nickname_modify.setText("")
        }

        //提交按钮点击事件
        btn_nickname_done.setOnClickListener {
            //点击后将获取到的用户输入文案将与当前用户昵称做对比判断
            val input = et_user_nickname_modify.text.toString()
            // Length counts UTF-16 chars: 1 or 11 chars are rejected, while 2 to 10 pass.
            if (input.length !in 2..10) {
                ToastUtils.showToast(getString(R.string.nickname_edit_invalid_1))
                return@setOnClickListener
            }
            // An unchanged name is rejected here, before the presenter is called.
            if (TextUtils.equals(input, nickName)) {
                ToastUtils.showToast(getString(R.string.nickname_edit_invalid_2))
                return@setOnClickListener
            }
            forwardNickName(input)
        }
    }

    private fun forwardNickName(input: String) {
        showProgressDialog()
        presenter.modifyNickName(input)
    }

    private fun showProgressDialog() {
        // Executing the pending show transaction right away makes the dialog exist before the
        // presenter call, so an early callback can find and dismiss it.
        activity!!.supportFragmentManager.let { progressDialog.showProgress(it) }
        activity!!.supportFragmentManager.executePendingTransactions()
    }

    private fun dismissProgressDialog() {
        // Dismisses only a dialog that exists and is showing; otherwise it does nothing.
        if (progressDialog.dialog != null && progressDialog.dialog!!.isShowing) progressDialog.dismiss()
    }

    override fun showNickNameSaved(nickName: String) {
        dismissProgressDialog()
        EventBus.getDefault().post(UserInfoModifyMessage.ModifyNickNameSuccess(nickName))
    }

    override fun showNickNameFailed(msg: String?) {
        dismissProgressDialog()
        // The dialog is always closed, but a null or empty message shows no toast.
        if (!TextUtils.isEmpty(msg)) ToastUtils.showToast(msg!!)
    }
}
