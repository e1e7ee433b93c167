/*
 * Base activity that lazily binds a data-binding layout and a ViewModel whose class is resolved by
 * CommonUtil. onCreate makes the status bar transparent with content drawn beneath it and applies
 * a dark status bar. It then installs the swipe-back helper if enabled and sets the binding's
 * lifecycle owner. Only after that does it call initView, observe and initData in that order.
 * Touch events reach the swipe helper first when it exists, and finish resets and drops it.
 * getDelegate swaps in the skin delegate while withSkinSupport returns true.
 */
package com.torvenia.common.base

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.SkinAppCompatDelegateImpl
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.torvenia.common.component.dialog.ProgressDialog
import com.torvenia.common.component.viewGroup.BaseSkinCompatActivity
import com.torvenia.common.component.viewGroup.slideback.SlideBackManager
import com.torvenia.common.component.viewGroup.slideback.SwipeBackHelper
import com.torvenia.common.component.viewGroup.slideback.SwipeIntercept
import com.torvenia.common.utils.CommonUtil
import com.torvenia.common.utils.StatusBarUtil

abstract class BaseVmActivity<VB : ViewDataBinding, VM : BaseViewModel<*>> : BaseSkinCompatActivity() {
    /**
     * Stays null when slide back is off, and becomes null again after finish; dispatchTouchEvent
     * branches on it.
     */
    var mSwipeBackHelper: SwipeIntercept? = null
    val pDialog: ProgressDialog by lazy {
        ProgressDialog()
    }

    open fun withSkinSupport() = true
    abstract fun getLayoutId(): Int
    abstract fun initView()
    open fun initData() {}

    @Suppress("UNCHECKED_CAST")
    val mViewModel: VM by lazy {
        // ViewModelProvider(this) scopes the ViewModel to this activity, so it outlives
        // configuration changes.
        ViewModelProvider(this).get(CommonUtil.getViewModelClass(this)) as VM
    }

    val mBinding by lazy {
        // The first read calls setContentView, so reading mBinding in onCreate is what attaches
        // the layout.
        DataBindingUtil.setContentView<VB>(this, getLayoutId())
    }


    /**
     * 返回true时支持侧滑返回
     */
    open fun withSlideBack(): Boolean {
        return true
    }


    private fun initIfSlideBack() {
        // The null check keeps a single helper even if this runs again.
        if (withSlideBack() && mSwipeBackHelper == null) {
            mSwipeBackHelper = SwipeBackHelper(object : SlideBackManager {
                override fun getSlideActivity(): Activity {
                    return this@BaseVmActivity
                }

                override fun canBeSlideBack(): Boolean {
                    return true
                }

                override fun supportSlideBack(): Boolean {
                    return true
                }
            })
        }
    }


    /**
     * Chosen on each call; while withSkinSupport returns true, the skin-aware delegate from
     * SkinAppCompatDelegateImpl.get is used instead of the default one.
     */
    override fun getDelegate(): AppCompatDelegate {
        return if(withSkinSupport()){
            SkinAppCompatDelegateImpl.get(this, this)
        } else{
            super.getDelegate()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // On API 21 and up, clearing the translucent flag and drawing system bar backgrounds lets
        // statusBarColor apply, and the layout flags let content extend under the bar; KitKat
        // falls back to a translucent status bar.
        if (Build.VERSION.SDK_INT >= 21) {
//          21版本以上需要设置状态栏才行：
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }


        StatusBarUtil.applyDarkStatusBar(this)
        initIfSlideBack()
        // This first access inflates the layout, and the lifecycle owner lets LiveData in bindings
        // update; it must come before initView uses the views.
        mBinding.lifecycleOwner = this
        initView()
        observe()
        initData()
    }

    open fun observe() {}

    fun showProgressDialog() {
        pDialog.showProgress(supportFragmentManager)
        // Runs the dialog fragment transaction at once, so the dialog is added before this
        // returns.
        supportFragmentManager.executePendingTransactions()
    }

    fun closeProgressDialog() {
        // The dialog is null until first shown, and dismiss is called only while it is showing.
        pDialog.dialog?.let {
            if (it.isShowing) {
                pDialog.dismiss()
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // When the helper handles the event, it returns true without passing it to super;
        // otherwise dispatch goes on as normal.
        return if (mSwipeBackHelper == null) {
            super.dispatchTouchEvent(ev)
        } else (mSwipeBackHelper?.handleTouchEvent(ev) == true
                || super.dispatchTouchEvent(ev))

    }

    override fun finish() {
        // The helper is reset before its reference is dropped, so later touches use normal
        // dispatch.
        mSwipeBackHelper?.reset()
        mSwipeBackHelper = null
        super.finish()
    }
}
