/*
 * Base fragment that inflates its binding in onCreateView and then, in onViewCreated, sets the
 * view lifecycle owner and calls initView, observe, initListeners and initData in that order.
 * onFirstResume fires only on the first onResume of this instance. The ViewModel is resolved
 * through CommonUtil and scoped to the fragment.
 */
package com.torvenia.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.torvenia.common.utils.CommonUtil

abstract class BaseVmFragment<VB : ViewDataBinding, out VM : BaseViewModel<*>> : Fragment() {

    abstract fun getLayoutId(): Int
    abstract fun initView()
    open fun initData() {}

    @Suppress("UNCHECKED_CAST")
    val mViewModel: VM by lazy {
        ViewModelProvider(this).get(CommonUtil.getViewModelClass(this)) as VM
    }

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mBinding: VB

    private var firstResumed = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToParent is false because the fragment manager adds the returned root itself.
        mBinding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
        return mBinding.root
    }

    open fun onFirstResume(){}

    override fun onResume() {
        super.onResume()
        // The flag is a plain field that is not saved, so a recreated fragment instance fires
        // onFirstResume again.
        if (!firstResumed){
            onFirstResume()
            firstResumed = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // viewLifecycleOwner rather than the fragment, so bindings stop observing when the view is
        // destroyed while the fragment lives on.
        mBinding.lifecycleOwner = viewLifecycleOwner
        initView()
        observe()
        initListeners()
        initData()
    }
    open fun initListeners(){}

    open fun observe() {}

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
