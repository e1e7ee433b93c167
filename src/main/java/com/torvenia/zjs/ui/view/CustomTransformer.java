/*
 * A ViewPager transformer that squeezes each page vertically by its distance from the pager's
 * centre and fades it by its position. The pager is read from the first page's parent and cached
 * for later calls.
 */
package com.torvenia.zjs.ui.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CustomTransformer implements ViewPager.PageTransformer {

    public final float baseScale = 0.5F;

    public ViewPager viewPager;

    @Override
    public void transformPage(View page, float position) {
        // 缩放
        if (viewPager == null){
            viewPager = (ViewPager) page.getParent();
        }
        float x = page.getLeft() - viewPager.getScrollX() + page.getMeasuredWidth() / 2 - viewPager.getMeasuredWidth() / 2;
        // The distance is taken as a tenth of the pager width. For a 1000 px pager and a page 1000
        // px off-centre, y is 0.1 and the scale is 0.9.
        float y = Math.abs(x * 0.1F / viewPager.getMeasuredWidth());
        float scale = 1 - y;
        if (scale > 0){
            page.setScaleY(scale);
        }
        // 修改透明度
        if (position < -1 || position > 1) {
            page.setAlpha(0.5F);
        } else{
            if (position < 0){
                page.setAlpha(baseScale + ((position + 1F) * baseScale));
            }else {
                page.setAlpha(baseScale + ((1F - position) * baseScale));
            }
        }
    }
}
