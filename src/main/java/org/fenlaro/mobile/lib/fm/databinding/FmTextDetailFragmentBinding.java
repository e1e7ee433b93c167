/*
 * Holds the seven views of the text album layout as final fields set once by the constructor: the
 * toolbar, the back and share icons, the cover image, two title texts and a RecyclerView. No
 * variables are declared.
 */
package org.fenlaro.mobile.lib.fm.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A text album: its cover, title and count, and the list of its texts.
 */
public abstract class FmTextDetailFragmentBinding extends ViewDataBinding {
    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final ImageView backIcon;

    @NonNull
    public final ImageView shareIcon;

    @NonNull
    public final ImageView coverImage;

    @NonNull
    public final TextView tvTitleText;

    @NonNull
    public final TextView tvTitleTextCount;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * The parameter order must match the implementation, which passes mapped slots 1 to 7 in this
     * order. The three ImageView arguments in particular would still compile if swapped.
     */
    public FmTextDetailFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, Toolbar toolbar, ImageView backIcon, ImageView shareIcon, ImageView coverImage, TextView tvTitleText, TextView tvTitleTextCount, RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
        this.backIcon = backIcon;
        this.shareIcon = shareIcon;
        this.coverImage = coverImage;
        this.tvTitleText = tvTitleText;
        this.tvTitleTextCount = tvTitleTextCount;
        this.recyclerView = recyclerView;
    }
}
