package org.fenlaro.mobile.lib.fm.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The share screen; FmShareActivity finds its views by id.
 */
public abstract class FmShareListBottomFragmentBinding extends ViewDataBinding {
    public FmShareListBottomFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
