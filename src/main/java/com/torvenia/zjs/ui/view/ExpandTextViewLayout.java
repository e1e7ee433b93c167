/*
 * Shows long text clipped to a line limit, with a toggle that expands or collapses it through a
 * view Animation subclass. Button labels come from string resources. Setting text flags a
 * re-measure. onMeasure lays the text out unlimited, records fullTextHeight, re-applies maxLines
 * when collapsed and shows the toggle only for text longer than maxLines. The collapsed height
 * comes from a posted runnable when collapsed, or from an extra limited measure pass when
 * expanded. A click flips isCollapsed, sets the label, notifies the listener and runs
 * ExpandCollapseAnimation, which rewrites the layout height on every frame.
 */
package com.torvenia.zjs.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvenia.zjs.R;

public class ExpandTextViewLayout extends LinearLayout {

    public TextView contentView;
    public TextView expandButton;
    public int maxLines = 0;
    public int animDuration = 0;
    public boolean needsMeasure = false;
    public int fullTextHeight = 0;
    public boolean isCollapsed = true;
    public int expandedHeight = 0;
    /**
     * Layout height minus the text view's height, the space taken by the toggle row and padding.
     */
    public int extraHeight = 0;
    public OnExpandStateChangeListener stateListener;
    /**
     * True between the animation listener's start and end callbacks.
     */
    public boolean isAnimating = false;

    public ExpandTextViewLayout(Context context) {
        this(context, null);
    }

    public ExpandTextViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public final void readAttributes(final Context context, final AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandTextViewLayout);
        // Line limit defaults to 4 and the animation duration to 200 ms. Labels are not read from
        // attributes here.
        maxLines = a.getInteger(3, 4);//4行
        animDuration = a.getInteger(0, 200);//默认动画时长
        a.recycle();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        System.out.println("expand onFinishInflate");

        // Index 0 must be the text TextView and index 1 the toggle TextView.
        contentView = (TextView) getChildAt(0);
        expandButton = (TextView) getChildAt(1);

        //默认点击展开事件
        expandButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("expand click");
                // The state flips first, so the branch below handles the new state.
                isCollapsed = !isCollapsed;
                Animation animation;
                if (isCollapsed) {
                    expandButton.setText(getContext().getString(R.string.all_text));
                    if (stateListener != null) {
                        stateListener.onExpandStateChanged(true);
                    }
                    // Starts from the current height, which reflects the last frame if an earlier
                    // animation was cut short.
                    animation = new ExpandCollapseAnimation(getHeight(), expandedHeight);
                } else {
                    expandButton.setText(getContext().getString(R.string.retract_text));
                    if (stateListener != null) {
                        stateListener.onExpandStateChanged(false);
                    }
                    // Expands to all text lines plus extraHeight, so the toggle row stays visible
                    // under the text.
                    animation = new ExpandCollapseAnimation(getHeight(), fullTextHeight + extraHeight);
                }
                // The real size persists through the layout params written each frame; fill-after
                // keeps the end transformation.
                animation.setFillAfter(true);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Detaches the finished animation. The height stays because it is stored
                        // in the layout params.
                        clearAnimation();
                        isAnimating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                // Clears any running animation so only one drives the height.
                clearAnimation();
                startAnimation(animation);
            }
        });
    }

    /**
     * When needsMeasure is set, measures the text unlimited to count lines and get the full
     * height. It then re-applies the limit and shows the toggle when the text is longer than
     * maxLines. Text that fits leaves the toggle hidden.
     */
    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //隐藏、无需重新测量时，不处理
        if (getVisibility() == GONE || !needsMeasure) {
            // With no new text, the previous limit, toggle visibility and heights are kept.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Cleared first, so only the first measure after new text recomputes heights.
        needsMeasure = false;
        expandButton.setVisibility(GONE);
        contentView.setMaxLines(Integer.MAX_VALUE);//解除最大行数
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //全文行数小于最大行，不处理
        if (contentView.getLineCount() <= maxLines) {
            // For example, 3 lines with maxLines 4 return here with no toggle.
            return;
        }

        //测得全文本高度
        fullTextHeight = measureTextHeight(contentView);
        if (isCollapsed) {
            contentView.setMaxLines(maxLines);//折叠时，才设置最大行数
        }
        expandButton.setVisibility(VISIBLE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Heights are recorded while collapsed after layout. When the layout is measured expanded,
        // the collapsed heights are taken from an extra measure pass with maxLines applied.
        if (isCollapsed) {
            //高度差在TextView post的Runnable中获取
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    // Uses laid-out heights, which are ready once this posted runnable runs after
                    // layout.
                    extraHeight = getHeight() - contentView.getHeight();//计算高度差
                    //需要设置为getMeasuredHeight
                    expandedHeight = getMeasuredHeight();
                }
            });
        } else {
            // Extra limited pass to get the collapsed height. For example, a measured 200 with the
            // text view at 160 gives expandedHeight 200 and extraHeight 40. The limit is then
            // lifted and the layout measured again, so the expanded size is what remains.
            contentView.setMaxLines(maxLines);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            expandedHeight = getMeasuredHeight();
            extraHeight = expandedHeight - contentView.getMeasuredHeight();
            contentView.setMaxLines(Integer.MAX_VALUE);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Never intercepts, so the toggle still receives its clicks.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * 测量文本高度
     *
     * @param textView the target textView
     * @return TextView的高度
     */
    public final int measureTextHeight(final TextView textView) {
        // The bottom of the last line plus the compound paddings; 5 lines of 18 px give 90 before
        // padding. The text view must have a layout.
        return textView.getLayout().getLineTop(textView.getLineCount()) + textView.getCompoundPaddingBottom() + textView.getCompoundPaddingTop();
    }

    /**
     * 设置控件显示的文本内容
     */
    public void setText(String text) {
        // Flags a re-measure and resets the height to wrap content, dropping the fixed height left
        // by an animation. The params are null before the view has a parent.
        needsMeasure = true;
        if (getLayoutParams() != null) {
            getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        contentView.setText(text);
    }

    public void setSpanText(SpannableString text) {
        needsMeasure = true;
        if (getLayoutParams() != null) {
            getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        contentView.setText(text);
    }

    /**
     * 设置文本，以及收起状态，通过重置LayoutParams来完成设置
     *
     * @param text      设置的文本
     * @param collapsed 是否为收起状态
     */
    public void setTextWithState(String text, boolean collapsed) {
        // The label is set directly because no click occurs. Any running animation is cleared so
        // its frames cannot overwrite the height reset below.
        isCollapsed = collapsed;
        if (collapsed) {
            expandButton.setText(getContext().getString(R.string.all_text));
        } else {
            expandButton.setText(getContext().getString(R.string.retract_text));
        }
        //取消之前的动画
        clearAnimation();
        setText(text);
        // 还原状态，和高度设置，目的是重新测量高度
        getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    public void setListener(OnExpandStateChangeListener listener) {
        this.stateListener = listener;
    }

    /**
     * 展开、收起状态变化监听
     */
    public interface OnExpandStateChangeListener {
        /**
         * 状态切换
         *
         * @param collapsed 收起
         */
        public void onExpandStateChanged(boolean collapsed);
    }

    /**
     * Animates the layout height from startHeight to endHeight over animDuration. willChangeBounds
     * returns true because every frame changes the layout size.
     */
    private class ExpandCollapseAnimation extends Animation {
        public int startHeight;
        public int endHeight;

        public ExpandCollapseAnimation(final int startHeight, final int endHeight) {
            setDuration(animDuration);
            this.startHeight = startHeight;
            this.endHeight = endHeight;
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // For example, start 100, end 300 and an interpolated time of 0.25 give 150.
            final int newHeight = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
            // While collapsing, each frame sets the collapsed height outright without using
            // newHeight; only expansion steps through newHeight.
            if (isCollapsed) {
                contentView.setMaxHeight(expandedHeight - extraHeight);
                getLayoutParams().height = expandedHeight;
            } else {
                // Caps the text view at the frame height minus the toggle-row space, so the text
                // grows with the layout.
                contentView.setMaxHeight(newHeight - extraHeight);
                getLayoutParams().height = newHeight;
            }
            requestLayout();
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }
}
