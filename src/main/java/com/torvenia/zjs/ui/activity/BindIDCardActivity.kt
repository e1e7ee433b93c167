/*
 * Runs the real-name verification screen: the user types a name and an ID number, the ID through a
 * custom identity keyboard bound to et_id_num, then taps tv_auth to hand both to
 * BindIDCardPresenter. The presenter answers through onBindSuccess or showBindError, and both
 * close the progress dialog opened on submit. initView, called from onCreate, sets up the window,
 * the input watchers and the keyboard. keyboardIdentity is lateinit, so onBackPressed and
 * dispatchTouchEvent depend on that setup having run first. Back presses and outside touches close
 * the custom keyboard before doing anything else.
 */
package com.torvenia.zjs.ui.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText

import com.google.android.material.snackbar.Snackbar
import com.torvenia.common.component.dialog.ProgressDialog
import com.torvenia.common.component.viewGroup.mvp.BaseActivity
import com.torvenia.common.extentions.formatStringColor
import com.torvenia.common.extentions.isIDNumber
import com.torvenia.common.utils.BaseApp
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.event.JLLibraryMessage
import com.torvenia.zjs.presenter.BindIDCardPresenter
import com.torvenia.zjs.ui.view.identitykeyboard.KeyboardIdentity
import com.torvenia.zjs.ui.view.identitykeyboard.KeyboardUtils
import com.torvenia.zjs.utils.getStatusBarHeight
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IBindIDCardView

import kotlinx.android.synthetic.main.activity_bind_idcard.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.topPadding

class BindIDCardActivity : BaseActivity<IBindIDCardView, BindIDCardPresenter>(), IBindIDCardView {
    private lateinit var keyboardIdentity: KeyboardIdentity
    /**
     * One dialog instance is reused for every submit; dismissProgress checks its dialog before
     * closing it.
     */
    private val progressDialog = ProgressDialog()
    /**
     * 初始化键盘
     */
    private fun initKeyboard() {
        keyboardIdentity = KeyboardIdentity(this)
        KeyboardUtils.bindKeyboard(keyboardIdentity,
            et_id_num)
        et_name.requestFocus()
    }

    private fun showProgressDialog() {
        progressDialog.showProgress(supportFragmentManager)
        // Runs the queued fragment transaction at once, so the dialog is in place before the
        // request starts and a fast reply can find it to dismiss.
        supportFragmentManager.executePendingTransactions()
    }

    override fun onBindSuccess() {
        dismissProgress()
        showToast(R.string.real_name_certificate_succeed)
        // Marks the shared user record as certified before other screens are told to refresh by
        // the posted event.
        ZJSApplication.getInstance().userInfo.isCertified = 1
        EventBus.getDefault()
            .post(JLLibraryMessage.RefreshInfo())
        finish()
    }

    override fun showBindError() {
        dismissProgress()
        showToast(R.string.certificate_failed)
    }

    override fun onBackPressed() {
        // While the keyboard is showing, a back press only hides it; the screen closes on the next
        // press.
        if (keyboardIdentity.isShowing) {
            keyboardIdentity.hideKeyboard()
        } else {
            super.onBackPressed()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_idcard
    }

    override fun createPresenter(): BindIDCardPresenter {
        return BindIDCardPresenter(this)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN is checked, so the keyboard is hidden once at the start of a
            // gesture, and the event is passed on either way.
            if (isTouchOutsideKeyboard(currentFocus, ev)) {
                keyboardIdentity.hideKeyboard()
            }
        }
        return super.dispatchTouchEvent(ev)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView() {
        tv_page_title.setText(R.string.real_name_auth)
        // The layout is extended under a transparent status bar below, so the toolbar is pushed
        // down by the bar's height.
        toolbar.topPadding = getStatusBarHeight()
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        // Dark status and navigation bar icons are requested only outside night mode; in night
        // mode both flags are cleared with and/inv so other visibility bits are kept.
        val lightMode = !BaseApp.INSTANCE.isNightMode()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            var decorViewValue = decorView.systemUiVisibility
            val flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            val flag_step = View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            decorViewValue = if (lightMode) {
                decorViewValue or flag or flag_step
            } else {
                decorViewValue and flag.inv() and flag_step.inv()
            }
            decorView.systemUiVisibility = decorViewValue
        }
        setSupportActionBar(toolbar)
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (et_name.text.isNotEmpty() && et_id_num.text.isNotEmpty()) {
                    // Selection only changes how the button looks; the click handler repeats the
                    // same non-empty check.
                    tv_auth.isSelected = true
                    tv_auth.setTextColor(resources.getColor(R.color.white))
                } else {
                    tv_auth.isSelected = false
                    tv_auth.setTextColor(resources.getColor(R.color.text_secondary))
                }
            }

            override fun afterTextChanged(p0: Editable?) {
            }
        }
        // The colored range comes from the length of the text tv_desc shows before it is replaced:
        // for 40 characters it is 24 to 40, the last 16.
        val length = tv_desc.text.length
        tv_desc.text = getString(R.string.auth_description).formatStringColor(
            resources.getColor(R.color.accent_blue),
            length - 16,
            length
        )
        et_name.addTextChangedListener(watcher)
        et_id_num.addTextChangedListener(watcher)
        tv_auth.setOnClickListener {
            if (et_name.text.isNotEmpty() && et_id_num.text.isNotEmpty()) {
                // Name and ID are written to the shared user info before the presenter call, so
                // they are set whatever the outcome; an ID failing isIDNumber only shows a
                // Snackbar.
                if (et_id_num.text.toString().isIDNumber()) {
                    showProgressDialog()
                    ZJSApplication.getInstance().userInfo.certified_name = et_name.text.toString()
                    ZJSApplication.getInstance().userInfo.idCard = et_id_num.text.toString()
                    presenter.certificate(et_name.text.toString(), et_id_num.text.toString())
                } else {
                    Snackbar
                        .make(tv_auth, R.string.hint_id_card_wrong, Snackbar.LENGTH_SHORT)
                        .show()
                }
            }
        }
        initKeyboard()
    }

    /**
     *  Dismiss dialog
     */
    private fun dismissProgress() {
        // Skips dismissal when no dialog exists or it is already hidden.
        if (progressDialog.dialog != null && progressDialog.dialog?.isShowing == true) {
            progressDialog.dismiss()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                // Toolbar home goes through onBackPressed, so an open keyboard is hidden first;
                // super is still called afterwards.
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * 判断用户点击是否在输入框以外
     */
    private fun isTouchOutsideKeyboard(v: View?, event: MotionEvent): Boolean {
        val keyboardPosition = intArrayOf(0, 0)
        keyboard_view.getLocationInWindow(keyboardPosition)
        val keyboardTop = keyboardPosition[1]
        // A keyboard top of 0 is taken to mean the keyboard is not placed, and then no touch
        // counts as outside.
        if (keyboardTop == 0) return false
        if (v != null) {
            if (v is EditText) {
                val leftTop = intArrayOf(0, 0)
                //获取输入框当前的location位置
                v.getLocationInWindow(leftTop)
                val top = leftTop[1]
                val bottom = top + v.getHeight()
                // True for a touch above the focused EditText or between its bottom and the
                // keyboard top; for example, with the field at 300..380 and the keyboard at 1200,
                // a touch at y 500 is true and one at 350 is false.
                if (event.y < top
                    || (event.y > bottom
                        && event.y < keyboardTop)
                ) {
                    //点击在输入框上方，或在输入框与键盘之间
                    return true
                }
            }
        }
        return false
    }
}
