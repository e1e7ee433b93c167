package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.AddressInfo
import com.torvenia.zjs.model.ProvinceInfo

/**
 * showProvinces accepts null; saving, updating and loading provinces each have a failure call.
 */
interface IAddressEditView :IBaseView{

    fun showAddress(address:AddressInfo)

    fun showProvincePicker()

    fun onUpdateFailed()

    fun showProvinces(list:List<ProvinceInfo>?)

    fun onSaveSuccess()

    fun onUpdateSuccess()

    fun onSaveFailed()
    fun onProvincesFailed()

    /** Loading the address failed. */
    fun getFailed()
}
