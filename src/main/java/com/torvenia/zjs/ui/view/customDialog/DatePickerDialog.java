package com.torvenia.zjs.ui.view.customDialog;

import android.content.Context;

/**
 * The system's date picker dialog, built with a latest date, a first selection (month counted from
 * 0, as Calendar gives it) and a listener for the date chosen (month counted from 1, as dates are
 * written).
 */
public class DatePickerDialog extends android.app.DatePickerDialog {

    public interface OnDateSelectedListener {
        void onDateSelected(int year, int monthOfYear, int dayOfMonth);
    }

    private DatePickerDialog(Context context, OnDateSelectedListener listener, int year, int month, int day) {
        super(context, (view, y, m, d) -> {
            if (listener != null) {
                listener.onDateSelected(y, m + 1, d);
            }
        }, year, month, day);
    }

    public static class Builder {
        private final Context context;
        private long maxDate = -1;
        private int year;
        private int month;
        private int day;
        private OnDateSelectedListener listener;

        public Builder(Context context) {
            this.context = context;
            java.util.Calendar today = java.util.Calendar.getInstance();
            year = today.get(java.util.Calendar.YEAR);
            month = today.get(java.util.Calendar.MONTH);
            day = today.get(java.util.Calendar.DAY_OF_MONTH);
        }

        /** The latest date that can be chosen, in ms since the epoch. */
        public Builder setMaxDate(long maxDate) {
            this.maxDate = maxDate;
            return this;
        }

        public Builder setSelectedDate(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
            return this;
        }

        public Builder setOnDateSelectedListener(OnDateSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public DatePickerDialog create() {
            DatePickerDialog dialog = new DatePickerDialog(context, listener, year, month, day);
            if (maxDate >= 0) {
                dialog.getDatePicker().setMaxDate(maxDate);
            }
            return dialog;
        }
    }
}
