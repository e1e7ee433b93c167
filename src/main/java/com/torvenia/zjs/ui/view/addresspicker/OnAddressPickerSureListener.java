package com.torvenia.zjs.ui.view.addresspicker;

public interface OnAddressPickerSureListener {

    /**
     * Each name is passed together with its id, all as strings.
     */
    void onSure(String proName,String proId, String city,String cityId);
}
