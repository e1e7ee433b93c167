/*
 * Shows the signed-in user's profile (avatar, nickname, gender, birthday and region) from the
 * application-wide user info, and lets the user edit each item. Gender, birthday, region and
 * avatar edits open a lazily built dialog or picker, show a shared progress dialog and pass the
 * value to the presenter. The presenter answers through the view callbacks, which update the
 * matching label and hide the progress dialog. An avatar change runs as a chain of activity
 * results: camera or gallery, then crop, then upload of the cropped file. Nickname editing is
 * handed off by posting an EventBus message.
 */
package com.torvenia.zjs.ui.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.bumptech.glide.Glide
import com.hjq.permissions.OnPermissionCallback
import com.torvenia.common.component.dialog.ProgressDialog
import com.torvenia.common.component.viewGroup.mvp.BaseFragment
import com.torvenia.common.extentions.permission.requestPermissions
import com.torvenia.common.utils.StatusBarUtil
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.event.UserInfoModifyMessage
import com.torvenia.zjs.model.ProvinceInfo
import com.torvenia.zjs.presenter.UserInfoPresenter
import com.torvenia.zjs.ui.view.addresspicker.AddressPicker
import com.torvenia.zjs.ui.view.addresspicker.OnAddressPickerSureListener
import com.torvenia.zjs.ui.view.customDialog.BottomMenuDialog
import com.torvenia.zjs.ui.view.customDialog.DatePickerDialog
import com.torvenia.zjs.utils.DateUtils
import com.torvenia.zjs.utils.DensityUtils
import com.torvenia.zjs.utils.FileUtils
import com.torvenia.zjs.utils.ToastUtils
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.view.IUserInfoView

import java.io.File
import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.fragment_user_info.*

import org.greenrobot.eventbus.EventBus

class UserInfoFragment : BaseFragment<IUserInfoView, UserInfoPresenter>(), IUserInfoView, View.OnClickListener {
    /**
     * The dialogs and the picker are built on first use and then reused, so later taps reopen the
     * same instance with its earlier state.
     */
    private var avatarDialog: BottomMenuDialog? = null
    private var genderDialog: BottomMenuDialog? = null
    private var addressPicker: AddressPicker? = null
    private var datePickerDialog: DatePickerDialog? = null
    // Request codes for the camera, the gallery and the crop screen
    val requestCodeCamera = 11
    val requestCodeGallery = 12
    val requestCodeCrop = 13
    /**
     * A single progress dialog is shared by every submit; showLoading opens it before a presenter
     * call and dismissProgressDialog closes it when the result comes back.
     */
    private var progressDialog: ProgressDialog = ProgressDialog()

    /**
     * Expects at least four values in the order province, city, county, zip code; fewer would
     * throw an index error.
     */
    private fun submitAddress(vararg values: String) {
        showLoading()
        presenter.modifyCity(values[0], values[1], values[2], values[3])
    }

    /**
     * Closes the loading state that was opened before the avatar upload and tells the user the
     * upload failed.
     */
    fun onUploadFailed() {
        dismissProgressDialog()
        ToastUtils.showToast(getString(R.string.upload_pics_fail))
    }

    /**
     * The picked image's URI comes back in onActivityResult under requestCodeGallery, where it is
     * sent on to cropping.
     */
    private fun openGallery() {
        val i = Intent(Intent.ACTION_PICK, null)
        i.type = "image/*"
        startActivityForResult(i, requestCodeGallery);
    }

    private fun bindClickListeners() {
        // Fills the labels from the stored user info before wiring clicks; this must run after the
        // view exists, which is why it is called from onViewCreated.
        showUserInfo()
        return_ico.setOnClickListener(this)
        ll_user_info_head.setOnClickListener(this)
        ll_user_info_nickname.setOnClickListener(this)
        ll_user_info_gender.setOnClickListener(this)
        ll_user_info_birth.setOnClickListener(this)
        ll_user_info_city.setOnClickListener(this)
    }

    /**
     * A camera result carries no image data here, so onActivityResult reads presenter.cameraFile
     * to find the captured photo.
     */
    private fun openCamera() {
        val i = activity?.let {
            presenter.createCaptureIntent(it)
        }
        startActivityForResult(i, requestCodeCamera)
    }

    /**
     * When province data is missing, the picker is not shown yet; presenter.listProvince is
     * requested instead, and showProvinces fills the picker and opens it when the list arrives.
     */
    private fun showAddressPicker() {
        if (addressPicker == null) {
            addressPicker = AddressPicker(
                activity,
                true
            ).setOnAddressPickerSureListener(object : OnAddressPickerSureListener {
                override fun onSure(province: String?, city: String?, county: String?, zipCode: String?) {
                    val oldCity = tv_user_info_city.text.toString()
                    // The choice is rejected, and the picker stays open, when the label's current
                    // text exactly equals the chosen province name.
                    if (TextUtils.equals(oldCity, province)) {
                        ToastUtils.showToast(getString(R.string.hint_user_info_choose_city_same))
                        return
                    }
                    addressPicker?.let {
                        it.dismiss()
                        // The !! assertions throw if the picker reports a null part.
                        submitAddress(province!!, city!!, county!!, zipCode!!)
                    }
                }
            })
        }
        addressPicker?.let {
            if (it.hasAddressData()) {
                it.show()
            } else {
                // Province data is not loaded yet, fetch it first
                showLoading()
                presenter.listProvince()
            }
        }
    }

    /**
     * The dialog is seeded once, at creation, from the birthday shown at that moment; later label
     * changes do not reseed the reused dialog.
     */
    private fun showDatePicker() {
        if (datePickerDialog == null) {
            datePickerDialog = createDatePickDialog { year, month, day ->
                datePickerDialog?.let {
                    it.dismiss()
                    // The parts are joined without zero padding, so year 2001, month 3, day 7
                    // becomes "2001-3-7".
                    submitBirth("$year-$month-$day")
                }
            }
        }
        datePickerDialog?.let {
            if (!it.isShowing) {
                it.show()
            }
        }
    }

    /**
     * Menu order maps male to code 1 and female to code 2, the same codes that showUserInfo and
     * showGender decode.
     */
    private fun showGenderDialog() {
        if (genderDialog == null) {
            genderDialog = BottomMenuDialog.Builder(activity)
                .addMenu(R.string.gender_male, View.OnClickListener {
                    genderDialog?.let {
                        it.dismiss()
                        submitGender(1)
                    }
                })
                .addMenu(R.string.gender_female, View.OnClickListener {
                    genderDialog?.let {
                        it.dismiss()
                        submitGender(2)
                    }
                })
                .create()
        }
        genderDialog?.let {
            if (!it.isShowing) {
                it.show()
            }
        }
    }

    /**
     * Storage and camera permissions are requested together, and the menu appears only when all
     * are granted; a partial grant does nothing. A null context skips the whole request.
     */
    private fun showAvatarDialog() {
        context?.run {
            var permissions = ArrayList<String>()
            permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            permissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE)
            permissions.add(android.Manifest.permission.CAMERA)
            requestPermissions(this, object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                    if (all) {
                        if (avatarDialog == null) {
                            avatarDialog = BottomMenuDialog.Builder(activity)
                                .addMenu(R.string.choose_from_camera, View.OnClickListener {
                                    avatarDialog?.let {
                                        it.dismiss()
                                        openCamera()
                                    }
                                })
                                .addMenu(R.string.choose_from_album, View.OnClickListener {
                                    avatarDialog?.let {
                                        it.dismiss()
                                        openGallery()
                                    }
                                })
                                .create()
                        }
                        avatarDialog?.let {
                            if (!it.isShowing) {
                                it.show()
                            }
                        }
                    }
                }
            }, *permissions.toTypedArray())
        }
    }

    private fun showUserInfo() {
        var userInfo = ZJSApplication.getInstance().userInfo
        var headImageUrl = userInfo.headimgurl
        // Only non-empty fields overwrite the layout's default texts; gender is always set, and
        // any code other than 1 or 2 shows as unknown.
        if (!headImageUrl.isNullOrEmpty()) {
            loadHeadImage(headImageUrl)
        }
        var nickname = userInfo.nickname
        if (!nickname.isNullOrEmpty()) {
            tv_user_info_nickname.text = userInfo.nickname
        }
        var birth = userInfo.birthday
        if (!birth.isNullOrEmpty()) {
            tv_user_info_birth.text = userInfo.birthday
        }
        var gender = userInfo.sex
        var genderText = when (gender) {
            1 -> getString(R.string.gender_male)
            2 -> getString(R.string.gender_female)
            else -> getString(R.string.gender_unknown)
        }
        tv_user_info_gender.text = genderText
        // Parts are joined with trailing spaces, so province "A", city "B" and an empty district
        // give "A B ", while province alone gives "A ".
        var cityText = ""
        if (!userInfo.province.isNullOrEmpty()) {
            cityText += "${userInfo.province} "
        }
        if (!userInfo.city.isNullOrEmpty()) {
            cityText += "${userInfo.city} "
        }
        if (!userInfo.district.isNullOrEmpty()) {
            cityText += "${userInfo.district}"
        }
        if (cityText.isNotEmpty()) {
            tv_user_info_city.text = cityText
        }
    }

    private fun showLoading() {
        progressDialog.showProgress(requireActivity().supportFragmentManager)
        // Running pending transactions commits the dialog show at once, so a quick presenter
        // callback finds the dialog that dismissProgressDialog checks.
        requireActivity().supportFragmentManager.executePendingTransactions()
    }

    override fun showProvinces(list: List<ProvinceInfo>?) {
        // Does nothing unless the picker exists; showAddressPicker creates it before it asks for
        // provinces.
        addressPicker?.let {
            dismissProgressDialog()
            it.setProvinceList(list)
            it.show()
        }
    }


    private fun startCrop(uri: Uri, outputX: Int, outputY: Int) {
        // When the presenter cannot build a crop intent, returning here leaves the flow with no
        // feedback.
        val intent = presenter.createCropIntentFromUri(uri, outputX, outputY) ?: return
        startActivityForResult(intent, requestCodeCrop)
    }

    /**
     * This overload takes the camera's file, while the Uri version above takes a gallery result.
     */
    private fun startCrop(uri: File, outputX: Int, outputY: Int) {

        val cropIntent = presenter.createCropIntent(uri, outputX, outputY) ?: return
        startActivityForResult(cropIntent, requestCodeCrop)

    }

    /**
     * Presenter callback after a birthday save: shows the saved value and ends loading.
     */
    override fun showBirthday(birth: String) {
        tv_user_info_birth.text = birth
        dismissProgressDialog()
    }

    private fun submitBirth(birth: String) {
        showLoading()
        presenter.modifyBirth(birth)
    }

    private fun loadHeadImage(head: String) {
        Glide.with(this).load(head).apply(Utils.userHeaderOptions).into(iv_user_info_head)
    }

    /**
     * Presenter callback after a region save: shows the saved address and ends loading.
     */
    override fun showCity(address: String) {
        tv_user_info_city.text = address
        dismissProgressDialog()
    }

    private fun submitGender(gender: Int) {
        showLoading()
        presenter.modifyGender(gender)
    }

    fun showNickname(nickname: String) {
        // Skips the update when the synthetic view lookup returns null.
        tv_user_info_nickname?.let {
            tv_user_info_nickname.text = nickname
        }
    }

    private fun createDatePickDialog(function: (year: Int, monthOfYear: Int, dayOfMonth: Int) -> Unit): DatePickerDialog {
        var nowCalendar = Calendar.getInstance()
        // The picker starts on the shown birthday parsed as yyyy-MM-dd, or on today when the label
        // is empty.
        if (tv_user_info_birth.text != null && tv_user_info_birth.text.isNotEmpty()) {
            nowCalendar = DateUtils.string2Calendar(tv_user_info_birth.text.toString(), "yyyy-MM-dd")
        }
        val dialog =
            DatePickerDialog.Builder(activity).setMaxDate(Date().time).setSelectedDate(
                nowCalendar.get(Calendar.YEAR),
                nowCalendar.get(Calendar.MONTH),
                nowCalendar.get(Calendar.DAY_OF_MONTH)
            )
                .setOnDateSelectedListener({ year, monthOfYear, dayOfMonth ->
                    function(year, monthOfYear, dayOfMonth)
                })
                .create()
        return dialog
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result that is not OK, including a cancel at the camera, gallery or crop step, ends
        // the chain with the same toast.
        if (resultCode != Activity.RESULT_OK) {
            ToastUtils.showToast(getString(R.string.upload_canceled))
            return
        }
        if (requestCode == requestCodeGallery) {
            data?.let {
                val uri = it.data!!
                // The crop is square at screen width; a 1080 px wide screen asks for 1080 by 1080.
                val width = DensityUtils.screenWidth
                startCrop(uri, width, width)
            }
        } else if (requestCode == requestCodeCamera) {
            val file = presenter.cameraFile
            val width = DensityUtils.screenWidth
            startCrop(file, width, width)
        } else if (requestCode == requestCodeCrop) {
            // The crop output is read from presenter.outputUri; if no file path can be resolved,
            // the upload is skipped and no loading is shown.
            val path = FileUtils.getRealPathFromUri(activity, presenter.outputUri) ?: return
            showLoading()
            presenter.uploadHeadImage(path)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.return_ico -> {
                requireActivity().finish()
            }
            R.id.ll_user_info_head -> showAvatarDialog()
            R.id.ll_user_info_nickname -> {
                // Sends the current nickname in the message so that whatever subscriber handles it
                // can open the nickname screen with the value filled in.
                EventBus.getDefault().post(
                    UserInfoModifyMessage.OpenNickNameFragment(
                        ZJSApplication.getInstance().userInfo.nickname
                    )
                )
            }
            R.id.ll_user_info_gender -> showGenderDialog()
            R.id.ll_user_info_birth -> showDatePicker()
            R.id.ll_user_info_city -> showAddressPicker()
            else -> return
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_info
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Top padding equal to the status bar height keeps the header content below the status
        // bar.
        top_layout?.run {
            setPadding(
                0,
                StatusBarUtil.getStatusBarHeight(),
                0, 0
            )
        }
        bindClickListeners()
    }

    override fun createPresenter(): UserInfoPresenter {
        return UserInfoPresenter(this)
    }

    /**
     * A failed save only ends loading, so the labels keep their previous text.
     */
    override fun onSaveFailed() {
        dismissProgressDialog()
    }

    override fun showSaveSuccess() {
        dismissProgressDialog()
    }

    /**
     * Decodes the same gender codes as showUserInfo, then ends loading.
     */
    override fun showGender(gender: Int) {
        var genderText = when (gender) {
            1 -> getString(R.string.gender_male)
            2 -> getString(R.string.gender_female)
            else -> getString(R.string.gender_unknown)
        }
        tv_user_info_gender.text = genderText
        dismissProgressDialog()
    }

    /**
     * Closes loading before loading the new avatar image into the head view.
     */
    override fun showAvatar(head: String) {
        dismissProgressDialog()
        loadHeadImage(head)
    }

    private fun dismissProgressDialog() {
        // Dismisses only when the inner dialog exists and is showing, so extra calls are harmless.
        progressDialog.dialog?.run {
            if (isShowing) {
                progressDialog.dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Returns a new fragment; it has no arguments, since all data comes from the application's
         * user info.
         */
        fun newInstance(): UserInfoFragment {
            return UserInfoFragment()
        }
    }
}
