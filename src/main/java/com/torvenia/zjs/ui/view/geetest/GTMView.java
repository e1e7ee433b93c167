/*
 * Draws a horizontal track of two small grey rings joined by lines, then animates an accent colour
 * along it as a staged progress indicator. startProgress animates progress to 51, which grows an
 * accent line up to the left ring. Reaching 51 starts an endless chain of 500 ms spins on that
 * ring, and the parity of leftCycle swaps the colours each turn. Right-side fields are written
 * through static setters by the nested listener classes, and RightProgressUpdateListener starts
 * the right ring's spin at 74. onDraw invalidates itself after every frame until cancelled is set
 * or keepDrawing is false, and it calls GtmListener.success when a right-side line reaches 59.
 */
package com.torvenia.zjs.ui.view.geetest;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.torvenia.common.utils.DimenUtilKt;
import com.torvenia.zjs.R;

public class GTMView extends View {
    /**
     * Receives success() from onDraw; it may stay null, which onDraw checks.
     */
    public GtmListener gtmListener;
    /**
     * While false, onDraw paints only the grey track; startProgress sets it true.
     */
    public boolean active = false;  // element's status
    public Paint linePaint;
    public Paint accentLinePaint;
    public Paint ringPaint;
    public Paint accentRingPaint;
    public Paint fillPaint;
    /**
     * Track sizes in pixels, converted once from dp in initPaints: side lines span 46–100dp from
     * centre, rings sit at ±41dp with a 4dp radius and the cross line spans ±36dp, so each ring
     * fits the 10dp gap between lines.
     */
    public int lineLength;
    public int innerLineOffset;
    public int circleOffset;
    public int circleRadius;
    public int crossHalfLength;
    public int centerX;
    public int centerY;

    /**
     * Set by progressAnimator from 0 to 51; the accent line ends at centerX minus (100 - progress)
     * dp, so 0 gives an empty line at the left end and 51 ends it at -49dp, just short of the left
     * fill arc's edge at -48dp.
     */
    public int progress;
    public boolean leftDone = false;
    /**
     * Completed left-ring turns; its parity picks which paint is the full base circle and which
     * one sweeps.
     */
    public int leftCycle;
    public int leftSweep;
    public ValueAnimator leftSpinAnimator;

    /**
     * Length in dp of the accent line measured from the left ring's centre; 74 stops it one short
     * of the right ring's fill arc edge at 82 - 7 = 75dp.
     */
    public int rightProgress;
    public ValueAnimator rightSpinAnimator;
    /**
     * Both are measured in dp from the right ring's centre; 59 reaches 41 + 59 = 100dp from the
     * view centre, the track's right end, where onDraw reports success.
     */
    public int rightRingProgress;
    public int rightLineProgress;
    public int rightCycle;
    public int rightSweep;
    public boolean rightPhaseDone = false;
    public boolean rightSuccessReady = false;

    /**
     * Radius of the white and accent arcs drawn over each ring; 7dp covers the 4dp grey ring.
     */
    public int arcRadius;

    public ValueAnimator progressAnimator;
    public ValueAnimator successAnimator;
    public ValueAnimator failAnimator;
    public ValueAnimator resetAnimator;

    /**
     * Both must allow it for onDraw to schedule the next frame; cancelAnimations sets cancelled
     * and startProgress clears it.
     */
    public boolean cancelled = false;
    public boolean keepDrawing = true;

    public GTMView(Context context) {
        super(context);
        initPaints();
    }

    /**
     * These static accessors let the nested listener classes read and write this view's state.
     */
    public static int getProgress(GTMView view) {
        return view.progress;
    }

    public static void spinLeftArc(GTMView view) {
        view.restartLeftSpin();
    }

    public static int getLeftSweep(GTMView view) {
        return view.leftSweep;
    }

    public static int getLeftCycle(GTMView view) {
        return view.leftCycle;
    }

    public static int getRightSweep(GTMView view) {
        return view.rightSweep;
    }

    public static int getRightCycle(GTMView view) {
        return view.rightCycle;
    }

    /**
     * Called by RightProgressUpdateListener when rightProgress hits 74 to begin the right-ring
     * spin chain.
     */
    public static void restartRightSpin(GTMView view) {
        view.spinRightArc();
    }

    public static int getRightProgress(GTMView view) {
        return view.rightProgress;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The centre is recomputed each frame from the current size, so the track stays centred
        // after a resize.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        // draw line
        canvas.drawLine(centerX-lineLength, centerY, centerX-innerLineOffset, centerY, linePaint);
        //draw circle
        canvas.drawCircle(centerX-circleOffset, centerY, circleRadius, ringPaint);
        //draw cross
        canvas.drawLine(centerX-crossHalfLength, centerY, centerX+crossHalfLength, centerY, linePaint);
        //draw circle
        canvas.drawCircle(centerX+circleOffset, centerY, circleRadius, ringPaint);
        //draw line
        canvas.drawLine(centerX+innerLineOffset, centerY, centerX+lineLength, centerY, linePaint);

        if (active) {
            // draw accent line
            canvas.drawLine(centerX-lineLength, centerY, centerX - DimenUtilKt.dp2px(getContext(), 100-progress), centerY, accentLinePaint);
            // 51 is the final value of progressAnimator, so the ring stage starts only once the
            // left line has finished growing.
            if (progress == 51) {
                // Later coordinates are relative to the left ring's centre, so the ring arcs below
                // are drawn around the origin.
                canvas.translate(centerX - circleOffset, centerY);
                // draw fill circle
                RectF arcRect = new RectF(-arcRadius, -arcRadius, arcRadius, arcRadius);
                // With FILL_AND_STROKE paint and a full 360 sweep this paints a white disc that
                // hides the grey ring beneath.
                canvas.drawArc(arcRect, 0, 360, false, fillPaint);
                // Once the left stage is done the left ring shows as a full accent circle with the
                // ready icon and the line toward the right ring grows; otherwise the left ring
                // keeps spinning.
                if (leftDone) {
                    // draw full accent arc
                    canvas.drawArc(arcRect, 180, 360, false, accentRingPaint);
                    Bitmap leftSuccessIc = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.gtm_success_ready);
                    // Negative half-size offsets centre the icon on the ring's origin.
                    canvas.drawBitmap(leftSuccessIc, -leftSuccessIc.getWidth()/2, -leftSuccessIc.getHeight()/2, null);
                    // Starting at 8dp clears the 7dp arc plus half its 2dp stroke, so the line
                    // does not overlap the ring.
                    canvas.drawLine(DimenUtilKt.dp2px(getContext(), 8), 0, DimenUtilKt.dp2px(getContext(), rightProgress), 0, accentLinePaint);
                    if (rightProgress == 74) {
                        // 82dp is the distance between ring centres, 2 × 41dp, so the origin moves
                        // to the right ring.
                        canvas.translate(DimenUtilKt.dp2px(getContext(), 82), 0);
                        RectF arcRect1 = new RectF(-arcRadius, -arcRadius, arcRadius, arcRadius);
                        canvas.drawArc(arcRect1, 0, 360, false, fillPaint);
                        if (rightPhaseDone) {
                            // draw full accent arc
                            canvas.drawArc(arcRect1, 180, 360, false, accentRingPaint);
                            // With rightSuccessReady a 6dp accent dash across the centre replaces
                            // the icon and rightLineProgress drives the final line; otherwise the
                            // icon stays and rightRingProgress drives it.
                            if (rightSuccessReady) {
                                // draw full accent cycle;
                                canvas.drawLine(DimenUtilKt.dp2px(getContext(), -3), 0, DimenUtilKt.dp2px(getContext(), 3), 0, accentLinePaint);
                                // draw accent line
                                canvas.drawLine(DimenUtilKt.dp2px(getContext(), 8), 0, DimenUtilKt.dp2px(getContext(), rightLineProgress), 0, accentLinePaint);
                                // success() fires from within onDraw, so it runs on each frame
                                // drawn while rightLineProgress is 59.
                                if (gtmListener != null && rightLineProgress == 59) {
                                    gtmListener.success();
                                }
                            } else {
                                Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.gtm_success_ready);
                                canvas.drawBitmap(bitmap, -bitmap.getWidth()/2, -bitmap.getHeight()/2, null);
                                // draw accent line
                                canvas.drawLine(DimenUtilKt.dp2px(getContext(), 8), 0, DimenUtilKt.dp2px(getContext(), rightRingProgress), 0, accentLinePaint);
                                if (gtmListener != null && rightRingProgress == 59) {
                                    gtmListener.success();
                                }
                            }
                        } else {    // draw spin right arc
                            // Even cycles sweep accent over a white disc and odd cycles sweep
                            // white over an accent ring; after the first turn rightCycle is 1, so
                            // last turn's accent is erased clockwise from 9 o'clock.
                            if (rightCycle % 2 == 0) {
                                // draw full fill circle last cycle end
                                canvas.drawArc(arcRect1, 0, 360, false, fillPaint);
                                // draw spin accent arc start first cycle
                                canvas.drawArc(arcRect1, 180, rightSweep, false, accentRingPaint);
                            } else {
                                // draw full accent circle last cycle end
                                canvas.drawArc(arcRect1, 0, 360, false, accentRingPaint);
                                // draw spin fill arc start first cycle
                                canvas.drawArc(arcRect1, 180, rightSweep, false, fillPaint);
                            }
                        }
                    }
                } else {    // draw spin left arc
                    // Example: leftSweep 90 with leftCycle 0 paints an accent quarter arc from
                    // 180° (9 o'clock) clockwise to 270° (12 o'clock) over the white disc.
                    if (leftCycle % 2 == 0) {
                        // draw full fill circle last cycle end
                        canvas.drawArc(arcRect, 0, 360, false, fillPaint);
                        // draw spin accent arc start first cycle
                        canvas.drawArc(arcRect, 180, leftSweep, false, accentRingPaint);
                    } else {
                        // draw full accent circle last cycle end
                        canvas.drawArc(arcRect, 0, 360, false, accentRingPaint);
                        // draw spin fill arc start first cycle
                        canvas.drawArc(arcRect, 180, leftSweep, false, fillPaint);
                    }
                }
            }
        }
        // Self-invalidation keeps onDraw running every frame, so animator values show up without
        // the listeners calling invalidate.
        if (!cancelled && keepDrawing) {
            invalidate();
        }
    }

    /**
     * Called by every constructor; all paints and pixel sizes must exist before the first onDraw.
     */
    public final void initPaints() {
        // line paint
        linePaint = new Paint(1536);
        linePaint.setAntiAlias(true);
        linePaint.setColor(new GOPColor().getBackgroundColor());
        linePaint.setStrokeWidth(DimenUtilKt.dp2px(getContext(), 2));
        linePaint.setStyle(Paint.Style.FILL);

        // accent line paint
        accentLinePaint = new Paint(1536);
        accentLinePaint.setAntiAlias(true);
        accentLinePaint.setColor(new GOPColor().getAccentColor());
        accentLinePaint.setStrokeWidth(DimenUtilKt.dp2px(getContext(), 2));
        accentLinePaint.setStyle(Paint.Style.FILL);

        // ring paint
        ringPaint = new Paint(1536);
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(new GOPColor().getBackgroundColor());
        ringPaint.setStrokeWidth(DimenUtilKt.dp2px(getContext(), 2));
        ringPaint.setStyle(Paint.Style.STROKE);

        // accent ring paint
        accentRingPaint = new Paint(1536);
        accentRingPaint.setAntiAlias(true);
        accentRingPaint.setColor(new GOPColor().getAccentColor());
        accentRingPaint.setStrokeWidth(DimenUtilKt.dp2px(getContext(), 2));
        accentRingPaint.setStyle(Paint.Style.STROKE);

        // fill circle and arc
        fillPaint = new Paint(1536);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.WHITE);  // 不透明
        fillPaint.setStrokeWidth(DimenUtilKt.dp2px(getContext(), 2));
        // Fill plus stroke extends the disc by half the 2dp stroke beyond arcRadius.
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // line length
        lineLength = DimenUtilKt.dp2px(getContext(), 100);
        // line offset
        innerLineOffset = DimenUtilKt.dp2px(getContext(), 46);

        circleOffset = DimenUtilKt.dp2px(getContext(), 41);
        // circle radius
        circleRadius = DimenUtilKt.dp2px(getContext(), 4);
        // cross length
        crossHalfLength = DimenUtilKt.dp2px(getContext(), 36);
        arcRadius = DimenUtilKt.dp2px(getContext(), 7);
    }

    /**
     * Resets the stage flags and cancelled, then invalidate restarts the self-invalidating draw
     * loop, which stops once cancelled is set.
     */
    public void startProgress() {
        leftCycle = 0;
        active = true;
        leftDone = false;
        rightPhaseDone = false;
        rightSuccessReady = false;
        cancelled = false;
        invalidate();
        // Each gap between the keyframes 0, 10, 30 and 51 gets an equal share of the 500 ms, so
        // later gaps cover more dp; the last update delivers exactly 51.
        progressAnimator = ValueAnimator.ofInt(0, 10, 30, 51);
        progressAnimator.setDuration(500);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (int) animation.getAnimatedValue();
                if (progress == 51) {
                    restartLeftSpin();
                }
            }
        });
        progressAnimator.start();
    }

    /**
     * Each turn animates 0–360 in 500 ms; at 360 it counts the turn and starts a new animator,
     * replacing leftSpinAnimator so cancelAnimations holds the current turn.
     */
    public final void restartLeftSpin() {
        leftSpinAnimator = ValueAnimator.ofInt(0, 360);
        leftSpinAnimator.setDuration(500);
        leftSpinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                leftSweep = (int) animation.getAnimatedValue();
                if (leftSweep == 360) {
                    leftCycle++;
                    restartLeftSpin();
                }
            }
        });
        leftSpinAnimator.start();
    }

    /**
     * The same self-restarting 500 ms turn for the right ring, counted in rightCycle.
     */
    public final void spinRightArc() {
        rightSpinAnimator = ValueAnimator.ofInt(0, 360);
        rightSpinAnimator.setDuration(500);
        rightSpinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rightSweep = (int) animation.getAnimatedValue();
                if (rightSweep == 360) {
                    rightCycle++;
                    spinRightArc();
                }
            }
        });
        rightSpinAnimator.start();
    }

    /**
     * Sets cancelled first so the next onDraw stops invalidating; cancel() does not jump to the
     * end value, so the 360 checks that chain the spins are not reached and the loops end.
     */
    public void cancelAnimations() {
        cancelled = true;
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        if (successAnimator != null) {
            successAnimator.cancel();
            successAnimator = null;
        }
        if (failAnimator != null) {
            failAnimator.cancel();
            failAnimator = null;
        }
        if (resetAnimator != null) {
            resetAnimator.cancel();
            resetAnimator = null;
        }
        if (leftSpinAnimator != null) {
            leftSpinAnimator.cancel();
            leftSpinAnimator = null;
        }
        if (rightSpinAnimator != null) {
            rightSpinAnimator.cancel();
            rightSpinAnimator = null;
        }
    }

    public void setGtListener(GtmListener gtmListener) {
        this.gtmListener = gtmListener;
    }

    public static int setProgress(GTMView view, int progress) {
        view.progress = progress;
        return progress;
    }

    public static int setLeftSweep(GTMView view, int leftSweep) {
        view.leftSweep = leftSweep;
        return leftSweep;
    }

    public static int setLeftCycle(GTMView view, int leftCycle) {
        view.leftCycle = leftCycle;
        return leftCycle;
    }

    public static int setRightSweep(GTMView view, int rightSweep) {
        view.rightSweep = rightSweep;
        return rightSweep;
    }

    public static int setRightCycle(GTMView view, int rightCycle) {
        view.rightCycle = rightCycle;
        return rightCycle;
    }

    public static int setRightProgress(GTMView view, int rightProgress) {
        view.rightProgress = rightProgress;
        return rightProgress;
    }

    public static int setRightRingProgress(GTMView view, int rightRingProgress) {
        view.rightRingProgress = rightRingProgress;
        return rightRingProgress;
    }

    public static int setRightLineProgress(GTMView view, int rightLineProgress) {
        view.rightLineProgress = rightLineProgress;
        return rightLineProgress;
    }

    public interface GtmListener {
        void success();
    }

    public GTMView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public GTMView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * view must be assigned before the listener is added to an animator, since each update
     * dereferences it; reaching 74 starts the right-ring spin.
     */
    public static class RightProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        public GTMView view;
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            GTMView.setRightProgress(view, (int) animation.getAnimatedValue());
            if (GTMView.getRightProgress(view) == 74) {
                GTMView.restartRightSpin(view);
            }
        }
    }

    public static class RightRingProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        public GTMView view;
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            GTMView.setRightRingProgress(view, (int) animation.getAnimatedValue());
        }
    }

    public static class RightLineProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        public GTMView view;
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            GTMView.setRightLineProgress(view, (int) animation.getAnimatedValue());
        }
    }
}
