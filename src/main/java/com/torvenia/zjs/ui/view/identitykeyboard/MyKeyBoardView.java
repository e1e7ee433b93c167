package com.torvenia.zjs.ui.view.identitykeyboard;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The view the ID-card keyboard (BaseKeyboard) is drawn in: the system's keyboard view, placed in
 * the screen's layout as keyboard_view.
 */
public class MyKeyBoardView extends KeyboardView {

    public MyKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
