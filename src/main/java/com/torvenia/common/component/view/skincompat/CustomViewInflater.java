/*
 * Replaces views created from layout XML with skinnable subclasses, so the skin library can
 * restyle them later. The skin library hands createView each tag name it is inflating, and a
 * matching case builds the subclass from the same context and attributes. Every class it builds
 * implements the library's skin callback, and each restores its skinned resources from the parsed
 * attributes while it is being constructed.
 */
package com.torvenia.common.component.view.skincompat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.torvenia.common.component.view.skincompat.widget.SkinCircleViewImageView;
import com.torvenia.common.component.view.skincompat.widget.SkinCompatLinearLayoutExt;
import com.torvenia.common.component.view.skincompat.widget.SkinCompatNestedScrollView;
import com.torvenia.common.component.view.skincompat.widget.SkinCompatRecyclerView;
import com.torvenia.common.component.view.skincompat.widget.SkinCompatTagFlowLayout;
import com.torvenia.common.component.view.skincompat.widget.SkinCompatViewPager;
import com.torvenia.common.component.view.skincompat.widget.SkinSwitch;

import skin.support.app.SkinLayoutInflater;
import skin.support.widget.SkinCompatButton;
import skin.support.widget.SkinCompatCheckBox;

/**
 * Stateless, so one instance can serve every inflation.
 */
public class CustomViewInflater implements SkinLayoutInflater {
    @Override
    public View createView(@NonNull Context context, String name, @NonNull AttributeSet attrs) {
        View view = null;
        // Matching is an exact string comparison on the tag as written in XML. Framework widgets
        // are usually written bare ("Switch", "LinearLayout"), while library widgets must use
        // their fully qualified name. A tag such as "android.widget.LinearLayout" matches no case.
        // A null name throws a NullPointerException, because Java's switch on a String
        // dereferences it.
        switch (name) {
            case "Switch":
                view = new SkinSwitch(context, attrs);
                break;
            case "com.zhy.view.flowlayout.TagFlowLayout":
                view = new SkinCompatTagFlowLayout(context, attrs);
                break;
            case "androidx.recyclerview.widget.RecyclerView":
                view = new SkinCompatRecyclerView(context,attrs);
                break;
            case "de.hdodenhof.circleimageview.CircleImageView":
                view = new SkinCircleViewImageView(context,attrs);
                break;
            case "androidx.appcompat.widget.AppCompatButton":
                // Button and check box map to the skin library's own classes, because no local
                // subclass is needed for them.
                view = new SkinCompatButton(context,attrs);
                break;
            case "androidx.viewpager.widget.ViewPager":
                view = new SkinCompatViewPager(context,attrs);
                break;
            case "androidx.core.widget.NestedScrollView":
                view = new SkinCompatNestedScrollView(context,attrs);
                break;
            case "androidx.appcompat.widget.AppCompatCheckBox":
                view = new SkinCompatCheckBox(context,attrs);
                break;
            case "LinearLayout":
                view = new SkinCompatLinearLayoutExt(context,attrs);
                break;

        }

        // Stays null for any tag not listed above.
        return view;


    }
}
