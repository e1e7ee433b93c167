/*
 * Holds final references to the video header's views, including an expand button and a
 * TagFlowLayout for tags. It has one bound VideoNews named video, set only through an abstract
 * setter that a subclass implements.
 */
package com.torvenia.zjs.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.torvenia.zjs.model.VideoNews;
import com.zhy.view.flowlayout.TagFlowLayout;

/**
 * The video detail header: title, source, publish time, editor, description and tags, bound to video.
 */
public abstract class LayoutVideoHeaderBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton btnExpand;
    /**
     * cardView and gap are typed as plain View, so only View methods apply to them without a cast.
     */
    @NonNull
    public final View cardView;
    @NonNull
    public final View gap;
    @NonNull
    public final TagFlowLayout tags;
    @NonNull
    public final TextView videoDescText;
    @NonNull
    public final TextView editorText;
    @NonNull
    public final TextView sourceText;
    @NonNull
    public final TextView publishedText;
    @NonNull
    public final TextView titleText;
    /**
     * No getter is provided, so the value is read only inside subclasses.
     */
    @Bindable
    protected VideoNews mVideo;

    /**
     * Arguments are assigned to fields one to one, after ViewDataBinding is given the root and the
     * local field count.
     */
    protected LayoutVideoHeaderBinding(Object bindingComponent, View root, int localFieldCount, ImageButton btnExpand,
            View cardView, View gap, TagFlowLayout tags, TextView videoDescText, TextView editorText,
            TextView sourceText, TextView publishedText, TextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.btnExpand = btnExpand;
        this.cardView = cardView;
        this.gap = gap;
        this.tags = tags;
        this.videoDescText = videoDescText;
        this.editorText = editorText;
        this.sourceText = sourceText;
        this.publishedText = publishedText;
        this.titleText = titleText;
    }

    public abstract void setVideo(@Nullable VideoNews video);
}
