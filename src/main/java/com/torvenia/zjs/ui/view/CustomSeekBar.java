/*
 * Draws a stepped horizontal slider: a track line across the middle of the view, a gradient
 * segment from the start to the current step, and a dot bitmap at that step. There are columnNum
 * steps spaced columnWidth apart, and onMeasure computes that spacing from columnNum. setColumnNum
 * therefore needs to be called before the view is measured. Down, move and up touches all snap x
 * to a step through updateProgress and redraw the view. Only the up touch reports the step to the
 * ResponseOnTouch listener. The track color comes from a styled attribute, resolved through the
 * skin library in updateColor.
 */
package com.torvenia.zjs.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.torvenia.zjs.R;

import skin.support.content.res.SkinCompatResources;

public class CustomSeekBar extends View {

    public final String tag = "CustomSeekbar";

    /**
     * Holds a color resource id after the constructor reads attributes, and the resolved color
     * value once updateColor has looked it up.
     */
    public int colorResId;
    public Paint linePaint;
    public Paint dotPaint;
    public Bitmap dotBitmap;
    public Bitmap canvasBitmap;
    public int downX = 0, downY = 0;
    public int upX = 0, upY = 0;
    public int moveX = 0, moveY = 0;
    public int viewWidth, viewHeight;
    public final float baseOffset = 0.0F;
    public int columnWidth = 0;
    /**
     * Step index from 0 to columnNum - 1; the constructor resets it to 0.
     */
    public int progress = 2;
    /**
     * Replaced in the constructor by half the dot bitmap's height. It centres the dot on the line
     * and sets the right-edge threshold in updateProgress.
     */
    public int dotHalfHeight = 38;
    public final int maxValue = 60;
    /**
     * Fraction of the view height where the line is drawn; 0.5 is the vertical middle.
     */
    public final float defaultRatio = 0.5F;
    public ResponseOnTouch responseOnTouch;
    public int columnNum = 0;

    public CustomSeekBar(Context context) {
        this(context, null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        progress = 0;
        canvasBitmap = Bitmap.createBitmap(900, 900, Bitmap.Config.ARGB_8888);
        dotBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_dialog_seekbar_dot);
        dotHalfHeight = dotBitmap.getHeight() / 2;
        linePaint = new Paint(Paint.DITHER_FLAG);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(10);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAlpha(255);

        dotPaint = new Paint(Paint.DITHER_FLAG);
        dotPaint.setAntiAlias(true);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomSeekBar, defStyle, 0);
        try {
            // If the attribute is absent, colorResId stays 0 and updateColor skips the skin
            // lookup.
            if (a.hasValue(0)) {
                colorResId = a.getResourceId(0, R.color.seekbar_end);
            }
        } finally {
            a.recycle();
        }
        updateColor();
    }

    public void updateColor() {
        // Only positive ids are resolved, and the field is overwritten with the color value
        // itself.
        if (colorResId > 0) {
            colorResId = SkinCompatResources.getColor(getContext(), colorResId);
        }
        linePaint.setColor(colorResId);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(canvasBitmap, 0.0F, 0.0F, null);
        // 画出进度栏
        linePaint.setShader(null);
        // Unfilled track, from the dot centre at the current step to half a dot before the right
        // edge. With a dot width of 40, columnWidth 100 and progress 2, it runs from x 220 to
        // viewWidth - 20.
        canvas.drawLine(dotBitmap.getWidth() / 2 + progress * columnWidth, viewHeight * defaultRatio,
                viewWidth - dotBitmap.getWidth() / 2, viewHeight * defaultRatio, linePaint);

        // The gradient end, (progress - 1) * columnWidth + columnWidth, equals progress *
        // columnWidth beyond the first dot centre. This matches the start of the unfilled line.
        linePaint.setShader(new LinearGradient(dotBitmap.getWidth() / 2, viewHeight * defaultRatio,
                dotBitmap.getWidth() / 2 + (progress - 1) * columnWidth + columnWidth,
                viewHeight * defaultRatio, Color.parseColor("#6CE300"),
                Color.parseColor("#39B54A"), Shader.TileMode.CLAMP));
        canvas.drawLine(dotBitmap.getWidth() / 2, viewHeight * defaultRatio,
                dotBitmap.getWidth() / 2 + (progress - 1) * columnWidth + columnWidth, viewHeight * defaultRatio, linePaint);
        
        // Placing the left edge at progress * columnWidth puts the dot's centre on the end of the
        // filled line. Subtracting dotHalfHeight centres it vertically.
        canvas.drawBitmap(dotBitmap, progress * columnWidth,
                viewHeight * defaultRatio - dotHalfHeight, dotPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Height is always 40dp, whatever the height spec.
        viewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
        setMeasuredDimension(viewWidth, viewHeight);
        // The usable width is split into columnNum - 1 gaps. For example, width 640, dot 40 and
        // columnNum 7 give 100 px per step.
        columnWidth = (viewWidth - dotBitmap.getWidth()) / (columnNum - 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true, whatever super returns, keeps move and up events arriving for this
        // gesture.
        super.onTouchEvent(event);

        int eventAction = event.getAction();
        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                dotBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_dialog_seekbar_dot);
                downX = (int) event.getX();
                downY = (int) event.getY();
                updateProgress(downX, downY);
                break;
            case MotionEvent.ACTION_MOVE:
                dotBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_dialog_seekbar_dot);
                moveX = (int) event.getX();
                moveY = (int) event.getY();
                updateProgress(moveX, moveY);
                break;
            case MotionEvent.ACTION_UP:
                dotBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_dialog_seekbar_dot);
                upX = (int) event.getX();
                upY = (int) event.getY();
                updateProgress(upX, upY);
                // 提示上层更新进度
                if (responseOnTouch != null) {
                    // Dragging only redraws the view; the listener hears of the step once, when
                    // the finger lifts.
                    responseOnTouch.onProgressChanged(progress);
                }
                break;
            default:
                break;
        }
        return true;
    }

    public void setColumnNum(int columnNum) {
        this.columnNum = columnNum;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // No clamping is done here; the value is drawn as given.
        invalidate();
    }

    public void setResponseOnTouch(ResponseOnTouch response) {
        this.responseOnTouch = response;
    }

    // 根据当前触摸点(x,y)更新进度值
    public final void updateProgress(int x, int y){
        // Adding a third of a column snaps forward once x passes two thirds of a gap. With
        // columnWidth 100, x = 66 gives step 0 and x = 67 gives step 1. Touches near the right
        // edge jump to the last step, and max keeps far-left touches at 0.
        if (x <= viewWidth - dotHalfHeight / 2){
            progress = Math.max(0, (x + columnWidth / 3) / columnWidth);
        }else {
            progress = columnNum - 1;
        }
        invalidate();
    }

    /**
     * Callback for the step chosen when a touch ends.
     */
    public interface ResponseOnTouch{
        void onProgressChanged(int progress);
    }
}
