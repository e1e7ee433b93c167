package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.AddressInfo
import com.torvenia.zjs.model.ProvinceInfo

/**
 * showProvinces accepts null; the empty view has separate show and hide calls.
 */
interface IAddressEditView :IBaseView{

    fun showAddress(address:AddressInfo)

    fun showProvincePicker()

    fun hideProvincePicker()

    fun showProvinces(list:List<ProvinceInfo>?)

    fun onSaveSuccess()

    fun onDeleteSuccess()

    fun showEmptyView()
    fun hideEmptyView()

    /** Loading or saving the address failed. */
    fun getFailed()
}
