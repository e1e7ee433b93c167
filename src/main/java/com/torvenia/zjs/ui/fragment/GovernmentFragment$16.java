/*
 * Runnable that opens the start-side drawer of the fragment it holds; set the fragment field
 * before run is called.
 */
package com.torvenia.zjs.ui.fragment;

import android.view.Gravity;

public class GovernmentFragment$16 implements Runnable {
    public GovernmentFragment fragment;

    @Override
    public void run() {
        fragment.drawerLayout.openDrawer(Gravity.START);
    }

}
