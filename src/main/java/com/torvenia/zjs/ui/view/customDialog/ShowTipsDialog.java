/*
 * A centered confirmation dialog whose message text is filled in for either a subscription notice
 * or a delete prompt. Its views are inflated in onCreate, so showSubscribeTips and showDeleteTips
 * rely on contentView and must be called after the dialog has been shown once. The OK button calls
 * the optional confirm listener and then dismisses; cancel only dismisses.
 */
package com.torvenia.zjs.ui.view.customDialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.torvenia.common.component.viewGroup.mvp.BaseDialog;
import com.torvenia.zjs.R;

public class ShowTipsDialog extends BaseDialog {

    public final Context context;
    public View contentView;
    public OnConfirmListener confirmListener;

    public final void initListeners() {
        findViewById(R.id.cancel_btn).setOnClickListener(v -> dismiss());
        // The listener is optional; the dialog dismisses after OK whether or not one was set.
        findViewById(R.id.ok_btn).setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
            dismiss();
        });
    }

    public ShowTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public void showSubscribeTips(String subject) {
        TextView first = contentView.findViewById(R.id.first);
        // subject is substituted into the string resource via String.format; the second line is
        // made visible because showDeleteTips may have hidden it.
        first.setText(String.format(context.getResources().getString(R.string.subscribed_message), subject));
        TextView second = contentView.findViewById(R.id.second);
        second.setVisibility(View.VISIBLE);
        second.setText(String.format(context.getResources().getString(R.string.subscribed_tips), subject));
    }

    public void showDeleteTips(String subject) {
        TextView first = contentView.findViewById(R.id.first);
        first.setText(String.format(context.getResources().getString(R.string.subscribed_delete), subject));
        TextView second = contentView.findViewById(R.id.second);
        // GONE rather than INVISIBLE, so the layout closes up around the single remaining line.
        second.setVisibility(View.GONE);
    }

    public void setClickConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public static ShowTipsDialog create(Context context, int themeResId) {
        return new ShowTipsDialog(context, themeResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = View.inflate(context, R.layout.layout_dialog_tips, null);
        setContentView(contentView);
        // Tapping outside closes the dialog without calling the confirm listener.
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);

        initListeners();
    }
}
