/*
 * Variant of the simple picker that inflates a layout with a sure button. It submits the selection
 * only when that button is tapped, leaving the inherited confirm hook empty.
 */
package com.torvenia.zjs.ui.view.addresspicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torvenia.zjs.R;

public class AddressPickerView extends SimpleAddressPickerView implements View.OnClickListener {


    public AddressPickerView(Context context) {
        super(context);
    }

    public AddressPickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AddressPickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View createView(Context context) {
        // With this view as root, the layout is attached to it and the root is returned, so the
        // result is this view itself.
        View view = RelativeLayout.inflate(context, R.layout.address_picker_view, this);
        return view;
    }

    @Override
    public void initViews(Context context, View contentView) {
        super.initViews(context, contentView);
        final TextView textView = contentView.findViewById(R.id.tvSure);
        textView.setOnClickListener(this);
    }

    // Selection is confirmed only through the sure button here
    @Override
    public void confirm() {

    }

    @Override
    public void onClick(View v) {
        // Only the sure button's id submits; clicks from any other view using this listener do
        // nothing.
        if (v.getId() == R.id.tvSure) {
            super.submitSelection();
        }
    }
}
