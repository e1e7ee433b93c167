package com.torvenia.common.component.viewGroup.slideback;

import android.view.MotionEvent;

/**
 * Sees every touch of an activity before the activity does; the activity finishing calls reset.
 */
public interface SwipeIntercept {

    /**
     * @return true when the touch belongs to the swipe and must not reach the page.
     */
    boolean handleTouchEvent(MotionEvent event);

    void reset();
}
