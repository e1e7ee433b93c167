package com.torvenia.common.component.viewGroup.slideback;

import android.app.Activity;

/**
 * Implemented by activities. canBeSlideBack() is checked on the activity about to be revealed
 * before its content view is borrowed.
 */
public interface SlideBackManager {

    /**
     * Determines whether this {@link Activity} support SlideBackManager.
     * @return true if support SlideBackManager.
     */
    boolean supportSlideBack();

    /**
     * Return this {@link Activity} should be support slide back.
     * @return return true if slide back be enabled.
     */
    boolean canBeSlideBack();

    /**
     * Get the {@link Activity} which manage slide back.
     * @return target {@link Activity}.
     */
    Activity getSlideActivity();

}
