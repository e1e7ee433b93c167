/*
 * Keeps a static shared instance field that reset clears to null.
 */
package com.torvenia.zjs.ui.fragment;

public class FragmentController {
    public static FragmentController instance;


    public static void reset() {
        instance = null;
    }


}
