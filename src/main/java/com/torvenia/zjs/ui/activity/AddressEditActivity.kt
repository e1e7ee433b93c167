/*
 * Lets the user add a new receiving address or edit an existing one. onCreate styles the status
 * bar, then fills the form in one of two ways: from an AddressInfo extra, or, for a "quaterel"
 * scheme launch, by asking the presenter to load the address named by the URI's addressId
 * parameter. The presenter answers through the IAddressEditView callbacks, and each callback hides
 * the shared progress dialog. Provinces are fetched on the first picker open and then cached.
 * saveAddress validates the form and calls update or save according to isEditMode; the success
 * callbacks set resultCode to 200 and leave through onBackPressed.
 */
package com.torvenia.zjs.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import com.torvenia.common.component.dialog.ProgressDialog
import com.torvenia.common.component.viewGroup.mvp.BaseActivity
import com.torvenia.common.extentions.isPhoneNumber
import com.torvenia.common.utils.BaseApp
import com.torvenia.zjs.R
import com.torvenia.zjs.event.UserInfoModifyMessage
import com.torvenia.zjs.model.AddressInfo
import com.torvenia.zjs.model.ProvinceInfo
import com.torvenia.zjs.presenter.AddressEditPresenter
import com.torvenia.zjs.ui.view.addresspicker.AddressPicker
import com.torvenia.zjs.ui.view.addresspicker.OnAddressPickerSureListener
import com.torvenia.zjs.utils.getScreenHeight
import com.torvenia.zjs.utils.getStatusBarHeight
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IAddressEditView

import kotlinx.android.synthetic.main.activity_address_edit.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.topPadding

class AddressEditActivity : BaseActivity<IAddressEditView, AddressEditPresenter>(), IAddressEditView {

    /**
     * True when an existing address is shown; saveAddress uses it to choose between
     * updateUserAddress and saveUserAddress.
     */
    var isEditMode = false

    /**
     * Stays 0 for a new address; fillForm copies the loaded id here, and saveAddress sends it
     * back.
     */
    private var addressId: Long = 0

    /**
     * Set only for scheme launches; onBackPressed checks it before posting the result event.
     */
    private var scheme: String? = null

    /**
     * Rebuilt on every showCityPicker call; showProvinces uses it, so the province request must
     * come from showCityPicker after this is assigned.
     */
    private lateinit var cityPicker: AddressPicker
    /**
     * Null until showProvinces runs; a non-empty list lets later picker opens skip the presenter
     * request.
     */
    private var provinces: List<ProvinceInfo>? = null

    /**
     * Matched in onActivityResult to recognise a contact-pick result.
     */
    private val REQUEST_CODE_CONTACT = 17

    /**
     * The mobile text as fillForm displayed it; saveAddress treats an unchanged field as "keep the
     * stored number". Empty for a new address.
     */
    private var hideMobile = ""

    private var progressDialog = ProgressDialog()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout is drawn under the transparent status bar, so its top is padded by the bar
        // height.
        top_layout.topPadding = getStatusBarHeight()
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = Color.TRANSPARENT
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT -> {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
        }

        // On M and later, the light status and navigation bar flags are added when not in night
        // mode and cleared otherwise.
        val isDebug = !BaseApp.INSTANCE.isNightMode()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val oldFlag = window.decorView.systemUiVisibility
            var newlag = oldFlag
            if (isDebug) {
                newlag = newlag or (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
            } else {
                // Masking with inv() clears only the two light flags and keeps the layout flags
                // set above.
                newlag = newlag and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
            window.decorView.systemUiVisibility = newlag
        }

        val intent = intent
        if ("quaterel" == intent?.scheme) {
            scheme = intent.scheme
            loadAddressFromUri()
        } else {
            initData()
        }

        initView()
    }

    protected fun initData() {
        // Both checks are needed: the extra must exist and must unpack to a non-null AddressInfo.
        isEditMode = intent.hasExtra("address") && intent.getParcelableExtra<AddressInfo>("address") != null
        if (isEditMode) {
            tv_title.text = getString(R.string.change_receive_addr)
            val address: AddressInfo = intent.getParcelableExtra("address")
            fillForm(address)
        } else {
            tv_title.text = getString(R.string.address_add)
        }
    }

    protected fun loadAddressFromUri() {
        // Example: "?addressId=42" gives edit mode and getAddressInfo(42); a missing or empty
        // parameter gives add mode.
        val addressId = intent.data?.getQueryParameter("addressId")
        isEditMode = addressId != null && addressId != ""
        if (isEditMode) {
            tv_title.text = getString(R.string.change_receive_addr)
            // The dialog stays up until showAddress or getFailed hides it.
            showProgressDialog()
            presenter.getAddressInfo(addressId!!.toLong())
        } else {
            tv_title.text = getString(R.string.address_add)
        }
    }

    protected fun initView() {

        btn_save_address.setOnClickListener(View.OnClickListener {
            saveAddress()
        })

        return_ico.setOnClickListener {
            finish()
        }

        layout_address_city.setOnClickListener {
            showCityPicker()
        }
    }

    private fun showCityPicker() {
        cityPicker = AddressPicker(this, false).setOnAddressPickerSureListener(object : OnAddressPickerSureListener {

            override fun onSure(province: String?, city: String?, county: String?, town: String?) {
                cityPicker.dismiss()
                //显示到界面上
                tv_user_info_city.text = (province)
            }
        })
        // With a cached list the picker opens at once; otherwise showProvinces opens it when the
        // presenter delivers the data.
        if (!provinces.isNullOrEmpty()) {
            cityPicker.setProvinceList(provinces)
            cityPicker.show()
        } else {
            showProgressDialog()
            presenter.listProvince()
        }
    }

    protected fun saveAddress() {
        // Checks run in order, and the first failure shows its toast and returns before the dialog
        // or presenter is touched.
        if (TextUtils.isEmpty(et_address_name.text)) {
            showToast(R.string.toast_address_man)
            return
        }
        // The name must be 2 to 10 characters inclusive: "Li" passes, while an 11-character name
        // fails.
        if (et_address_name.text.length < 2 || et_address_name.text.length > 10) {
            showToast(R.string.toast_address_man_length)
            return
        }
        if (TextUtils.isEmpty(et_address_mobile.text)) {
            showToast(R.string.toast_address_mobile)
            return
        }

        val mobile = et_address_mobile.text.toString()
        val isNoChange = (mobile == hideMobile)
        val valid = isNoChange || mobile.isNotEmpty() || mobile.isPhoneNumber()
        if (!valid) {
            showToast(R.string.toast_address_mobile_invalid)
            return
        }

        // A city label still showing the hint text means no area was picked.
        if (TextUtils.equals(tv_user_info_city.text, getString(R.string.hint_user_info_choose))) {
            showToast(R.string.toast_address_city)
            return
        }

        if (TextUtils.isEmpty(et_address_detail.text)) {
            showToast(R.string.toast_address_detail)
            return
        }

        showProgressDialog()

        // In edit mode the intent holds the address, either from the launch extra or from
        // showAddress.
        val addrInfo: AddressInfo? = intent.getParcelableExtra("address")

        // If the field still equals hideMobile, the stored user_mobile is sent instead of the
        // displayed text; otherwise the typed number is sent.
        val newMobile = if (addrInfo != null && isNoChange) addrInfo.user_mobile else mobile
        val address = AddressInfo(
            addressId,
            et_address_name.text.toString(),
            newMobile,
            tv_user_info_city.text.toString(),
            et_address_detail.text.toString(),
            "",
            if (switch_default_addr.isChecked) 1 else 0)

        if (isEditMode) {
            presenter.updateUserAddress(address)
        } else {
            presenter.saveUserAddress(address)
        }
    }

    override fun createPresenter(): AddressEditPresenter {
        return AddressEditPresenter(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A picked contact fills the name and keeps only the digits of the number: "+86 138-0000"
        // becomes "861380000". A null return leaves both fields unchanged.
        if (requestCode == REQUEST_CODE_CONTACT && resultCode == Activity.RESULT_OK && data != null) {
            readContact(data.data!!)?.let {
                et_address_name.setText(it[0])
                et_address_mobile.setText(it[1]?.filter { c -> c.isDigit() })
            }
        }
    }

    override fun onProvincesFailed() {
        hideProgressDialog()
    }

    override fun onSaveFailed() {
        hideProgressDialog()
        showToast(R.string.get_data_failed)
    }

    /**
     * Returns [name, number]. It returns null when the contact URI yields no row, and the number
     * stays null when no phone row matches the contact id read from the first query.
     */
    private fun readContact(uri: Uri): Array<String?>? {
        val buff = arrayOfNulls<String>(2)
        val resolver = contentResolver
        val cursor = resolver.query(uri, null, null, null, null)
        // The cursor is closed on the early return as well as at the end.
        if (cursor == null || !cursor.moveToFirst()) { cursor?.close(); return null }

        buff[0] = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
        val contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Data._ID))

        val numberCursor = resolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                arrayOf(contactId.orEmpty()),
                null
        )
        numberCursor?.let { c ->
            if (c.moveToFirst()) buff[1] = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
            c.close()
        }

        cursor.close()
        return buff
    }

    /**
     * Stays -1 unless a save or update succeeds; onBackPressed posts it to the scheme caller.
     */
    private var resultCode = -1

    override fun onBackPressed() {
        // Only launches through the "quaterel" scheme post the result event; others get it
        // through setResult.
        if ("quaterel" == scheme) EventBus.getDefault().post(UserInfoModifyMessage.JsAddressEvent(resultCode))
        super.onBackPressed()
    }

    /**
     * The list is cached after it is shown, so a later picker open can reuse it without asking the
     * presenter again.
     */
    override fun showProvinces(provinces: List<ProvinceInfo>?) {
        hideProgressDialog()

        cityPicker.setProvinceList(provinces)
        cityPicker.show()

        this.provinces = provinces
    }

    override fun onUpdateFailed() {
        hideProgressDialog()
    }

    override fun getFailed() {
        hideProgressDialog()
    }

    override fun showProvincePicker() {
        hideProgressDialog()
    }

    private fun fillForm(address: AddressInfo) {
        addressId = address.id
        hideMobile = address.hide_mobile
        et_address_name.setText(address.user_name)
        et_address_mobile.setText(hideMobile)
        tv_user_info_city.text = address.user_area
        et_address_detail.setText(address.user_addr)
        val isDefault = address.isDefault
        // A null or non-zero flag turns the switch on; only 0 turns it off.
        switch_default_addr.isChecked = isDefault == null || isDefault != 0
    }

    override fun onSaveSuccess() {
        hideProgressDialog()
        // setResult serves callers that started this activity for a result. resultCode is set
        // before onBackPressed so the posted scheme event carries 200.
        setResult(Activity.RESULT_OK)
        resultCode = 200

        val msg = getString(R.string.new_address_store_succeed)
        val layout = LayoutInflater.from(this).inflate(R.layout.toast_transparent, null)

        val text = layout.findViewById<TextView>(R.id.tv_message)
        text.text = msg

        val toast = Toast(this)
        // The toast sits below the top of the screen, offset by one third of the screen height.
        toast.setGravity(Gravity.TOP, 0, this.getScreenHeight() / 3)
        toast.duration = Toast.LENGTH_SHORT
        toast.view = layout
        toast.show()
        onBackPressed()
    }

    private fun showProgressDialog() {
        progressDialog.showProgress(supportFragmentManager)
        // Running pending transactions attaches the dialog fragment at once, so a hide that
        // follows right away sees it.
        supportFragmentManager.executePendingTransactions()
    }

    private fun hideProgressDialog() {
        // Dismisses only a dialog that exists and is showing, so several callbacks calling this in
        // a row do no harm.
        if (progressDialog.dialog != null && progressDialog.dialog!!.isShowing)
            progressDialog.dismiss()
    }

    override fun showAddress(address: AddressInfo) {
        hideProgressDialog()
        // Storing the address in the intent lets saveAddress find it as addrInfo for the
        // unchanged-mobile case.
        intent.putExtra("address", address)
        fillForm(address)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_address_edit
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Follows onSaveSuccess, but sets resultCode after the toast; it still comes before
     * onBackPressed posts it.
     */
    override fun onUpdateSuccess() {
        hideProgressDialog()
        setResult(Activity.RESULT_OK)

        val msg = getString(R.string.change_address_succeed)
        val layout = LayoutInflater.from(this).inflate(R.layout.toast_transparent, null)

        val text = layout.findViewById<TextView>(R.id.tv_message)
        text.text = msg

        val toast = Toast(this)
        toast.setGravity(Gravity.TOP, 0, this.getScreenHeight() / 3)
        toast.duration = Toast.LENGTH_SHORT
        toast.view = layout
        toast.show()
        resultCode = 200
        onBackPressed()
    }
}
