/*
 * Four single-character boxes for entering a verification code, inflated from a layout and added
 * as this layout's only child. One shared TextWatcher moves focus forward as each box gets a
 * character and spreads a four-character paste across the boxes. Once four characters are present,
 * it reports the joined code to the AutoCommitListener. One shared key listener moves focus back
 * and clears boxes on delete. After every text change, updateSelectedStates marks each filled box
 * as selected.
 */
package com.torvenia.zjs.ui.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import com.torvenia.zjs.R
import kotlinx.android.synthetic.main.verify_code_view.view.*

/**
 * @desc 输入验证码组件
 */
class VerifyCodeView : LinearLayout {

    private var autoCommitListener: AutoCommitListener? = null

    // Inflated with no root, so its layout params come from the addView call in setupViews.
    private val view by lazy(LazyThreadSafetyMode.NONE) {
        LayoutInflater.from(context).inflate(R.layout.verify_code_view, null)
    }

    // Rebuilt from the four boxes on every read, so it reflects their current text. For example,
    // boxes holding 1, 2, 3 and an empty box give "123" with length 3.
    private val inputValue: StringBuffer
        get() {
            val stringBuffer = StringBuffer()
            stringBuffer.append(view.et_input_1.text.toString())
            stringBuffer.append(view.et_input_2.text.toString())
            stringBuffer.append(view.et_input_3.text.toString())
            stringBuffer.append(view.et_input_4.text.toString())
            return stringBuffer
        }

    constructor(context: Context) : super(context, null) {
        setupViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setupViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        setupViews()
    }

    fun setAutoCommitListener(autoCommitListener: AutoCommitListener) {
        this.autoCommitListener = autoCommitListener
    }

    fun updateSelectedStates() {
        view.et_input_1.isSelected = view.et_input_1.text.toString().length == 1
        view.et_input_2.isSelected = view.et_input_2.text.toString().length == 1
        view.et_input_3.isSelected = view.et_input_3.text.toString().length == 1
        view.et_input_4.isSelected = view.et_input_4.text.toString().length == 1
    }

    // Runs from each constructor body, after all property initializers, so textWatcher and
    // onKeyListener are already set when they are attached here.
    fun setupViews() {
        val lp = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        view.run {
            et_input_1?.addTextChangedListener(textWatcher)
            et_input_2?.addTextChangedListener(textWatcher)
            et_input_3?.addTextChangedListener(textWatcher)
            et_input_4?.addTextChangedListener(textWatcher)

            et_input_1?.setOnKeyListener(onKeyListener)
            et_input_2?.setOnKeyListener(onKeyListener)
            et_input_3?.setOnKeyListener(onKeyListener)
            et_input_4?.setOnKeyListener(onKeyListener)
        }
        addView(view, lp)
    }

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            // For example, boxes hold 1, 2, 3 and the user types 4 into box 4. No focus move
            // applies, the joined value is "1234" with length 4, and onCommit("1234") is called.
            if (s.toString().length == 1) {
                when {
                    view.et_input_1.isFocused -> view.et_input_2.requestFocus()
                    view.et_input_2.isFocused -> view.et_input_3.requestFocus()
                    view.et_input_3.isFocused -> view.et_input_4.requestFocus()
                }

                if (inputValue.length >= 4) {
                    autoCommitListener?.onCommit(inputValue.toString())
                }
            } else if (s.toString().length == 4) {
                // 一次输入了4位（如粘贴），分配到各个输入框
                s.toString().toCharArray().also {
                    view.et_input_1.setText(it[0].toString())
                    view.et_input_2.setText(it[1].toString())
                    view.et_input_3.setText(it[2].toString())
                    view.et_input_4.setText(it[3].toString())
                }
            }
            updateSelectedStates()
        }
    }

    /**
     * 软键盘删除按键监听
     */
    private val onKeyListener = OnKeyListener { _, keyCode, event ->
        System.out.println("onKeyListener  $keyCode")
        // Only delete key-down events are handled, and box 1 is left to normal deletion.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                when {
                    // In an empty box, delete steps back and clears the previous box. In a filled
                    // box, it clears that box and keeps focus.
                    view.et_input_4.isFocused -> if (view.et_input_4.length() == 0) {
                        view.et_input_3.requestFocus()
                        view.et_input_3.setText("")
                    } else
                        view.et_input_4.setText("")
                    view.et_input_3.isFocused -> if (view.et_input_3.length() == 0) {
                        view.et_input_2.requestFocus()
                        view.et_input_2.setText("")
                    } else
                        view.et_input_3.setText("")
                    view.et_input_2.isFocused -> if (view.et_input_2.length() == 0) {
                        view.et_input_1.setText("")
                        view.et_input_1.requestFocus()
                    } else
                        view.et_input_2.setText("")
                }
            }

        }
        // Returning false leaves the event unconsumed, so the focused EditText still gets its
        // default delete handling.
        false
    }

}
