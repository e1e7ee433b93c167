/*
 * A full-screen dialog showing an update message with positive and negative buttons. Message and
 * listeners are read only in onCreate, so setMessage, onPositiveButtonClicked and
 * onNegativeButtonClicked must be called before the dialog is first shown. Button taps are
 * forwarded to the DialogInterface listeners with this dialog and the matching button constant;
 * the dialog does not dismiss itself.
 */
package com.torvenia.zjs.ui.view.customDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.torvenia.common.component.viewGroup.mvp.BaseDialog;
import com.torvenia.zjs.R;

import org.jetbrains.annotations.Nullable;

public class UpdateDialog extends BaseDialog {

    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;
    public String message;

    public UpdateDialog(@Nullable Context context) {
        super(context, R.style.DefaultConfirmDialogStyle);
    }

    public void onNegativeButtonClicked(DialogInterface.OnClickListener listener) {
        this.negativeListener = listener;
    }

    public void onPositiveButtonClicked(DialogInterface.OnClickListener listener) {
        this.positiveListener = listener;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View dialogContent = LayoutInflater.from(getContext()).inflate(R.layout.dialog_version_update, null);
        ViewGroup.LayoutParams parama=   new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(dialogContent, parama);
        TextView messageTextView = dialogContent.findViewById(R.id.message);
        // Lets a long message scroll inside the TextView.
        messageTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView positiveButton = dialogContent.findViewById(org.quaterel.cfda.R.id.btn_positive);
        TextView negativeButton = dialogContent.findViewById(org.quaterel.cfda.R.id.btn_negative);
        // Null, empty or whitespace-only messages hide the text view entirely instead of leaving a
        // blank area.
        if (TextUtils.isEmpty(message) || message.trim().length() == 0) {
            messageTextView.setVisibility(View.GONE);
        } else {
            messageTextView.setText(message);
        }

        // A button with no listener gets no click handler, so tapping it does nothing.
        if (positiveListener != null) {
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positiveListener.onClick(UpdateDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            });
        }
        if (negativeListener != null) {
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    negativeListener.onClick(UpdateDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            });
        }
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            // Sized to match the parent in both directions after super.show(); the null check
            // skips this when no window is returned.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }


}
