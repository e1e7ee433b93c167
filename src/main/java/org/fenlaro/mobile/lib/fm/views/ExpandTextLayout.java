/*
 * Adds an animated expand/collapse toggle to a vertical layout whose first child is the text and
 * second child the toggle icon. Each setText, setSpanText or setExpandedText call flags a
 * remeasure, and the next onMeasure pass measures the text uncapped. If the text exceeds
 * maxExpandLines, that pass caps the lines when collapsed, shows the icon, then posts a step that
 * records the non-text height and the collapsed height. Clicking the icon flips the state, swaps
 * the drawable, notifies the listener and animates the layout height between those recorded
 * heights.
 */
package org.fenlaro.mobile.lib.fm.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.fenlaro.mobile.lib.fm.R;

/**
 * 功能,增加展开/闭合功能的 TextView
 * <p/>
 * 用到的属性:
 * <pre>
 *      {@link org.fenlaro.mobile.lib.fm.R.attr#fm_maxExpandLines}
 *      {@link org.fenlaro.mobile.lib.fm.R.attr#fm_expandOpenText}
 *      {@link org.fenlaro.mobile.lib.fm.R.attr#fm_expandCloseText}
 *
 * </pre>
 */
public class ExpandTextLayout extends LinearLayout {

   /**
    * Line count above which the icon appears and the text is capped; defaults to 4 when the
    * attribute is absent.
    */
   public int maxExpandLines = 0;
   public String expandOpenText;
   public String expandCloseText;
   public TextView textView;
   public ImageView expandIcon;
   /**
    * Animation length in milliseconds, defaulting to 200.
    */
   public int duration = 0;
   /**
    * 要不要测量 高度
    */
   public boolean needsMeasure = false;
   /**
    * Uncapped text height including vertical compound padding; only updated when the text exceeds
    * maxExpandLines.
    */
   public int fullTextHeight = 0;

   /**
    * 展开/收起状态标志，为 true 时文本被限制在 maxExpandLines 行以内
    */
   public boolean isCollapsed = true;
   /**
    * 限制行数时布局的高度
    */
   public int collapsedHeight = 0;
   /**
    * ExpandLayout 里面其他区域的额外高度（也就是除了 textview 高度外的其他高度）
    */
   public int extraHeight = 0;

   /**
    * Receives the new collapsed state before the height animation starts.
    */
   public interface OnExpandStateChangeListener {
      void onExpandStateChanged(boolean collapsed);
   }

   public OnExpandStateChangeListener listener;

   public ExpandTextLayout(Context context) {
      this(context, null);
   }

   public ExpandTextLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
      readAttributes(context, attrs);
   }

   /**
    * Never intercepting leaves every touch to the children, so the icon's click listener receives
    * its taps.
    */
   @Override
   public boolean onInterceptTouchEvent(MotionEvent ev) {
      return false;
   }

   public final void readAttributes(Context context, AttributeSet attrs) {
      setOrientation(LinearLayout.VERTICAL);
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.fm_ExpandTextViewLayout);
      maxExpandLines = typedArray.getInteger(R.styleable.fm_ExpandTextViewLayout_fm_maxExpandLines, 4);
      duration = typedArray.getInteger(R.styleable.fm_ExpandTextViewLayout_fm_duration, 200);
      expandCloseText = typedArray.getString(R.styleable.fm_ExpandTextViewLayout_fm_expandCloseText);
      expandOpenText = typedArray.getString(R.styleable.fm_ExpandTextViewLayout_fm_expandOpenText);
      typedArray.recycle();
   }

   /**
    * getLineTop(lineCount) is the bottom of the last line, so adding top and bottom padding gives
    * the full text height; tv must already have a layout, meaning it has been measured.
    */
   public final int computeTextHeight(TextView tv) {
      return tv.getLayout().getLineTop(tv.getLineCount())
              + tv.getCompoundPaddingBottom()
              + tv.getCompoundPaddingTop();
   }

   @Override
   public void onFinishInflate() {
      super.onFinishInflate();
      System.out.println("expand onFinishInflate");
      // Child order is required: index 0 must be a TextView and index 1 an ImageView, or these
      // casts fail.
      textView = (TextView) getChildAt(0);
      expandIcon = (ImageView) getChildAt(1);
      expandIcon.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            System.out.println("expand click");

            // isCollapsed true means the text is limited to maxExpandLines, so toggling to true
            // shrinks back to collapsedHeight.
            isCollapsed = !isCollapsed;
            refreshIcon(ExpandTextLayout.this);
            ValueAnimator animator;
            if (isCollapsed) {
               if (listener != null) {
                  listener.onExpandStateChanged(true);
               }
               // Animates from the current height down, e.g. from 540 to a collapsedHeight of 240.
               animator = ValueAnimator.ofInt(getHeight(), collapsedHeight);
            } else {
               if (listener != null) {
                  listener.onExpandStateChanged(false);
               }
               // Expanded target is text plus the other content, e.g. fullTextHeight 500 plus
               // extraHeight 40 gives 540.
               animator = ValueAnimator.ofInt(getHeight(), fullTextHeight + extraHeight);
            }
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
               @Override
               public void onAnimationUpdate(ValueAnimator animation) {
                  int val = (int) animation.getAnimatedValue();
                  // The text is capped at the animated total minus the non-text height, e.g. 300 -
                  // 40 = 260 px. Fixing the layout params height pins the container, which stays
                  // fixed until setExpandedText resets it.
                  textView.setMaxHeight(val - extraHeight);
                  getLayoutParams().height = val;
                  requestLayout();
               }
            });
            animator.setDuration(duration);
            animator.start();
         }
      });
   }

   public static void refreshIcon(ExpandTextLayout expandLayout) {
      expandLayout.updateIcon();
   }

   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      // Without a pending flag from a text setter, only the plain measurement runs, so the
      // multi-pass work happens once per new text.
      if (getVisibility() == View.GONE || !needsMeasure) {
         super.onMeasure(widthMeasureSpec, heightMeasureSpec);
         return;
      }
      needsMeasure = false;
      // Hiding the icon and lifting the line cap lets the next pass report the true line count.
      expandIcon.setVisibility(GONE);
      textView.setMaxLines(Integer.MAX_VALUE);
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      // Text that fits stays uncapped and the icon stays hidden. fullTextHeight and collapsedHeight
      // keep their previous values.
      if (textView.getLineCount() <= maxExpandLines) {
         return;
      }
      fullTextHeight = computeTextHeight(textView);
      // An expanded state is kept uncapped so a remeasure does not collapse it.
      if (isCollapsed) {
         textView.setMaxLines(maxExpandLines);
      }
      expandIcon.setVisibility(View.VISIBLE);
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      // Posting defers until after layout, so textView.getHeight reflects the capped or uncapped
      // height just applied.
      textView.post(new Runnable() {
         @Override
         public void run() {
            // E.g. a measured height of 340 with 300 px of text gives 40 px for the icon and other
            // content.
            extraHeight = getMeasuredHeight() - textView.getHeight();
            if (isCollapsed) {
               collapsedHeight = getMeasuredHeight();
            } else {
               // When expanded, the measured height is the full one, so the collapsed height is
               // rebuilt from the top of line maxExpandLines, e.g. getLineTop(4) = 200 plus 40
               // gives 240.
               collapsedHeight = extraHeight + textView.getLayout().getLineTop(maxExpandLines);
            }
         }
      });
   }

   /**
    * 设置监听
    */
   public void setListener(OnExpandStateChangeListener listener) {
      this.listener = listener;
   }

   public void setSpanText(SpannableString text) {
      needsMeasure = true;
      textView.setText(text);
   }

   public void setText(String text) {
      needsMeasure = true;
      textView.setText(text);
   }

   public void setExpandedText(String text, boolean collapsed) {
      this.isCollapsed = collapsed;
      updateIcon();
      setText(text);
      // Clears any fixed height left by an earlier animation so the layout wraps the new text;
      // layout params must already exist.
      getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
   }

   public final void updateIcon() {
      // Collapsed shows the open drawable and expanded shows the close drawable, so the icon
      // advertises the next action.
      if (isCollapsed) {
         expandIcon.setImageResource(R.drawable.fm_ext_open);
      } else {
         expandIcon.setImageResource(R.drawable.fm_ext_close);
      }
   }
}
