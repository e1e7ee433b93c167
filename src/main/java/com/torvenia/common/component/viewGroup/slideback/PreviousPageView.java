/*
 * View that paints one snapshot of another page: either a live View drawn straight into its
 * canvas, or a Bitmap drawn over a black fill. Each setter stores its source and asks for a
 * redraw.
 */
package com.torvenia.common.component.viewGroup.slideback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class PreviousPageView extends View {

    public View previousPage;
    public Bitmap pageBitmap;
    public Paint paint = new Paint();

    public PreviousPageView(Context context) {
        super(context);
    }

    public void setPreviousPage(View previousPage) {
        this.previousPage = previousPage;
        invalidate();
    }

    public void setPageBitmap(Bitmap bitmap) {
        this.pageBitmap = bitmap;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {

        // The reference is dropped after one draw, so later redraws paint nothing until a setter
        // supplies a new source.
        if (previousPage != null) {
            previousPage.draw(canvas);
            previousPage = null;
        }

        if (pageBitmap != null) {
            canvas.drawColor(0xFF000000);
            canvas.drawBitmap(pageBitmap, 0, 0, paint);
            pageBitmap = null;
        }
    }
}
