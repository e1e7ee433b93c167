/*
 * Shows an address picker view in a full-width dialog pinned to the bottom of the screen. The
 * constructor picks the view variant once, by whether a confirm button is wanted. Province data
 * and the sure listener are then passed on to that view, and hasAddressData reports whether the
 * view holds any entries.
 */
package com.torvenia.zjs.ui.view.addresspicker;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.torvenia.common.component.viewGroup.mvp.BaseDialog;
import com.torvenia.zjs.R;
import com.torvenia.zjs.model.ProvinceInfo;

import java.util.List;

public class AddressPicker extends BaseDialog {
    public SimpleAddressPickerView pickerView;
    public boolean cancelOnTouchOutside = true;

    public AddressPicker(Context context, boolean showConfirmBtn) {
        super(context, R.style.Theme_Light_NoTitle_Dialog);
        initPickerView(context, showConfirmBtn);
    }

    public final void initPickerView(Context context, boolean showConfirmBtn) {
        if (showConfirmBtn) {
            pickerView = new AddressPickerView(context);
        } else {
            pickerView = new SimpleAddressPickerView(context);
        }
        setContentView(pickerView);
        // cancelOnTouchOutside is read here during construction, so assigning the field later
        // changes neither setting unless initPickerView runs again.
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        setCancelable(cancelOnTouchOutside);
    }

    public boolean hasAddressData() {
        // Returns false both when the list is null and when it is empty.
        return pickerView.getAddressBean() != null && pickerView.getAddressBean().size() > 0;
    }

    @Override
    public void show() {
        super.show();
        // Clearing the decor padding and setting MATCH_PARENT width let the dialog span the screen
        // edge to edge, and bottom gravity pins it to the bottom.
        final Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        final WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        window.setGravity(Gravity.BOTTOM);
    }

    public void setProvinceList(List<ProvinceInfo> list) {
        pickerView.setProvinces(list);
    }

    public AddressPicker setOnAddressPickerSureListener(OnAddressPickerSureListener listener) {
        pickerView.setOnAddressPickerSure(listener);
        return this;
    }
}
