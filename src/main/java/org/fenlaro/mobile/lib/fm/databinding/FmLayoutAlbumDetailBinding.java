/*
 * Base for the album introduction binding; it declares no views or variables of its own and passes
 * its arguments straight through to ViewDataBinding.
 */
package org.fenlaro.mobile.lib.fm.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The album's introduction page.
 */
public abstract class FmLayoutAlbumDetailBinding extends ViewDataBinding {
    public FmLayoutAlbumDetailBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
