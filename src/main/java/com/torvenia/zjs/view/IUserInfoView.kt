/*
 * Profile editing contract: shows the chosen avatar path, city, birthday and gender index, and a
 * nullable province list. It also reports whether saving succeeded.
 */
package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.ProvinceInfo

interface IUserInfoView : IBaseView {
    fun showAvatar(path: String)
    fun showCity(city: String)
    fun showProvinces(provinceInfos: List<ProvinceInfo>?)
    fun showGender(genderIndex: Int)
    fun showBirthday(birthday: String)
    fun showSaveSuccess()
    fun onSaveFailed()
}
