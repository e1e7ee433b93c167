package com.torvenia.common.utils

import android.os.SystemClock
import androidx.lifecycle.ViewModel
import java.lang.reflect.ParameterizedType

object CommonUtil {

    private var lastClickTime = 0L

    /** The first type argument of owner's class (or of its nearest generic superclass) that is a T. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> typeArgument(owner: Any, type: Class<*>): Class<T> {
        var cls: Class<*>? = owner.javaClass
        while (cls != null) {
            val superType = cls.genericSuperclass
            if (superType is ParameterizedType) {
                superType.actualTypeArguments.forEach {
                    val arg = (if (it is ParameterizedType) it.rawType else it) as? Class<*>
                    if (arg != null && type.isAssignableFrom(arg)) return arg as Class<T>
                }
            }
            cls = cls.superclass
        }
        throw IllegalArgumentException("${owner.javaClass.name} names no ${type.simpleName} type")
    }

    /** The ViewModel class an activity or fragment names as a type argument of its base class. */
    @JvmStatic
    fun <VM> getViewModelClass(owner: Any): Class<VM> = typeArgument(owner, ViewModel::class.java)

    /** The repository class a BaseViewModel names as its type argument. */
    @JvmStatic
    fun getRepositoryClass(viewModel: Any): Class<*> = typeArgument<Any>(viewModel, Any::class.java)

    /** True when called again within 500 ms of the last call that passed. */
    @JvmStatic
    fun isFastClick(): Boolean = isClickedWithin(500)

    @JvmStatic
    fun isDoubleClick(): Boolean = isFastClick()

    private fun isClickedWithin(millis: Long): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < millis) return true
        lastClickTime = now
        return false
    }
}
