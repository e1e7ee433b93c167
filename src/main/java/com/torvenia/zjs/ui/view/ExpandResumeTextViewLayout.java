/*
 * Shows long text clipped to a line limit in a vertical layout, with a toggle below it that
 * animates the layout between clipped and full height. The first child is the text and the second
 * is the toggle. setText, setSpanText and setTextWithState raise needsMeasure, so the next
 * onMeasure lays the text out unlimited, records fullTextHeight, re-applies maxLines when
 * collapsed and shows the toggle only if the text is longer than maxLines. A runnable posted from
 * onMeasure then records extraHeight and expandedHeight. A toggle click flips isCollapsed,
 * refreshes the button, notifies the listener and animates the height with a ValueAnimator.
 */
package com.torvenia.zjs.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvenia.zjs.R;

public class ExpandResumeTextViewLayout extends LinearLayout {

    public TextView contentView;
    public TextView expandButton;
    /**
     * Line limit while collapsed, read in readAttributes with a default of 4.
     */
    public int maxLines = 0;
    public int animDuration = 0;
    /**
     * Set by the text setters and cleared by the next onMeasure, so heights are recomputed once
     * per new text.
     */
    public boolean needsMeasure = false;
    /**
     * Height of all text lines plus the text view's compound padding; adding extraHeight gives the
     * target height for expanding.
     */
    public int fullTextHeight = 0;
    public boolean isCollapsed = true;
    /**
     * Layout height with the text limited to maxLines lines; the collapse animation ends at this
     * value.
     */
    public int expandedHeight = 0;
    public String expandText, collapseText;
    /**
     * Space the layout takes besides the text view, such as the toggle row; frames subtract it to
     * get the text view's max height.
     */
    public int extraHeight = 0;
    public OnExpandStateChangeListener stateListener;

    public ExpandResumeTextViewLayout(Context context) {
        this(context, null);
    }

    public ExpandResumeTextViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * Forces vertical orientation so the toggle sits below the text. Reads the line limit (default
     * 4), the animation duration in ms (default 200) and the two button labels, which stay null if
     * the attributes are not set.
     */
    public final void readAttributes(final Context context, final AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandTextViewLayout);
        maxLines = a.getInteger(3, 4);// 默认4行
        animDuration = a.getInteger(0, 200);//默认动画时长
        collapseText = a.getString(1);
        expandText = a.getString(2);
        a.recycle();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        System.out.println("expand onFinishInflate");

        // Child order is fixed: index 0 must be the text and index 1 the toggle, and both must be
        // TextViews or the casts fail.
        contentView = (TextView) getChildAt(0);
        expandButton = (TextView) getChildAt(1);

        //默认点击事件：全文展开或收起
        expandButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("expand click");
                // The state flips before the refresh, so a collapsed view showing expandText shows
                // collapseText after the click.
                isCollapsed = !isCollapsed;
                refreshExpandState(ExpandResumeTextViewLayout.this);

                ValueAnimator animation;
                if (isCollapsed) {//收起动画
                    if (stateListener != null) {
                        stateListener.onExpandStateChanged(true);
                    }
                    // Collapse from the current height down to the height recorded by the posted
                    // runnable in onMeasure.
                    animation = ValueAnimator.ofInt(getHeight(), expandedHeight);
                } else {//全文展开动画
                    if (stateListener != null) {
                        stateListener.onExpandStateChanged(false);
                    }
                    // Expand to the full text height plus extraHeight, so the toggle row still
                    // fits below all the text.
                    animation = ValueAnimator.ofInt(getHeight(), fullTextHeight + extraHeight);
                }
                animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        final Integer value = (Integer) animator.getAnimatedValue();
                        // Each frame caps the text view at the frame value minus extraHeight and
                        // sets the layout to the frame value. For example, a frame of 300 with
                        // extraHeight 40 limits the text to 260 px. In TextView a max height
                        // replaces an earlier max line count. requestLayout applies the new
                        // height.
                        contentView.setMaxHeight(value - extraHeight);
                        getLayoutParams().height = value;
                        requestLayout();
                    }
                });
                animation.setDuration(animDuration);
                animation.start();
            }
        });
    }

    /**
     * When needsMeasure is set, runs several measure passes. The first lifts the line limit to
     * count lines and get the full height. If the text is longer than maxLines, another pass
     * applies the limit and the toggle.
     */
    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 隐藏、无需重新测量时，不处理
        if (getVisibility() == GONE || !needsMeasure) {
            // With no new text, the previous line limit, toggle visibility and heights are kept.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Cleared first, so only the first measure after new text recomputes anything.
        needsMeasure = false;
        // Hiding the toggle and lifting the limit makes this pass lay out every line, which the
        // line count below depends on.
        expandButton.setVisibility(GONE);
        contentView.setMaxLines(Integer.MAX_VALUE);// 解除最大行
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 全文行数小于最大行，不处理
        if (contentView.getLineCount() <= maxLines) {
            // Text that fits, for example 3 lines with maxLines 4, ends here with the toggle
            // hidden and the text unlimited.
            return;
        }

        // 测得全文本高度
        fullTextHeight = measureTextHeight(contentView);
        // An expanded view keeps the text unlimited, so this pass measures it at full height.
        if (isCollapsed) {
            contentView.setMaxLines(maxLines);// 折叠时，才设置最大行
        }
        expandButton.setVisibility(VISIBLE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Posted so it runs after layout, when contentView.getHeight() holds the laid-out height.
        contentView.post(() -> {// 高度差在TextView post的Runnable中获取
            // getMeasuredHeight is this layout's height from the last pass. For example, 200
            // measured with a 160 px text view gives an extraHeight of 40.
            extraHeight = getMeasuredHeight() - contentView.getHeight();//计算高度差

            //收起状态时直接取getMeasuredHeight
            //展开状态时需要计算显示maxLines行时的高度
            if (isCollapsed) {
                // When collapsed, the measured height already has the text clipped to maxLines.
                expandedHeight = getMeasuredHeight();
            } else {
                // When expanded, the collapsed height is the top of line maxLines (the first
                // maxLines lines) plus the text padding and extraHeight.
                expandedHeight = contentView.getLayout().getLineTop(maxLines) + contentView.getCompoundPaddingTop()
                        + contentView.getCompoundPaddingBottom() + extraHeight;
            }
        });
    }

    /**
     * Never intercepts, so touches reach the children, including the toggle's click listener.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * 测量文本高度
     *
     * @param textView 目标textView
     * @return 目标textView的高度
     */
    public final int measureTextHeight(final TextView textView) {
        // getLineTop(lineCount) is the bottom of the last line; 6 lines of 20 px give 120, and the
        // compound paddings are added to that. The text view must already be laid out, or
        // getLayout is null.
        return textView.getLayout().getLineTop(textView.getLineCount()) + textView.getCompoundPaddingBottom() + textView.getCompoundPaddingTop();
    }

    /**
     * 刷新控件的状态，通过改变内部文本，改变按钮图案
     *
     * @param container 控件实例
     */
    public static void refreshExpandState(ExpandResumeTextViewLayout container) {
        // Static entry point used by the click handler; it only delegates to updateExpandButton.
        container.updateExpandButton();
    }

    /**
     * 根据当前状态刷新按钮文本和图案
     */
    public final void updateExpandButton() {
        // Collapsed shows expandText and expanded shows collapseText. Both keep the same left
        // drawable; only the right drawable switches between two resources.
        if (isCollapsed) {// 折叠状态
            expandButton.setText(expandText);
            expandButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_more_comment_tip_left_line, 0, R.drawable.ic_more_comment_tip_down, 0);
        } else {
            expandButton.setText(collapseText);
            expandButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_more_comment_tip_left_line, 0, R.drawable.ic_more_comment_tip_up, 0);
        }
    }

    public void setText(String text) {
        // Resets the height to wrap content, undoing the fixed height left by an animation. The
        // layout params are null until the view has a parent.
        needsMeasure = true;
        if (getLayoutParams() != null) {
            getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        contentView.setText(text);
    }

    /**
     * Same as setText, but keeps the spans of the given text.
     */
    public void setSpanText(SpannableString text) {
        needsMeasure = true;
        if (getLayoutParams() != null) {
            getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        contentView.setText(text);
    }

    /**
     * 设置文本，以及收起状态，通过刷新界面完成设置
     *
     * @param text      设置的文本
     * @param collapsed 是否为收起状态
     */
    public void setTextWithState(String text, boolean collapsed) {
        // The state is set before setText, so the coming measure applies or lifts the line limit
        // for it. The button is refreshed here because no click happens.
        isCollapsed = collapsed;
        updateExpandButton();
        setText(text);// 更新文本
        // 还原高度设置，目的是重新测量高度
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
}
