/*
 * Draws its image first, then paints a filled dome over the bottom edge with a quadratic Bezier
 * curve. The fill colour comes from a colour resource read from the layout attributes. The colour
 * is resolved through the skin-support library, so applySkin can look it up again and redraw when
 * the skin changes.
 */
package com.torvenia.zjs.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.torvenia.zjs.R;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatSupportable;

/**
 * @Description 继承自AppCompatImageView，可绘制弧型背景的img控件
 */
public class ArcImageView extends AppCompatImageView implements SkinCompatSupportable {

    public final Path arcPath = new Path();//弧路径
    public final Paint arcPaint = new Paint();//画笔
    public final int arcHeight;//弧高度
    public int colorResId = 0;

    public ArcImageView(Context context) {
        this(context, null);
    }

    public ArcImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ArcImageView);
        // Defaults to 0, which puts the curve's control point on the bottom edge, so the shape is
        // flat and nothing visible is painted.
        arcHeight = typedArray.getDimensionPixelSize(1, 0);
        colorResId = typedArray.getResourceId(0, 0);
        typedArray.recycle();

        arcPaint.setAntiAlias(true); //抗锯齿
        arcPaint.setStyle(Paint.Style.FILL);
        // When the resource id does not check out as valid, the paint keeps its default colour.
        colorResId = SkinCompatHelper.checkResourceId(colorResId);
        if (colorResId != SkinCompatHelper.INVALID_ID) {
            arcPaint.setColor(SkinCompatResources.getColor(getContext(), colorResId));
        }
    }

    @Override
    public void applySkin() {
        // The id is checked again because the skin in force may have changed since construction.
        colorResId = SkinCompatHelper.checkResourceId(colorResId);
        if (colorResId != SkinCompatHelper.INVALID_ID) {
            arcPaint.setColor(SkinCompatResources.getColor(getContext(), colorResId));
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The arc is drawn after the image so that it covers the image's lower part.
        super.onDraw(canvas);
        //采用二次贝塞尔曲线在底部绘制弧形
        arcPath.reset();
        arcPath.moveTo(0, getHeight());
        // The control point sits arcHeight * 2 above the bottom edge, and a quadratic curve
        // reaches halfway to its control point at the middle. With arcHeight 30 the control point
        // is 60 px up and the top of the arc is 30 px above the bottom.
        arcPath.quadTo(getWidth() / 2, getHeight() - arcHeight * 2, getWidth(), getHeight());
        arcPath.lineTo(getWidth(), getHeight());
        // Closing joins the end back to the start along the bottom edge, so the filled area lies
        // between the curve and that edge.
        arcPath.close();
        canvas.drawPath(arcPath, arcPaint);
    }
}
