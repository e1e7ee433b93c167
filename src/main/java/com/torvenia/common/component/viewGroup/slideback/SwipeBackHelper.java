/*
 * Drives an edge swipe that drags the current activity right to reveal the previous one, then
 * finishes it on release. handleTouchEvent picks out the events that belong to the gesture and
 * posts messages to this main-looper Handler, where handleMessage does all view work. During a
 * swipe, ViewManager borrows the previous activity's content view into contentLayout at index 0
 * and adds a shadow strip at index 1, so the current page is at index 2. On release the views
 * either animate back and the borrowed view is returned, or they animate off and the activity
 * finishes.
 */
package com.torvenia.common.component.viewGroup.slideback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.torvenia.common.R;
import com.torvenia.common.utils.core.ActivityManager;

public class SwipeBackHelper extends Handler implements SwipeIntercept {

    /**
     * Durations in milliseconds of the finish animation and of the settle-back animation.
     */
    private static final int ANIM_DURATION_SLIDE_BACK = 300;
    private static final long ANIM_DURATION_RESTORE = 150;

    /**
     * Message codes handled in handleMessage; reset removes every one of them.
     */
    private static final int MSG_PREPARE = 1;
    private static final int MSG_UPDATE = 2;
    private static final int MSG_END = 3;
    private static final int MSG_SETTLE = 4;
    private static final int MSG_RESTORE = 5;
    private static final int MSG_SLIDE_BACK = 6;
    private static final int MSG_SLIDE_BACK_DONE = 7;

    /**
     * Width in dp of the strip along the left screen edge where a swipe may start.
     */
    private static final int EDGE_SIZE_DP = 20;

    /**
     * A move shorter than this many pixels does not start a drag.
     */
    public int touchSlop;
    /**
     * Width in pixels of the edge strip; at density 3.0, 20 dp becomes 60.
     */
    public int edgeSize;
    /**
     * Read once, from supportSlideBack; when false, no touch is ever consumed.
     */
    public boolean enabled;

    public AnimatorSet animatorSet;

    /**
     * While true, every touch is consumed; only the settle-back path clears it, because the finish
     * path ends the activity.
     */
    public boolean animating;
    /**
     * @see #findContentView(Activity)
     */
    public FrameLayout contentLayout;

    public ViewManager viewManager;

    public Activity activity;

    public SwipeBackHelper(SlideBackManager manager) {
        // The main looper makes every message, and so every view change, run on the UI thread.
        super(Looper.getMainLooper());
        activity = manager.getSlideActivity();
        contentLayout = findContentView(activity);
        enabled = manager.supportSlideBack();
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        edgeSize = (int) (EDGE_SIZE_DP * activity.getResources().getDisplayMetrics().density);
        viewManager = new ViewManager();
    }

    /**
     * Manages the views moved into {@link #contentLayout} while sliding back.
     */
    class ViewManager {

        public Activity previousActivity;

        /**
         * Content view of {@link #previousActivity}.
         */
        public View previousView;

        /**
         * Shadow strip, 50 px wide, parked at x = -50 so it sits just off the left edge until the
         * drag moves it.
         */
        public View shadowView;

        /**
         * Puts a PreviousPageView below everything else; it paints the previous page on its next
         * draw, so the screen keeps showing that page after the real view is handed back.
         */
        public final void addPreviousPageView() {
            FrameLayout container = contentLayout;
            View previousPage = previousView;
            PreviousPageView ppv = new PreviousPageView(activity);
            container.addView(ppv, 0);
            ppv.setPreviousPage(previousPage);
        }

        /**
         * If the strip already has a parent, it is removed, which nulls the field, and the
         * recursive call builds a fresh unattached strip, so the recursion goes only one level
         * deep.
         */
        public final synchronized void addShadowView() {
            if (shadowView == null) {
                shadowView = new ShadowView(activity);
                shadowView.setX(-50);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(50, FrameLayout.LayoutParams.MATCH_PARENT);
            FrameLayout container = contentLayout;
            if (shadowView.getParent() == null) {// Ensure shadowView not attached to any parent.
                // Index 1 places the shadow above the borrowed page at 0 and below the current
                // page.
                container.addView(shadowView, 1, params);
            } else {
                removeShadowView();
                addShadowView();
            }
        }

        /**
         * Returns false, with both fields cleared, when this layout is empty, when there is no
         * previous activity, when the previous activity is a SlideBackManager that refuses, or
         * when its content is missing or empty. An activity that is not a SlideBackManager is
         * accepted.
         */
        public final boolean attachPreviousActivity() {
            if (contentLayout.getChildCount() == 0) {
                previousActivity = null;
                previousView = null;
                return false;
            }
            if ((previousActivity = ActivityManager.getPreviousActivity()) == null) {
                previousActivity = null;
                previousView = null;
                return false;
            } else if (previousActivity instanceof SlideBackManager) {
                if (!((SlideBackManager) previousActivity).canBeSlideBack()) {
                    previousActivity = null;
                    previousView = null;
                    return false;
                }
            }
            // This local hides the field: it is the previous activity's layout, while
            // getContentLayout() returns this activity's layout.
            FrameLayout contentLayout = findContentView(previousActivity);
            if (contentLayout == null || contentLayout.getChildCount() == 0) {
                previousActivity = null;
                previousView = null;
                return false;
            }
            previousView = contentLayout.getChildAt(0);
            // A View can have only one parent, so it is detached from the previous activity before
            // it goes to the bottom of this stack.
            contentLayout.removeView(previousView);
            getContentLayout().addView(previousView, 0);
            return true;
        }

        /**
         * The index counts the borrowed views in front of the page: with both the previous view
         * and the shadow present the page is child 2, and with neither it is child 0.
         */
        public final View getCurrentPageView() {
            int index = 0;
            if (getViewManager().previousView != null) {
                ++index;
            }
            if (getViewManager().shadowView != null) {
                ++index;
            }
            return getContentLayout().getChildAt(index);
        }

        public final synchronized void removeShadowView() {
            if (shadowView == null) {
                return;
            }
            FrameLayout parent = findContentView(activity);
            parent.removeView(shadowView);
            shadowView = null;
        }

        /**
         * Moves the borrowed view back to the end of the previous activity's content; if that
         * activity is gone or finishing, the view is only detached.
         */
        public final void restorePreviousView() {

            View previousPage = previousView;
            if (previousPage == null) {
                return;
            }

            FrameLayout container = contentLayout;
            previousPage.setX(0);// must reset x,otherwise it will be jump.
            container.removeView(previousPage);
            previousView = null;

            if (previousActivity == null || previousActivity.isFinishing()) {
                return;
            }
            findContentView(previousActivity).addView(previousPage);
            previousActivity = null;
        }

    }

    /**
     * Whether action drop on edge.
     */
    public boolean edgeTouch;

    public boolean dragging;

    /**
     * Last raw X of the touch.
     */
    public float lastX;

    public float offsetX;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int offX;
        switch (msg.what) {
            case MSG_PREPARE:
                // Closes the soft keyboard before the page starts moving.
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                View focusView = activity.getCurrentFocus();
                if(focusView != null) {
                    imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0); // hide immediately.
                }
                // Without a previous page nothing is set up, and later updates post MSG_RESTORE.
                if(!viewManager.attachPreviousActivity()) {
                    break;
                }
                viewManager.addShadowView();
                // Three children means the previous page, the shadow and the current page are all
                // in place. A page with no background would let the previous page show through, so
                // it gets the theme's window colour.
                if (getContentLayout().getChildCount() >= 3) {
                    View pageView = viewManager.getCurrentPageView();
                    if (pageView.getBackground() == null) {
                        pageView.setBackgroundColor(getBackgroundColor());
                    }
                }
                break;
            case MSG_UPDATE:
                updateOffset(msg.getData().getFloat("currentPointX"));
                break;
            case MSG_END:
                offX = activity.getResources().getDisplayMetrics().widthPixels;
                // A zero offset means the finger never moved the page, so the borrowed views are
                // returned at once, without animation.
                if (offsetX == 0) {    
                    if (getContentLayout().getChildCount() >= 3) {
                        viewManager.removeShadowView();
                        viewManager.restorePreviousView();
                    }
                } else if(offsetX > (offX / 4)) {
                    sendEmptyMessage(MSG_SLIDE_BACK);
                } else {
                    sendEmptyMessage(MSG_SETTLE);
                }
                break;
            case MSG_SETTLE:
                animateSlide(true);
                break;
            case MSG_RESTORE:
                // Clears the drag state and hands the borrowed view back; updateOffset also posts
                // this when a view is missing.
                offsetX = 0;
                dragging = false;
                viewManager.removeShadowView();
                viewManager.restorePreviousView();
                break;
            case MSG_SLIDE_BACK:
                animateSlide(false);
                break;
            case MSG_SLIDE_BACK_DONE:
                // The placeholder goes in before the real view is handed back, so the closing
                // activity still shows the previous page while it fades out.
                viewManager.addPreviousPageView();
                viewManager.removeShadowView();
                viewManager.restorePreviousView();
                Activity activity = this.activity;
                activity.finish();
                activity.overridePendingTransition(android.R.anim.fade_in, R.anim.hold_on);
                break;
            default:
                break;
        }
    }

    /**
     * Animates the three views together from their drag positions. On restore they slide back to
     * rest; otherwise everything moves one screen width right. The listener posts the follow-up
     * message when the animation ends.
     */
    public final void animateSlide(final boolean restore) {

        View previousPage = viewManager.previousView;
        View shadowView = viewManager.shadowView;
        View currentPage = viewManager.getCurrentPageView();
        // With no borrowed page or no current page there is nothing to move, and no message is
        // posted.
        if (previousPage == null || currentPage == null) {
            return;
        }

        int offX = activity.getResources().getDisplayMetrics().widthPixels;

        Interpolator interpolator = new DecelerateInterpolator(2f);

        ObjectAnimator pageAnim = new ObjectAnimator();
        pageAnim.setInterpolator(interpolator);
        pageAnim.setProperty(View.TRANSLATION_X);
        // The previous page moves at a third of the drag speed: with width 900 and offsetX 300 it
        // starts at 100 - 300 = -200 and ends at -300 on restore or at 0 on finish.
        pageAnim.setFloatValues(offsetX / 3 - offX / 3, restore ? -offX / 3 : 0f);
        pageAnim.setTarget(previousPage);

        ObjectAnimator shadowAnim = new ObjectAnimator();
        shadowAnim.setInterpolator(interpolator);
        shadowAnim.setProperty(View.TRANSLATION_X);
        shadowAnim.setFloatValues(offsetX - 50, restore ? 50 : offX + 50);
        shadowAnim.setTarget(shadowView);

        ObjectAnimator currentPageAnim = new ObjectAnimator();
        currentPageAnim.setInterpolator(interpolator);
        currentPageAnim.setProperty(View.TRANSLATION_X);
        currentPageAnim.setFloatValues(offsetX, restore ? 0f : offX);
        currentPageAnim.setTarget(currentPage);

        animatorSet = new AnimatorSet();
        animatorSet.setDuration(restore ? ANIM_DURATION_RESTORE : ANIM_DURATION_SLIDE_BACK);
        animatorSet.playTogether(pageAnim, shadowAnim, currentPageAnim);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (restore) {
                    animating = false;
                    // Positions are reset before MSG_RESTORE, so the returned view and the current
                    // page are not left shifted.
                    previousPage.setX(0);// reset X to zero.
                    shadowView.setX(-50);
                    currentPage.setX(0);
                    sendEmptyMessage(MSG_RESTORE);
                } else {
                    sendEmptyMessage(MSG_SLIDE_BACK_DONE);
                }
            }
        });
        animatorSet.start();

        animating = true;
    }

    /**
     * Adds the movement since the last event to offsetX, clamps it at zero so the page cannot go
     * left of its rest position, then places all three views from it.
     */
    public final synchronized void updateOffset(float currentX) {
        int offX = activity.getResources().getDisplayMetrics().widthPixels;
        View previousPage = viewManager.previousView;
        View shadowView = viewManager.shadowView;
        View currentPage = viewManager.getCurrentPageView();
        if (previousPage == null || currentPage == null || shadowView == null) {
            sendEmptyMessage(MSG_RESTORE);// make sure restore views to original parent.
            return;
        }
        offsetX += currentX - lastX;
        lastX = currentX;
        if (offsetX < 0) {
            offsetX = 0;
        }
        // Example with width 1080 and offsetX 300: the previous page goes to -360 + 100 = -260,
        // the shadow to 250 and the current page to 300.
        previousPage.setX(-offX / 3 + (offsetX / 3f));
        shadowView.setX(offsetX - 50f);
        currentPage.setX(offsetX);
    }

    /**
     * Reads the theme's windowBackground as a colour and falls back to transparent when the
     * attribute gives none; the TypedArray is recycled even if reading throws.
     */
    public final int getBackgroundColor() {
        TypedArray a = null;
        try {
            a = activity.getTheme().obtainStyledAttributes(new int[]{
                    android.R.attr.windowBackground});
            int defaultValue = ContextCompat.getColor(activity, android.R.color.transparent);
            return a.getColor(0, defaultValue);
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }

    /**
     * During a drag, the borrowed view is given back and a placeholder is left in its place.
     * Cancelling the animator runs its end listener, which posts a message, so the message
     * removals must come after the cancel.
     */
    @Override
    public void reset() {
        if (dragging) {
            viewManager.addPreviousPageView();
            viewManager.restorePreviousView();
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        removeMessages(MSG_PREPARE);
        removeMessages(MSG_UPDATE);
        removeMessages(MSG_END);
        removeMessages(MSG_SETTLE);
        removeMessages(MSG_RESTORE);
        removeMessages(MSG_SLIDE_BACK);
        removeMessages(MSG_SLIDE_BACK_DONE);
        // The earlier steps still read activity, so it can only be cleared after them.
        this.activity = null;// must be call at last.
    }

    /**
     * Returns the window's android.R.id.content container, cast to FrameLayout.
     */
    public final FrameLayout findContentView(Activity activity) {
        return (FrameLayout) activity.findViewById(android.R.id.content);
    }

    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        // Returning true consumes the event; while an animation runs, every event is swallowed.
        if (!enabled) {
            return false;
        } else if (animating) {
            return true;
        }

        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        final int offset = 0;

        if (action == MotionEvent.ACTION_DOWN) {
            this.lastX = event.getRawX();
            // The edge check uses the raw screen X of the down event, and its result holds for the
            // whole gesture; a gesture that starts elsewhere is never consumed.
            this.edgeTouch = lastX >= offset && lastX <= offset + edgeSize;
        }

        if (!edgeTouch) {
            return false;
        }

        final int index = event.getActionIndex();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Setup is queued, but the down event is not consumed, so the page still receives
                // it.
                sendEmptyMessage(MSG_PREPARE);
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the first pointer drives the drag.
                if (index != 0) {
                    return dragging;
                }
                float currentX = event.getRawX();
                boolean wasDragging = dragging;
                if (!wasDragging) {
                    // Nothing is consumed until the finger travels touchSlop from the down point;
                    // for example, with a slop of 24 px, a 10 px move returns false.
                    if (Math.abs(currentX - lastX) < touchSlop) {
                        return false;
                    }
                    dragging = true;
                }
                Bundle data = new Bundle();
                data.putFloat("currentPointX", currentX);
                Message msg = obtainMessage();
                msg.what = MSG_UPDATE;
                msg.setData(data);
                sendMessage(msg);
                // Cancel the touch for the page once dragging starts.
                if (wasDragging != dragging) {
                    // The copy goes straight to the window's view hierarchy, so the page drops any
                    // press or scroll it had started.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    this.activity.getWindow().superDispatchTouchEvent(cancel);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_POINTER_UP:
                // With no offset, the gesture ends without being consumed. A dragging primary
                // pointer ends the gesture and is consumed; a secondary pointer lifting during a
                // drag is consumed without ending it.
                if(offsetX == 0){
                    dragging = false;
                    sendEmptyMessage(MSG_END);
                    return false;
                } else if(dragging && index == 0){
                    dragging = false;
                    sendEmptyMessage(MSG_END);
                    return true;
                } else if(dragging && index != 0){
                    return true;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Extra fingers that come down during a drag are swallowed.
                if (dragging) {
                    return true;
                }
                break;
            default:
                dragging = false;
                break;
        }

        return false;
    }

    private ViewManager getViewManager() {
        return viewManager;
    }

    private FrameLayout getContentLayout() {
        return contentLayout;
    }
}
