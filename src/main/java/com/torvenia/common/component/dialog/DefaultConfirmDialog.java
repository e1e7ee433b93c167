/*
 * Confirmation dialog with an optional title, an HTML message and up to two buttons, set up
 * through public fields or setters and built once in onCreate. onCreate inflates layoutId, hides
 * the view of each blank text and wires each shown button to its DialogInterface listener; show
 * then sizes the window to 85% of the screen width. Button texts, listeners, gravities and colors
 * are read only in onCreate, so they must be set before the first show. setTitleText and
 * setMessageText also update views that are already built.
 */
package com.torvenia.common.component.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatButton;

import com.torvenia.common.R;
import com.torvenia.common.component.viewGroup.mvp.BaseDialog;
import com.torvenia.common.utils.ContextExtKt;

public class DefaultConfirmDialog extends BaseDialog {

    public int titleGravity = Gravity.CENTER;
    public int messageGravity = Gravity.CENTER;

    /**
     * Only non-zero values are applied; 0 keeps the layout's color.
     */
    public int positiveTextColor = 0, negativeTextColor = 0;

    public String titleText, messageText, positiveText, negativeText;
    public TextView messageView, titleView;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;

    /**
     * A custom layout must contain btn_positive, btn_negative, dialog_btn_layout and
     * dialog_empty_view, since onCreate uses them without null checks; title and message are
     * optional.
     */
    public int layoutId = R.layout.dialog_default_confirm;

    public DefaultConfirmDialog(@NonNull Context context) {
        super(context, R.style.DefaultConfirmDialogStyle);
    }

    public DefaultConfirmDialog(@NonNull Context context, int layoutId) {
        super(context, R.style.DefaultConfirmDialogStyle);
        this.layoutId = layoutId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with no parent, so the root's own layout params are dropped and addContentView
        // supplies full width and wrapped height instead.
        View view = LayoutInflater.from(getContext()).inflate(layoutId, null);
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView = view.findViewById(R.id.title);
        messageView = view.findViewById(R.id.message);
        View dialogEmptyView = view.findViewById(R.id.dialog_empty_view);
        AppCompatButton positiveBtn = view.findViewById(R.id.btn_positive);
        AppCompatButton negativeBtn = view.findViewById(R.id.btn_negative);
        LinearLayout dialogBtnLayout = view.findViewById(R.id.dialog_btn_layout);

        if (titleView != null) {
            // Text that is null, empty or only whitespace, such as "  ", counts as blank and hides
            // the view.
            if (TextUtils.isEmpty(titleText) || titleText.trim().length() == 0) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(titleText);
                titleView.setGravity(titleGravity);
            }
        }

        if (messageView != null) {
            if (TextUtils.isEmpty(messageText) || messageText.trim().length() == 0) {
                messageView.setVisibility(View.GONE);
            } else {
                // The message is parsed as HTML here, so markup such as <b> is rendered.
                messageView.setText(Html.fromHtml(messageText));
                messageView.setGravity(messageGravity);
            }
        }

        if ((TextUtils.isEmpty(positiveText) || positiveText.trim().length() == 0) &&
                (TextUtils.isEmpty(negativeText) || negativeText.trim().length() == 0)) {
            // The whole button row is hidden only when both texts are blank.
            dialogBtnLayout.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(positiveText) || positiveText.trim().length() == 0) {
            positiveBtn.setVisibility(View.GONE);
            // If either button is hidden, dialog_empty_view is hidden too, so it is visible only
            // when both buttons are.
            dialogEmptyView.setVisibility(View.GONE);
        } else {
            positiveBtn.setText(Html.fromHtml(positiveText));

            if (positiveListener != null) {
                // Clicking does not dismiss the dialog; the listener gets this dialog and
                // BUTTON_POSITIVE and must dismiss it itself. Without a listener the button does
                // nothing.
                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        positiveListener.onClick(DefaultConfirmDialog.this, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
        }

        if (TextUtils.isEmpty(negativeText) || negativeText.trim().length() == 0) {
            negativeBtn.setVisibility(View.GONE);
            dialogEmptyView.setVisibility(View.GONE);
        } else {
            negativeBtn.setText(Html.fromHtml(negativeText));

            if (negativeListener != null) {
                negativeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        negativeListener.onClick(DefaultConfirmDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }
        }

        // A color value of 0, which is also fully transparent black, can never be applied this
        // way.
        if (positiveTextColor != 0) {
            positiveBtn.setTextColor(positiveTextColor);
        }

        if (negativeTextColor != 0) {
            negativeBtn.setTextColor(negativeTextColor);
        }
    }

    @Override
    public void show() {
        // Returning early keeps a second call from resetting the window while the dialog is up.
        if (isShowing()) {
            return;
        }
        super.show();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // The width is set after super.show, which runs onCreate on the first call. For a 1080
            // px screen, 1080 × 0.85 = 918 px.
            params.width = (int) (ContextExtKt.getScreenWidth(getContext()) * 0.85f);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    public void setMessageText(String text) {
        messageText = text;
        if (messageView != null) {
            // Unlike onCreate, the text is set without HTML parsing, and whitespace-only text
            // keeps the view visible.
            if (TextUtils.isEmpty(text)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(text);
            }
        }
    }

    public void setMessageText(@StringRes int resId) {
        setMessageText(getContext().getString(resId));
    }

    public void setTitleText(String text) {
        titleText = text;
        if (titleView != null) {
            // Visibility is not changed, so a title hidden in onCreate because it was blank stays
            // hidden.
            titleView.setText(text);
        }
    }

    public void setTitleText(@StringRes int resId) {
        setTitleText(getContext().getString(resId));
    }

    public void setPositiveButton(@StringRes int resId, DialogInterface.OnClickListener listener) {
        // Stores the text and listener only; after onCreate has run, the button on screen does not
        // change.
        positiveText = getContext().getString(resId);
        positiveListener = listener;
    }

    public void setNegativeButton(@StringRes int resId, DialogInterface.OnClickListener listener) {
        negativeText = getContext().getString(resId);
        negativeListener = listener;
    }

}
