/*
 * Address list view callbacks: show a nullable list, remove one entry by position, and report
 * delete or list failures.
 */
package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.AddressInfo

interface IAddressManageView : IBaseView {

    fun showAddressList(addresses: List<AddressInfo>?)

    fun onDeleteFailed()

    fun onListFailed()

    fun removeAddressAt(position: Int)
}
