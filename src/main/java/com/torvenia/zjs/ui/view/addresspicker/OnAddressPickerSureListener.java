package com.torvenia.zjs.ui.view.addresspicker;

public interface OnAddressPickerSureListener {

    /**
     * The full address ("province city district "), then the province, city and district names.
     */
    void onSure(String address,String province, String city,String district);
}
