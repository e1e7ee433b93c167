/*
 * A bottom-anchored, full-width input dialog for writing a message or comment. The constructor
 * inflates the edit layout, nests the comment layout inside it, sizes the window and wires
 * listeners, so every view field is ready before show() is called. show() focuses the text field
 * and raises the keyboard, and onStop() hides it again. The send button only forwards to the
 * listener set through setOnClickSendListener, which must be set before the user can tap send.
 * getContent() returns the trimmed text passed through CommentUtil.removeExtraEmpty.
 */
package com.torvenia.zjs.ui.view.customDialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torvenia.common.component.viewGroup.mvp.BaseDialog;
import com.torvenia.common.utils.CommentUtil;
import com.torvenia.zjs.R;
import com.torvenia.zjs.utils.ToastUtils;

public class SendMsgDialog extends BaseDialog {

    public final View rootView;
    public final EditText editText;
    public final View commentView;
    public final View sendButton;
    public Context context;
    public OnClickSendListener sendListener;
    /**
     * Default cap of 300 characters; field initializers run before the constructor body, so the
     * LengthFilter installed there uses this value.
     */
    public int maxLength = 300;
    public boolean anonymous = false;
    public String hint = "";

    public final void initListeners() {
        findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
        sendButton.setOnClickListener(v -> sendListener.onSendClick());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed length is compared, so surrounding spaces do not count. Because the
                // LengthFilter stops input at maxLength, the toast appears when the text reaches
                // the cap: with maxLength 300, the change that makes the trimmed text 300
                // characters long shows it, and any later change that keeps it at 300 shows it
                // again.
                if (editText.getText().toString().trim().length() >= maxLength) {
                    ToastUtils.showToast("不能超过" + maxLength + "个字");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public SendMsgDialog(Context context, int themeResId) {
        super(context, themeResId);

        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.layout_popup_edit, null);
        LinearLayout contentLayout = rootView.findViewById(R.id.content);
        commentView = inflater.inflate(R.layout.layout_popup_comment, null);
        // The comment layout is placed inside the content container using that container's own
        // layout params.
        contentLayout.addView(commentView, contentLayout.getLayoutParams());
        setContentView(rootView);
        setCanceledOnTouchOutside(true);
        // The window is pinned to the bottom edge at full width and wraps its content height; the
        // decor padding is cleared so the panel reaches the screen edges.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);

        hint = context.getString(R.string.say_v5);

        editText = findViewById(R.id.edt_content);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setImeOptions(EditorInfo.IME_ACTION_NONE);
        editText.setSingleLine(false);
        editText.setHorizontallyScrolling(false);
        editText.setHint(hint);
        // Hard cap on typed length; setMaxLength replaces this filter array when the limit
        // changes.
        editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
        sendButton = findViewById(R.id.tv_send);

        initListeners();

    }

    public final void showKeyboard() {
        // Focus comes first so the soft input targets this field; toggleSoftInput flips the
        // keyboard state rather than forcing it open.
        editText.requestFocus();
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Surrounding whitespace is trimmed before formatting; anonymous or not, the text is formatted
     * the same way (extra empty lines removed).
     */
    public String getContent() {
        if (anonymous) {
            return CommentUtil.removeExtraEmpty(editText.getText().toString().trim());
        } else {
            return CommentUtil.removeExtraEmpty(editText.getText().toString().trim());
        }
    }

    @Override
    public void show() {
        super.show();
        showKeyboard();
    }

    public void setContent(String content) {
        editText.setText(content);
        // content must be non-null; the cursor is placed after the last character.
        editText.setSelection(content.length());
    }

    public void moveCursorToEnd() {
        // Uses the full length, so the cursor ends up after any trailing spaces.
        editText.setSelection(editText.getText().length());
    }

    public void setOnClickSendListener(OnClickSendListener sendListener) {
        this.sendListener = sendListener;
    }

    public static SendMsgDialog create(Context context, int themeResId) {
        return new SendMsgDialog(context, themeResId);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        // A new filter array replaces the old one, so only the new limit applies to later edits;
        // the toast check in onTextChanged reads the updated maxLength field as well.
        editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
    }

    public void setHint(String hint) {
        this.hint = hint;
        editText.setHint(this.hint);
    }

    public void refreshHint() {
        editText.setHint(this.hint);
    }

    public void enableAnonymous() {
        anonymous = true;
    }

    /**
     * Only the EditText hint changes here, not the hint field, so refreshHint() later restores the
     * default or setHint() text.
     */
    public void setReplyHint(String toName) {
        SpannableString ss =
                new SpannableString(context.getString(R.string.reply) + toName + context.getString(R.string.comments));
        editText.setHint(ss);
    }

    @Override
    public void onStop() {
        // The soft keyboard opened by show() is put away whenever the dialog stops.
        hideKeyboard();
    }

    public interface OnClickSendListener {

        void onSendClick();
    }

    /**
     * The isActive() guard skips hiding when the input method is not serving this app.
     */
    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
