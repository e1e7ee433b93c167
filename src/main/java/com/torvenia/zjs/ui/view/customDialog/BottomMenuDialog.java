/*
 * Builds a bottom sheet menu as a vertical list of text rows. Builder appends a row to one
 * LinearLayout with each call. setTitle inserts at index 0, so the title stays on top whatever
 * order the calls come in. create adds the cancel row last, so every addMenu call must come before
 * it. create also puts the list into a dialog window placed at the bottom, full width, whose grey
 * background shows through the gap above the cancel row.
 */
package com.torvenia.zjs.ui.view.customDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.torvenia.zjs.R;

/**
 * A menu sliding up from the bottom of the screen: an optional title, one row per menu entry and a
 * cancel row under them. A row's click listener runs when it is tapped; the cancel row runs the
 * cancel listener, or just closes the menu when there is none.
 */
public class BottomMenuDialog extends Dialog {

    /**
     * Private, so dialogs are made only through Builder.create.
     */
    private BottomMenuDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private final LinearLayout menus;
        private View.OnClickListener cancelListener;
        /**
         * Kept so that the cancel row's listener, built before the dialog is returned, can dismiss
         * it.
         */
        private BottomMenuDialog dialog;

        public Builder(Context context) {
            this.context = context;
            menus = new LinearLayout(context);
            menus.setOrientation(LinearLayout.VERTICAL);
            menus.setBackgroundColor(Color.WHITE);
        }

        public Builder setTitle(@StringRes int title) {
            // An opaque ARGB grey, set smaller just below.
            TextView row = row(title, 0xFF999999);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            menus.addView(row, 0);
            return this;
        }

        public Builder addMenu(@StringRes int text, View.OnClickListener listener) {
            // Rows get the primary text color unless a color resource is given.
            return addMenu(text, R.color.text_primary, listener);
        }

        public Builder addMenu(@StringRes int text, @ColorRes int color, View.OnClickListener listener) {
            TextView row = row(text, ContextCompat.getColor(context, color));
            // The tap does not close the menu: the caller's listener has to dismiss the dialog
            // itself.
            row.setOnClickListener(listener);
            menus.addView(row);
            return this;
        }

        public Builder setCancelListener(View.OnClickListener listener) {
            cancelListener = listener;
            return this;
        }

        public BottomMenuDialog create() {
            dialog = new BottomMenuDialog(context);
            TextView cancel = row(R.string.cancel, ContextCompat.getColor(context, R.color.text_primary));
            // A cancel listener replaces the default dismiss, so it must close the dialog itself
            // if it should close.
            cancel.setOnClickListener(v -> {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                } else {
                    dialog.dismiss();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 8dp margin lets the window's 0xFFEEEEEE background show as a band between the
            // entries and the cancel row.
            params.topMargin = dp(8);
            menus.addView(cancel, params);
            // Android requires window features to be requested before setContentView, or it
            // throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(menus);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(0xFFEEEEEE));
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.Animation_Bottom_Rising);
                // Dialog windows are not full width by default; this makes the sheet span the
                // screen and fit its rows.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }

        private TextView row(@StringRes int text, int color) {
            TextView row = new TextView(context);
            row.setText(text);
            row.setTextColor(color);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setGravity(Gravity.CENTER);
            row.setBackgroundColor(Color.WHITE);
            row.setPadding(0, dp(14), 0, dp(14));
            return row;
        }

        private int dp(int value) {
            // Truncates: at density 2.75, 14dp is 38.5 and becomes 38 px.
            return (int) (value * context.getResources().getDisplayMetrics().density);
        }
    }
}
