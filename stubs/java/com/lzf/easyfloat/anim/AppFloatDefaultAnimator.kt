// Stand-in for EasyFloat (com.lzf.easyfloat), not served by the registry: a window fades in when it is added.
package com.lzf.easyfloat.anim

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View

open class AppFloatDefaultAnimator {
    open fun enterAnim(view: View): Animator? = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(200)
}
