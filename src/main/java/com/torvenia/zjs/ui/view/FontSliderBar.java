/*
 * Draws a horizontal slider with tickCount evenly spaced ticks, labels at the two end ticks and a
 * round thumb, and reports the tick index the thumb settles on. Bar and Thumb hold geometry and
 * paints. Both are rebuilt from the current size in onSizeChanged and on attach, and dropped on
 * detach. On touch down near the thumb it is pressed, moves inside the bar drag it, and release
 * picks the nearest tick, notifies the listener if the index changed and snaps the thumb there,
 * animated or at once. Touches are refused while the snap animation runs.
 */
package com.torvenia.zjs.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class FontSliderBar extends View {

    /**
     * Width in px used when the parent gives no size limit.
     */
    public final int defaultWidth = 500;

    /**
     * Must be at least 2, because the step width divides the bar length by tickCount - 1.
     */
    public int tickCount = 3;//分割数

    public float tickHeight = 24.0F;//刻度高度


    public float barStrokeWidth = 3.0F;//轨道线状宽度

    public int barColor = Color.LTGRAY;//轨道颜色

    /**
     * The bar runs from margin to width - margin, so a thumb of this radius fits at both ends.
     */
    public float margin = 20.0F;//刻度与左右边距,同时作为拖动块半径

    public int thumbColor = 0xFF33B5E5;//拖动块颜色
    public int thumbPressedColor = 0xFF33B5E5;//拖动块按下颜色

    public int labelTextSize = 16;//文字大小
    public int labelColor = Color.LTGRAY;//文字颜色
    public int labelOffset = 20;//刻度上方文字边距


    public OnSliderBarChangeListener changeListener;

    public Bar bar;

    public Thumb thumb;

    /**
     * Tick index from 0 to tickCount - 1. Within this class only snapThumb changes it; createThumb
     * places the thumb at it.
     */
    public int currentIndex = 0;

    public boolean animationEnabled = true;//释放后是否以动画移动到最近的刻度
    public ValueAnimator animator;//动画


    public FontSliderBar(Context context) {
        super(context);
    }

    public FontSliderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontSliderBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 获取含设置边距的轨道长度
     */
    private float getBarLength() {
        // For example, width 540 and margin 20 give a 500 px bar from x 20 to x 520.
        return getWidth() - getXCoordinate() * 2;
    }

    /**
     * 获取文字高度
     */
    private float getFontHeight(){
        // Label height is descent minus ascent of the font metrics at labelTextSize.
        Paint paint = new Paint();
        paint.setTextSize(labelTextSize);
        paint.measureText("大");
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private int getMinHeight(){
        // Room for a label, its gap and the thumb: a font height of 19, offset 20 and 2 × 20
        // margin give 79 px.
        return (int) (getFontHeight()+labelOffset +margin*2);
    }

    private float getXCoordinate(){
        return margin;
    }

    private float getYCoordinate(){
        // The bar sits one margin above the bottom edge, so the thumb circle fits below it.
        return getHeight()-margin;
    }

    public final void createBar() {
        bar = new Bar(getXCoordinate(), getYCoordinate(),
                getBarLength(), tickCount, tickHeight,barStrokeWidth,
                barColor,labelColor,labelTextSize,labelOffset);
    }

    public final void createThumb() {
        // Places the thumb on the current tick: bar 500, tickCount 3 and index 1 give 500 / 2 × 1
        // + 20 = 270.
        float centerX = getBarLength() / (tickCount - 1) * currentIndex + getXCoordinate();
        thumb = new Thumb(centerX, getYCoordinate(),thumbColor,thumbPressedColor,margin);
    }

    public final void releaseViews() {
        // Cancels the snap animation first, so its updates stop touching the thumb being dropped.
        cancelAnimator();
        if (bar != null) {
            bar.release();
            bar = null;
        }
        if (thumb != null) {
            thumb.releasePaints();
            thumb = null;
        }
    }

    public final boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    public final void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public void onDetachedFromWindow() {
        releaseViews();
        super.onDetachedFromWindow();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilds only if the view still has a size from an earlier layout, as after reattaching;
        // otherwise onSizeChanged builds both objects.
        if (getWidth() > 0 && getHeight() > 0) {
            createBar();
            createThumb();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // bar and thumb are built in onSizeChanged and nulled on detach. They are rebuilt on
        // attach when the size is already known.
        bar.draw(canvas);
        thumb.draw(canvas);
    }

    /**
     * 重新计算当前view的大小
     *
     * @param widthMeasureSpec  宽度测量规格
     * @param heightMeasureSpec 高度测量规格
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width, height;

        // AT_MOST and EXACTLY both take the offered width, so the bar fills the available space;
        // UNSPECIFIED uses defaultWidth.
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = defaultWidth;
        }

        // AT_MOST takes the smaller of the minimum height and the limit; for example, a limit of
        // 60 with a minimum of 79 gives 60.
        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(getMinHeight(), heightSize);
        } else if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = getMinHeight();
        }

        setMeasuredDimension(width, height);
    }

    /**
     * 控件大小改变时调用
     *
     * @param w    控件当前宽度
     * @param h    控件当前高度
     * @param oldw 控件原始宽度
     * @param oldh 控件原始高度
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Geometry depends on both dimensions, so a resize rebuilds both objects. The thumb
        // returns to currentIndex, dropping any unsnapped drag position.
        createBar();
        createThumb();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view or a running snap animation refuses the whole gesture, so a new drag
        // cannot fight the animator.
        if (!isEnabled() || isAnimating()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return onTouchDown(event.getX(), event.getY());
            case MotionEvent.ACTION_MOVE:
                // Once dragging, the parent may not intercept, so an enclosing scroll container
                // cannot take the gesture. This is undone on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return onTouchDrag(event.getX());
            case MotionEvent.ACTION_CANCEL:
            // Cancel is handled like up, so the thumb still snaps to a tick.
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                return onTouchUp(event.getX(), event.getY());
        }
        // Other actions are consumed without effect.
        return true;
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Hiding the view stops the snap, leaving the thumb where the last frame put it.
        if (visibility != VISIBLE) {
            cancelAnimator();
        }
    }

    public final boolean onTouchDown(float x, float y) {
        // Only a down within touchSlop of the thumb center presses it. After a down elsewhere, the
        // following moves and up do nothing, though the events are still consumed.
        if (!thumb.isPressed() && thumb.isTouching(x, y)) {
            pressThumb(thumb);
        }
        return true;
    }

    public final boolean onTouchUp(float x, float y) {
        if (thumb.isPressed()) {
            snapThumb(thumb);
        }
        return true;
    }

    public final boolean onTouchDrag(float x) {
        if (thumb.isPressed()) {
            moveThumb(thumb, x);
        }
        return true;
    }


    /**
     * Bar
     */
    private static class Bar {
        public final float startX;
        public final float endX;

        /**
         * Index of the last tick, the segment count minus 1.
         */
        public final int lastIndex;

        /**
         * Distance between ticks; for example, 500 / 2 = 250.
         */
        public final float stepWidth;
        public final float baseY;
        public final float labelOffset;
        /**
         * Ticks are centered vertically on the baseline.
         */
        public final float tickTop;
        public final float tickBottom;
        public final float tickHeight;

        public Paint linePaint;

        public Paint textPaint;

        public Bar(float startX, float baseY, float length,
                   int segmentCount, float tickHeight, float barStrokeWidth,
                   int barColor,int labelColor,int labelTextSize, int labelOffset) {
            this.startX = startX;
            this.endX = startX + length;
            this.baseY = baseY;
            this.labelOffset = labelOffset;

            lastIndex = segmentCount - 1;
            stepWidth = length / lastIndex;

            this.tickHeight = tickHeight;
            this.tickTop = this.baseY - this.tickHeight / 2;
            this.tickBottom = this.baseY + this.tickHeight / 2;
            linePaint = new Paint();
            linePaint.setColor(barColor);
            linePaint.setStrokeWidth(barStrokeWidth);
            linePaint.setAntiAlias(true);

            textPaint = new Paint();
            textPaint.setColor(labelColor);
            textPaint.setTextSize(labelTextSize);
            textPaint.setAntiAlias(true);
        }

        public void draw(Canvas canvas) {
            drawBaseline(canvas);
            drawTicks(canvas);
        }

        public float getStartX() {
            return startX;
        }

        public float getEndX() {
            return endX;
        }

        public int indexOfThumb(Thumb thumb) {
            return indexFromX(thumb.getCenterX());
        }

        public final void drawTicks(Canvas canvas) {
            // Draws every tick from 0 to lastIndex inclusive. Only the first and last ticks get a
            // fixed label, centered on the tick and raised labelOffset above its top.
            for (int i = 0; i <= lastIndex; ++i) {
                final float x = startX + i * stepWidth;
                canvas.drawLine(x, tickTop, x, tickBottom, linePaint);
                String label = "";
                if(i==0){
                    label="小";
                }else if(lastIndex== i){
                    label="大";
                }
                if(!TextUtils.isEmpty(label)){
                    float textWidth = measureLabel(label);
                    canvas.drawText(label,x-textWidth/2,tickTop-labelOffset,textPaint);
                }
            }
        }

        public float positionOf(Thumb thumb) {
            final int index = indexOfThumb(thumb);
            // Snapped x of the nearest tick to the thumb.
            return startX + index * stepWidth;
        }

        public final void drawBaseline(Canvas canvas) {
            canvas.drawLine(startX, baseY, endX, baseY, linePaint);
        }

        public int indexFromX(float x) {
            // Rounds to the nearest tick by adding half a step before truncating. With start 20
            // and step 250, x 160 gives (140 + 125) / 250 = 1.06, so index 1; x 140 gives 0.98, so
            // index 0.
            return (int) (((x - startX) + (stepWidth / 2)) / stepWidth);
        }

        public float measureLabel(String label) {
            return textPaint.measureText(label);
        }

        public void release() {
            if (linePaint != null) {
                linePaint = null;
            }
            if (textPaint != null) {
                textPaint = null;
            }
        }
    }

    /**
     * Thumb
     */
    private static class Thumb {
        public final float radius;
        public final int normalColor;
        public final int pressedColor;
        /**
         * Half-size of the square hit box: 50 px, or the radius if that is larger. It is truncated
         * to a whole number.
         */
        public final float touchSlop;
        public float centerX;
        public final float centerY;
        public Paint normalPaint;
        public Paint pressedPaint;
        /**
         * Chooses the paint in draw. Set on touch down and cleared in snapThumb.
         */
        public boolean pressed;

        public Thumb(float centerX,float centerY,int normalColor,int pressedColor,float radius) {
            this.radius = radius;
            this.normalColor = normalColor;
            this.pressedColor = pressedColor;
            normalPaint = new Paint();
            normalPaint.setColor(this.normalColor);
            normalPaint.setAntiAlias(true);
            pressedPaint = new Paint();
            pressedPaint.setColor(this.pressedColor);
            pressedPaint.setAntiAlias(true);
            touchSlop = (int) Math.max(50, radius);
            this.centerX = centerX;
            this.centerY = centerY;
        }

        public void setCenterX(float x) {
            centerX = x;
        }

        public float getCenterX() {
            return centerX;
        }

        public boolean isPressed() {
            return pressed;
        }

        public void press() {
            pressed = true;
        }

        public void release() {
            pressed = false;
        }

        public boolean isTouching(float x, float y) {
            return Math.abs(x - centerX) <= touchSlop
                    && Math.abs(y - centerY) <= touchSlop;
        }

        public void draw(Canvas canvas) {
            if (pressed) {
                canvas.drawCircle(centerX, centerY, radius, pressedPaint);
            } else {
                canvas.drawCircle(centerX, centerY, radius, normalPaint);
            }
        }

        public void releasePaints(){
            if (normalPaint != null) {
                normalPaint = null;
            }
            if (pressedPaint != null) {
                pressedPaint = null;
            }
        }
    }

    /* ******** ******** Slider actions ******** ******** */

    public final void snapThumb(Thumb thumb) {
        //index改变
        final int mIndex = bar.indexOfThumb(thumb);
        // The listener fires only when the snapped index differs; releasing near the same tick
        // sends nothing.
        if (mIndex != currentIndex) {
            currentIndex = mIndex;
            if (changeListener != null) {
                changeListener.onIndexChanged(this, currentIndex);
            }
        }
        // 当前x坐标
        final float currentX = thumb.getCenterX();
        // 最近刻度x坐标
        final float nearestTickX = bar.positionOf(thumb);
        // An animated snap runs 80 ms from the release x to the tick x, and touches are refused
        // meanwhile.
        if (animationEnabled) {
            animateThumb(thumb, currentX, nearestTickX);
        } else {
            thumb.setCenterX(nearestTickX);
            invalidate();
        }
        // The thumb is unpressed at once, even while the animator is still moving it.
        thumb.release();
    }

    public final void pressThumb(Thumb thumb) {
        thumb.press();
        invalidate();
    }

    public final void animateThumb(final Thumb thumb, float fromX, float toX) {
        // Cancels any earlier snap, so two animators never move the thumb at the same time.
        cancelAnimator();
        animator = ValueAnimator.ofFloat(fromX, toX);
        animator.setDuration(80);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator anim) {
                final float x = (float) anim.getAnimatedValue();
                thumb.setCenterX(x);
                invalidate();
            }
        });
        animator.start();
    }

    public final void moveThumb(Thumb thumb, float x) {
        // Moves outside the bar are dropped, not clamped. The thumb keeps its last in-range x,
        // which keeps indexFromX between 0 and lastIndex.
        if (x < bar.getStartX() || x > bar.getEndX()) {
            return;
        }
        thumb.setCenterX(x);
        invalidate();
    }

    /**
     * 拖动监听接口
     */
    public interface OnSliderBarChangeListener {
        /**
         * Called on release with the new tick index, only when it changed.
         */
        void onIndexChanged(FontSliderBar fontSliderBar, int index);
    }

}
