package com.torvenia.zjs.generated.callback;

/**
 * Turns a view click into a call to Listener.onViewClick with the id fixed at construction, so one
 * listener can tell several views apart by that id. If the listener is null, onClick throws
 * NullPointerException.
 */
public final class OnClickListener implements android.view.View.OnClickListener {
    public final Listener mListener;
    public final int mViewId;

    public OnClickListener(Listener listener,int viewId) {
        this.mListener = listener;
        this.mViewId = viewId;
    }

    @Override
    public void onClick(android.view.View v) {
        mListener.onViewClick(mViewId, v);
    }

    public interface Listener {
        void onViewClick(int viewId, android.view.View v);
    }

}
