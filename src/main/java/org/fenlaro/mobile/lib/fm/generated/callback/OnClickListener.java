package org.fenlaro.mobile.lib.fm.generated.callback;

/**
 * The click listener the binding classes attach for their onClick expressions: it hands the click
 * back to the binding with the id of the expression it stands for.
 */
public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener mListener;
    final int mSourceId;

    public OnClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(android.view.View callbackArg_0) {
        mListener._internalCallbackOnViewClick(mSourceId , callbackArg_0);
    }

    public interface Listener {
        void _internalCallbackOnViewClick(int sourceId , android.view.View callbackArg_0);
    }
}
